package com.brimera.standin;

import com.brimera.arithmos.ifc.ArithmosInterfaceProto.ArithmosRpcSvc;
import com.brimera.arithmos.ifc.ArithmosTypeProto.AnyEntity;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntities;
import com.brimera.alerts.service.AlertManagerService.LeaderService;
import com.brimera.alerts.service.AlertManagerService.QueryAlertsRet;
import com.brimera.alerts.service.AlertManagerService.RetrieveAlertMetadataRet;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.CuratorClientRpcSvc;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntitiesWithMetricsRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.InsightsRpcSvc;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.FetchAllProgressInfoRet;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.ProgressMonitorRpcSvc;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.google.protobuf.Message;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.google.protobuf.TextFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the storage cluster that prism manages, in one process: a real ZooKeeper server
 * holding the cluster configuration and prism's own data (seeded from resources under seed/),
 * the services' leader registrations, and stand-in RPC services answering from what they keep.
 */
public class StandInCluster {

  private static final Logger log = LoggerFactory.getLogger(StandInCluster.class);

  public static final String HOST = "127.0.0.1";
  public static final int ZOOKEEPER_PORT = 9876;
  public static final int PROGRESS_MONITOR_PORT = 3025;
  public static final int ARITHMOS_PORT = 2025;
  public static final int CEREBRO_PORT = 2020;
  public static final int GENESIS_PORT = 2060;
  public static final int HADES_PORT = 2061;
  public static final int HYPERVISOR_PORT = 2062;
  public static final int CURATOR_PORT = 2010;
  public static final int NFS_PORT = 2063;
  public static final int INSIGHTS_PORT = 2027;
  public static final int ALERT_MANAGER_PORT = 2014;
  public static final int RELEASE_SERVER_PORT = Integer.getInteger("standin.release.port", 9010);
  /** The stand-in directory's LDAP port: the setting (system property) directory.port. */
  public static final int DIRECTORY_PORT = Integer.getInteger("directory.port", 10389);
  /** The cluster's mail server (the seed's SMTP setting names 2525). */
  public static final int SMTP_PORT = Integer.getInteger("smtp.port", 2525);

  public static final String ZEUS_CONFIG_ZNODE = "/appliance/physical/configuration";
  public static final String LEADERS_ZNODE = "/appliance/logical/leaders";

  private static StandInCluster running;

  static {
    // The JDK's HttpServer leaves Nagle's algorithm on unless told otherwise, and each RPC (a POST)
    // then waits for the client's delayed ACK; set before any stand-in server is created.
    System.setProperty("sun.net.httpserver.nodelay", "true");
  }

  private final EmbeddedZooKeeper zooKeeperServer;
  private final ZooKeeper zooKeeper;
  private final List<RpcServer> rpcServers = new ArrayList<>();
  private final GreenMail mailServer = new GreenMail(new ServerSetup(SMTP_PORT, HOST, "smtp"))
      .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

  private StandInCluster(EmbeddedZooKeeper zooKeeperServer, ZooKeeper zooKeeper) {
    this.zooKeeperServer = zooKeeperServer;
    this.zooKeeper = zooKeeper;
  }

  public static void main(String[] args) throws Exception {
    start();
    log.info("Stand-in cluster running; ZooKeeper at {}:{}", HOST, ZOOKEEPER_PORT);
    Thread.currentThread().join();
  }

  /** Starts the stand-in cluster once per process; later calls return the running one. */
  public static synchronized StandInCluster start() throws Exception {
    if (running == null) {
      EmbeddedZooKeeper server = EmbeddedZooKeeper.start(HOST, ZOOKEEPER_PORT);
      StandInCluster cluster = new StandInCluster(server, connect(server.getConnectString()));
      cluster.seed();
      cluster.serve();
      running = cluster;
    }
    return running;
  }

  /** A client of the stand-in's ZooKeeper, for the stand-in services. */
  public ZooKeeper zooKeeper() {
    return zooKeeper;
  }

  /** The cluster's mail server: a real SMTP server that keeps what it receives, taking any login. */
  public GreenMail mailServer() {
    return mailServer;
  }

