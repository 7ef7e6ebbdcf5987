/*
 * Starts an embedded ZooKeeper on a free port, connects prism's client to it and builds the
 * leaders tree once for the whole class. Each test then adds children under one service's node and
 * checks what fetchLeader reads from them. The server and its nodes outlive each test, so each
 * test uses its own service node (arithmos, curator) and its children cannot affect another test.
 */
package com.brimera.prism.base.zk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.brimera.standin.EmbeddedZooKeeper;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** How prism connects to ZooKeeper and finds a service's leader there. */
class ZeusOperationsImplTest {

  private static EmbeddedZooKeeper zooKeeper;
  private static ICloseDisabledZkConnection zk;

  @BeforeAll
  static void start() throws Exception {
    zooKeeper = EmbeddedZooKeeper.start("127.0.0.1", 0);
    zk = BasicConnectionManagingZkClient.forEnsemble(zooKeeper.getConnectString());
    // Parents come before their children in this array, since ZooKeeper only creates a node whose
    // parent exists; each node's data is its own path.
    for (String path : new String[] {"/appliance", "/appliance/logical",
        "/appliance/logical/leaders", "/appliance/logical/leaders/arithmos",
        "/appliance/logical/leaders/curator"}) {
      create(path, path);
    }
  }

  @AfterAll
  static void stop() {
    zooKeeper.stop();
  }

  private static void create(String path, String data) throws Exception {
    zk.create(path, data.getBytes(StandardCharsets.UTF_8), ZooDefs.Ids.OPEN_ACL_UNSAFE,
        CreateMode.PERSISTENT);
  }

  @Test
  void leaderIsTheHandleOfTheChildMarkedYes() throws Exception {
    // Only n_0002's data starts with Yes, so the expected leader is the handle after "Yes ", not
    // that of the child marked No.
    create("/appliance/logical/leaders/arithmos/n_0001", "No 10.1.1.4:2025");
    create("/appliance/logical/leaders/arithmos/n_0002", "Yes 10.1.1.5:2025");

    assertEquals("10.1.1.5:2025", new ZeusOperationsImpl(zk).fetchLeader("arithmos"));
  }

  @Test
  void noLeaderWhenNoChildIsMarkedYesWithAHandle() throws Exception {
    // A child marked Yes with nothing after it does not count, so with no other Yes child the
    // leader is null.
    create("/appliance/logical/leaders/curator/n_0001", "No 10.1.1.4:2010");
    create("/appliance/logical/leaders/curator/n_0002", "Yes");

    assertNull(new ZeusOperationsImpl(zk).fetchLeader("curator"));
  }

  @Test
  void connectingToAnEnsembleThatNeverAnswersFails() throws Exception {
    // Binding to port 0 gets a free port, and closing the socket again leaves nothing listening
    // there.
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // The preemptive one-minute limit makes the test fail if connecting keeps retrying instead of
    // throwing.
    assertTimeoutPreemptively(Duration.ofMinutes(1), () -> assertThrows(
        ZkClientConnectException.class,
        () -> BasicConnectionManagingZkClient.forEnsemble("127.0.0.1:" + port)));
  }
}
