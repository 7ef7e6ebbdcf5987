package com.brimera.prism.commands.multicluster;

import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterDataState;

/** The data state of each registered cluster: when it was registered and its data came in. */
public class ClusterDataStateManagingZkImpl extends MulticlusterZkRepository<ClusterDataState> {

  public ClusterDataStateManagingZkImpl(ICloseDisabledZkConnection zkClient) {
    super(zkClient, "cluster_data_state", ClusterDataState.class);
  }
}
