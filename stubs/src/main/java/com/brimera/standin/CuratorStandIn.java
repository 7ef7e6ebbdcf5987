package com.brimera.standin;

import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.CuratorClientRpcSvc;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.GetMasterLocationArg;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.GetMasterLocationRet;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.QueryUsageStatsArg;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.QueryUsageStatsRet;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.QueryUsageStatsRet.DedupUsageStats;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.QueryUsageStatsRet.UsageStats;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Container;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProtoOrBuilder;
import com.google.protobuf.RpcController;
import com.google.protobuf.ServiceException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for curator, the cluster's storage scanner, as prism asks it: where its master is (this
 * stand-in) and how much the containers of the zeus configuration use. Usage of one replica is
 * seeded per container (seed/curator_usage.txt; none for a container not seeded), and counts on
 * disk once per replica (the container's replication factor). A container the configuration lacks
 * gets an empty answer. Like curator, it takes a container marked for removal out of the
 * configuration once it holds no vdisks.
 */
public class CuratorStandIn implements CuratorClientRpcSvc.BlockingInterface {

  private static final Logger log = LoggerFactory.getLogger(CuratorStandIn.class);

  private final ZooKeeper zooKeeper;
  private final String address;
  private final Watcher onChange = event -> removeMarkedContainers();
  /** By container id: logical, uncompressed, compressed and dedup-saved bytes of one replica. */
  private final Map<Long, long[]> seeded = new HashMap<>();

  /** seed: one container a line: its id and the four figures above. */
  public CuratorStandIn(ZooKeeper zooKeeper, String address, List<String> seed) {
    this.zooKeeper = zooKeeper;
    this.address = address;
    for (String line : seed) {
      long[] figures =
          Arrays.stream(line.trim().split("\\s+")).mapToLong(Long::parseLong).toArray();
      seeded.put(figures[0], Arrays.copyOfRange(figures, 1, 5));
    }
    removeMarkedContainers();
  }

  /**
   * Curator's part of removing a container, done at each change of the configuration: a container
   * marked for removal that holds no vdisks is taken out of the configuration.
   */
  private void removeMarkedContainers() {
    try {
      ConfigurationProto config = ConfigurationProto.parseFrom(
          zooKeeper.getData(StandInCluster.ZEUS_CONFIG_ZNODE, onChange, null));
      if (config.getContainerListList().stream().anyMatch(c -> removable(config, c))) {
        StandInCluster.modifyConfig(zooKeeper, changed -> {
          List<Container> kept = changed.getContainerListList().stream()
              .filter(c -> !removable(changed, c)).collect(Collectors.toList());
          changed.clearContainerList().addAllContainerList(kept);
        });
      }
    } catch (Exception e) {
      log.warn("Containers marked for removal are no longer removed", e);
    }
  }

  private static boolean removable(ConfigurationProtoOrBuilder config, Container container) {
    return container.getToRemove() && config.getVdiskListList().stream()
        .noneMatch(vdisk -> vdisk.getContainerId() == container.getContainerId());
  }

  @Override
  public GetMasterLocationRet getMasterLocation(RpcController rpc, GetMasterLocationArg arg) {
    return GetMasterLocationRet.newBuilder().setMasterHandle(address).build();
  }

  /** One usage and one dedup answer per container asked for, in the order asked. */
  @Override
  public QueryUsageStatsRet queryUsageStats(RpcController rpc, QueryUsageStatsArg arg)
      throws ServiceException {
    ConfigurationProto config = config(zooKeeper);
    QueryUsageStatsRet.Builder ret = QueryUsageStatsRet.newBuilder();
    for (long id : arg.getContainerIdListList()) {
      Container container = config.getContainerListList().stream()
          .filter(c -> c.getContainerId() == id).findFirst().orElse(null);
      UsageStats usage = usage(container);
      ret.addContainerStatsList(usage);
      DedupUsageStats.Builder dedup = ret.addContainerDedupStatsListBuilder();
      if (container != null) {
        dedup.setTotalUsageBytes(
                usage.getTransformedUsageBytes() + usage.getUntransformedUsageBytes())
            .setDedupSavingsBytes(figures(container)[3] * replicas(container));
      }
    }
    return ret.build();
  }

  /** The container's usage now; none for no container. */
  public UsageStats usage(Container container) {
    if (container == null) {
      return UsageStats.getDefaultInstance();
    }
    long[] figures = figures(container);
    return UsageStats.newBuilder().setLogicalUsageBytes(figures[0])
        .setUntransformedUsageBytes(figures[1] * replicas(container))
        .setTransformedUsageBytes(figures[2] * replicas(container))
        .setTimestampUsecs(System.currentTimeMillis() * 1000).build();
  }

  private long[] figures(Container container) {
    return seeded.getOrDefault(container.getContainerId(), new long[4]);
  }

  private static int replicas(Container container) {
    return Math.max(1, container.getReplicationFactor());
  }

  /** The zeus configuration as stored now. */
  static ConfigurationProto config(ZooKeeper zooKeeper) throws ServiceException {
    try {
      return ConfigurationProto.parseFrom(
          zooKeeper.getData(StandInCluster.ZEUS_CONFIG_ZNODE, false, null));
    } catch (Exception e) {
      throw new ServiceException("Cannot read the cluster configuration: " + e, e);
    }
  }
}
