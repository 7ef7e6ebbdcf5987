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
    // The data is of this run alone: remove it when the process ends.
    Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteTree(dir)));
    ZooKeeperServer server = new ZooKeeperServer(dir, dir, TICK_TIME_MILLIS);
    ServerCnxnFactory factory = ServerCnxnFactory.createFactory(
        new InetSocketAddress(host, port), MAX_CLIENT_CONNECTIONS);
    factory.startup(server);
    return new EmbeddedZooKeeper(factory, server);
  }

  private static void deleteTree(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteTree(child);
      }
    }
    file.delete();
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
