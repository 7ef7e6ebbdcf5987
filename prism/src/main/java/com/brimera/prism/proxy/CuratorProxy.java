package com.brimera.prism.proxy;

import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.QueryUsageStatsArg;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.QueryUsageStatsRet;
import com.brimera.prism.exception.CuratorException;

/**
 * Proxy to make calls to the Curator service. The Curator master is discovered by asking the
 * local Curator instance for the master location handle.
 */
public interface CuratorProxy {

  /**
   * Get the container usage stats from curator
   */
  QueryUsageStatsRet getContainerUsageStats(QueryUsageStatsArg queryUsageStatsArg)
      throws CuratorException.RetryException, CuratorException.RpcServiceException;
}
