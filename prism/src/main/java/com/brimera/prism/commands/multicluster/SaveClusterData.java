package com.brimera.prism.commands.multicluster;

import com.brimera.prism.cluster.protobuf.ClusterDataTransferProto.ClusterDataIncrement;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterDataState;
import com.brimera.util.base.CommandException;

/**
 * Keeps the data a registered cluster pushed, and notes in its data state that the cluster and
 * its data are available and when the data came (the sender's time, else now). The result is
 * the new data state.
 */
public abstract class SaveClusterData
    extends MulticlusterCommand<ClusterDataIncrement, ClusterDataState> {

  protected String clusterUuid;

  public void init(String clusterUuid, ClusterDataIncrement increment) {
    setParameter(increment);
    this.clusterUuid = clusterUuid;
  }

  /** Keeps the data and notes its time in state. */
  protected abstract void save(long timeUsecs, ClusterDataState.Builder state)
      throws Exception;

  @Override
  protected ClusterDataState doExecute() throws CommandException {
    ClusterDataState.Builder state = clusterDataStateRepositoryClient.get(clusterUuid).toBuilder()
        .setClusterAvailable(true).setClusterDataAvailable(true);
    try {
      save(getParameter().getClusterTimestampUsecs() != 0
          ? getParameter().getClusterTimestampUsecs() : nowUsecs(), state);
    } catch (Exception e) {
      throw new CommandException("Failed to keep the data of cluster " + clusterUuid + ": "
          + e.getMessage(), e);
    }
    clusterDataStateRepositoryClient.createOrUpdate(clusterUuid, state.build());
    return state.build();
  }
}