  private void serve() throws Exception {
    ReleaseServerStandIn.start(HOST, RELEASE_SERVER_PORT);
    mailServer.start();
    ArithmosStandIn arithmos = new ArithmosStandIn(zooKeeper, HOST + ":" + ARITHMOS_PORT,
        readText("seed/arithmos_entities.txt", AnyEntity.newBuilder()),
        readText("seed/arithmos_stats.txt", PersistEntities.newBuilder()));
    rpcServers.add(new RpcServer(HOST, CEREBRO_PORT).add(
        new CerebroStandIn(resource("seed/cerebro_vms.txt"), arithmos).service()).start());
    registerLeader("cerebro", CEREBRO_PORT);
    new GenesisStandIn(zooKeeper).start(HOST, GENESIS_PORT);
    new HadesStandIn(zooKeeper, seedLines("seed/hades_disks.txt")).start(HOST, HADES_PORT);
    CuratorStandIn curator = new CuratorStandIn(zooKeeper, HOST + ":" + CURATOR_PORT,
        seedLines("seed/curator_usage.txt"));
    rpcServers.add(new RpcServer(HOST, CURATOR_PORT).add(
        CuratorClientRpcSvc.newReflectiveBlockingService(curator)).start());
    new HypervisorStandIn(zooKeeper, curator).start(HOST, HYPERVISOR_PORT);
    new NfsStandIn(zooKeeper, seedLines("seed/nfs_files.txt")).start(HOST, NFS_PORT);
    GetEntitiesWithMetricsRet insights =
        readText("seed/insights_entities.txt", GetEntitiesWithMetricsRet.newBuilder());
    rpcServers.add(new RpcServer(HOST, INSIGHTS_PORT).add(
        InsightsRpcSvc.newReflectiveBlockingService(
            new InsightsStandIn(insights.getEntityListList()))).start());
    rpcServers.add(new RpcServer(HOST, ARITHMOS_PORT).add(
        ArithmosRpcSvc.newReflectiveBlockingService(arithmos)).start());
    registerLeader("arithmos", ARITHMOS_PORT);
    QueryAlertsRet alerts = readText("seed/alerts.txt", QueryAlertsRet.newBuilder());
    rpcServers.add(new RpcServer(HOST, ALERT_MANAGER_PORT).add(LeaderService
        .newReflectiveBlockingService(new AlertManagerStandIn(this, alerts.getAlertListList(),
            readText("seed/alert_metadata.txt", RetrieveAlertMetadataRet.newBuilder())))).start());
    registerLeader("alert_manager", ALERT_MANAGER_PORT);
    new DirectoryStandIn("dc=corp,dc=example,dc=com", resource("seed/directory.ldif"), HOST,
        DIRECTORY_PORT).start();
    FetchAllProgressInfoRet progress =
        readText("seed/progress_monitors.txt", FetchAllProgressInfoRet.newBuilder());
    rpcServers.add(new RpcServer(HOST, PROGRESS_MONITOR_PORT).add(
        ProgressMonitorRpcSvc.newReflectiveBlockingService(
            new ProgressMonitorStandIn(progress.getProgressMonitorInfoList()))).start());
  }

  private void seed() throws Exception {
    ConfigurationProto config = readText("seed/zeus_config.txt", ConfigurationProto.newBuilder());
    create(ZEUS_CONFIG_ZNODE, config.toByteArray());
    // Each line of znodes.txt is a znode path, a space and its text data.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(
        resource("seed/znodes.txt"), StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        int space = line.indexOf(' ');
        create(line.substring(0, space), line.substring(space + 1).getBytes(StandardCharsets.UTF_8));
      }
    }
  }

  /** The lines of a seed resource, less empty ones and comments (#). */
  private static List<String> seedLines(String name) throws IOException {
    try (BufferedReader reader = new BufferedReader(
        new InputStreamReader(resource(name), StandardCharsets.UTF_8))) {
      return reader.lines().filter(line -> !line.isEmpty() && !line.startsWith("#"))
          .collect(Collectors.toList());
    }
  }

  /** A change to the cluster configuration; it may refuse by throwing. */
  public interface ConfigChange {
    void apply(ConfigurationProto.Builder config) throws Exception;
  }

  /**
   * Applies change to the zeus configuration and writes it back with a version check; when
   * prism changed it meanwhile, the change is applied again to the newer one.
   */
  public static void modifyConfig(ZooKeeper zooKeeper, ConfigChange change) throws Exception {
    while (true) {
      Stat stat = new Stat();
      ConfigurationProto.Builder config = ConfigurationProto.parseFrom(
          zooKeeper.getData(ZEUS_CONFIG_ZNODE, false, stat)).toBuilder();
      change.apply(config);
      try {
        zooKeeper.setData(ZEUS_CONFIG_ZNODE,
            config.setLogicalTimestamp(config.getLogicalTimestamp() + 1).build().toByteArray(),
            stat.getVersion());
        return;
      } catch (KeeperException.BadVersionException e) {
        // Start again from the newer configuration.
      }
    }
  }

  /** Registers host:port as the leader of a cluster service. */
  public void registerLeader(String service, int port) throws Exception {
    create(LEADERS_ZNODE + "/" + service + "/n_0000000001",
        ("Yes " + HOST + ":" + port).getBytes(StandardCharsets.UTF_8));
  }

  /** Creates a znode, and its missing parents empty. */
  public void create(String path, byte[] data) throws KeeperException, InterruptedException {
    int slash = path.lastIndexOf('/');
    if (slash > 0 && zooKeeper.exists(path.substring(0, slash), false) == null) {
      create(path.substring(0, slash), new byte[0]);
    }
    zooKeeper.create(path, data, ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
  }

  @SuppressWarnings("unchecked")
  public static <T extends Message> T readText(String resourceName, Message.Builder builder)
      throws IOException {
    try (InputStreamReader reader =
             new InputStreamReader(resource(resourceName), StandardCharsets.UTF_8)) {
      TextFormat.merge(reader, builder);
    }
    return (T) builder.build();
  }

  private static InputStream resource(String name) throws IOException {
    InputStream in = StandInCluster.class.getClassLoader().getResourceAsStream(name);
    if (in == null) {
      throw new IOException("Missing stand-in resource " + name);
    }
    return in;
  }

  private static ZooKeeper connect(String connectString) throws Exception {
    CountDownLatch connected = new CountDownLatch(1);
    ZooKeeper zooKeeper = new ZooKeeper(connectString, 30000, event -> {
      if (event.getState() == Watcher.Event.KeeperState.SyncConnected) {
        connected.countDown();
      }
    });
    if (!connected.await(30, TimeUnit.SECONDS)) {
      throw new IOException("Could not connect to the stand-in ZooKeeper");
    }
    return zooKeeper;
  }
}
