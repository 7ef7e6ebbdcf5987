/*
 * Lazily created singleton that reads container usage and dedup stats through a retrying curator
 * proxy. The batch methods send all ids in one QueryUsageStatsArg and pair the i-th stats entry of
 * the reply with the i-th requested id. The single-container methods wrap one id in a list and
 * look it up in the batch result. Usage and dedup stats come from the same getContainerUsageStats
 * call, read from different lists.
 */
package com.brimera.prism.service;

import com.google.common.collect.Maps;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto;
import com.brimera.prism.exception.CuratorException;
import com.brimera.prism.proxy.CuratorProxy;
import com.brimera.prism.proxy.CuratorProxyImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CuratorServiceImpl implements CuratorService {

  private static final Logger log = LoggerFactory.getLogger
    (CuratorServiceImpl.class);

  /**
   * Obtained once when the singleton is built, so all callers share it.
   */
  private final CuratorProxy curatorProxy =
    CuratorProxyImpl.getRetryingProxyInstance();

  private static CuratorServiceImpl INSTANCE = null;

  /**
   * Because getInstance is synchronized, the null check and the creation happen together, so
   * concurrent first calls still produce one instance.
   */
  public static synchronized CuratorService getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new CuratorServiceImpl();
    }
    return INSTANCE;
  }

  private CuratorServiceImpl() {
  }

  @Override
  public CuratorClientInterfaceProto.QueryUsageStatsRet.UsageStats getContainerUsageStat(Long containerId)
    throws CuratorException {
    // Returns null when the reply holds no stats for the id, because the map is then empty.
    return getContainersUsageStat(Arrays.asList(containerId)).get(containerId);
  }

  @Override
  public Map<Long, CuratorClientInterfaceProto.QueryUsageStatsRet.UsageStats> getContainersUsageStat(List<Long>
                                                                    containerIdList) throws CuratorException {
    CuratorClientInterfaceProto.QueryUsageStatsArg.Builder queryUsageStatsArgBuilder = CuratorClientInterfaceProto.QueryUsageStatsArg
      .newBuilder();
    queryUsageStatsArgBuilder.addAllContainerIdList(containerIdList);

    CuratorClientInterfaceProto.QueryUsageStatsArg queryUsageStatsArg = queryUsageStatsArgBuilder.build();
    CuratorClientInterfaceProto.QueryUsageStatsRet containerUsageStats = curatorProxy.getContainerUsageStats(queryUsageStatsArg);

    // Stats come back in the same order as the requested container ids.
    Map<Long, CuratorClientInterfaceProto.QueryUsageStatsRet.UsageStats> containerIdUsageStatsMap = Maps.newHashMap();
    // The loop is bounded by the reply's count, not the request. For example, ids 7 and 9 with two
    // stats entries map 7 to the first entry and 9 to the second. Fewer entries leave trailing ids
    // out, more entries make get(i) throw IndexOutOfBoundsException, and a repeated id keeps the
    // later entry.
    for (int i = 0; i < containerUsageStats.getContainerStatsListCount(); i++) {
      containerIdUsageStatsMap.put(containerIdList.get(i), containerUsageStats
        .getContainerStatsList(i));
    }
    return containerIdUsageStatsMap;
  }

  @Override
  public CuratorClientInterfaceProto.QueryUsageStatsRet.DedupUsageStats getContainerOnDiskDedupStat(Long containerId) throws
    CuratorException {
    return getContainerOnDiskDedupStats(Arrays.asList(containerId)).get
        (containerId);
  }

  @Override
  public Map<Long, CuratorClientInterfaceProto.QueryUsageStatsRet.DedupUsageStats> getContainerOnDiskDedupStats(List<Long>
                                                                   containerIdList) throws CuratorException {
    CuratorClientInterfaceProto.QueryUsageStatsArg.Builder queryUsageStatsArgBuilder = CuratorClientInterfaceProto.QueryUsageStatsArg
      .newBuilder();
    queryUsageStatsArgBuilder.addAllContainerIdList(containerIdList);

    CuratorClientInterfaceProto.QueryUsageStatsArg queryUsageStatsArg = queryUsageStatsArgBuilder.build();
    // Same call as the usage query; only the dedup list is read.
    CuratorClientInterfaceProto.QueryUsageStatsRet containerUsageStats = curatorProxy.getContainerUsageStats(queryUsageStatsArg);

    Map<Long, CuratorClientInterfaceProto.QueryUsageStatsRet.DedupUsageStats> containerIdDedupStatsMap = Maps.newHashMap();
    // Pairs entries with ids by position, exactly as the usage loop does.
    for (int i = 0; i < containerUsageStats.getContainerDedupStatsListCount();
         i++) {
      containerIdDedupStatsMap.put(containerIdList.get(i),
        containerUsageStats.getContainerDedupStatsList(i));
    }
    return containerIdDedupStatsMap;
  }
}
