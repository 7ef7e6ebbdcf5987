package com.brimera.prism.service;

import com.brimera.curator.client.ifc.CuratorClientInterfaceProto;
import com.brimera.prism.exception.CuratorException;

import java.util.List;
import java.util.Map;

/**
 * Container usage and dedup stats from Curator. Single-id methods return the stats for that id.
 * List methods return a map from container id to its stats.
 */
public interface CuratorService {

  /**
   *
   * @param containerId
   * @return the Usage stats for the container
   */
  CuratorClientInterfaceProto.QueryUsageStatsRet.UsageStats getContainerUsageStat(Long containerId) throws CuratorException;

  /**
   *
   * @param containerIdList
   * @return a map of each container to its respective usage stats
   */
  Map<Long, CuratorClientInterfaceProto.QueryUsageStatsRet.UsageStats> getContainersUsageStat(List<Long> containerIdList)
    throws CuratorException;

  /**
   *
   * @param containerId
   * @return the dedup usage stats for the container
   */
  CuratorClientInterfaceProto.QueryUsageStatsRet.DedupUsageStats getContainerOnDiskDedupStat(Long containerId) throws
    CuratorException;

  /**
   *
   * @param containerIdList
   * @return a map of each container to its respective dedup usage stats
   */
  Map<Long, CuratorClientInterfaceProto.QueryUsageStatsRet.DedupUsageStats> getContainerOnDiskDedupStats(List<Long>
                                                                containerIdList)
    throws CuratorException;
}
