package com.brimera.standin;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * A real ZooKeeper server inside this process, standing in for the cluster's ensemble. Its data
 * lives in a fresh temporary folder, so every start is empty.
 */
public class EmbeddedZooKeeper {

  private static final int TICK_TIME_MILLIS = 2000;
  private static final int MAX_CLIENT_CONNECTIONS = 200;

  private final ServerCnxnFactory factory;
  private final ZooKeeperServer server;

  private EmbeddedZooKeeper(ServerCnxnFactory factory, ZooKeeperServer server) {
    this.factory = factory;
    this.server = server;
  }

  /** Starts a server on host:port; port 0 takes a free one. */
  public static EmbeddedZooKeeper start(String host, int port)
      throws IOException, InterruptedException {
    File dir = Files.createTempDirectory("standin-zk").toFile();
    dir.deleteOnExit();
    ZooKeeperServer server = new ZooKeeperServer(dir, dir, TICK_TIME_MILLIS);
    ServerCnxnFactory factory = ServerCnxnFactory.createFactory(
        new InetSocketAddress(host, port), MAX_CLIENT_CONNECTIONS);
    factory.startup(server);
    return new EmbeddedZooKeeper(factory, server);
  }

  public String getConnectString() {
    InetSocketAddress address = factory.getLocalAddress();
    return address.getHostString() + ":" + address.getPort();
  }

  public void stop() {
    factory.shutdown();
    server.shutdown();
  }
}
