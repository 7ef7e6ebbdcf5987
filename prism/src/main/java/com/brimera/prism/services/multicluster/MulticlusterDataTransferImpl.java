/*
 * Implements the cluster data endpoint by routing each incoming increment to exactly one store
 * action, chosen by which payload it carries, and then returning the cluster's data state. Stats
 * and alerts go through command objects, which are driven by init, execute and getResult in that
 * order. Configuration data replaces the stored configuration through the configuration repository
 * client. All four collaborators are set through setters, and any left unset makes the branch that
 * uses it throw a NullPointerException.
 */
package com.brimera.prism.services.multicluster;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.cluster.protobuf.ClusterDataTransferProto;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto;
import com.brimera.prism.commands.multicluster.ClusterDataStateManagingZkImpl;
import com.brimera.prism.commands.multicluster.MulticlusterZeusConfigurationManagingZkImpl;
import com.brimera.prism.commands.multicluster.SaveAlertsData;
import com.brimera.prism.commands.multicluster.SaveArithmosData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;

public class MulticlusterDataTransferImpl implements MulticlusterDataTransfer {

  private static final Logger log = LoggerFactory.getLogger(MulticlusterDataTransferImpl.class);

  private SaveArithmosData saveArithmosData;

  private SaveAlertsData saveAlertsData;

  private ClusterDataStateManagingZkImpl clusterDataStateRepositoryClient;

  private MulticlusterZeusConfigurationManagingZkImpl zeusConfigurationRepositoryClient;

  /**
   * Access requires either of the two listed authorities, the inter-cluster role or the
   * write-stats privilege.
   */
  @PreAuthorize("hasAnyRole('ROLE_INTER_CLUSTER', 'PRIV_WRITE_STATS')")
  @Override
  public ClusterExternalStateProto.ClusterDataState writeStats(
      ClusterDataTransferProto.ClusterDataIncrement clusterDataIncrement,
      String clusterUuid) throws Exception {
    // A zero timestamp is only logged and does not stop processing. The log uses the UUID carried
    // in the increment, which may differ from the path id used for storage.
    if (clusterDataIncrement.getClusterTimestampUsecs() == 0) {
      log.warn("Cluster {} did not send timestamp", clusterDataIncrement.getClusterUuid());
    }
    // The checks run in a fixed order and each branch returns, so an increment carrying both stats
    // and alerts saves only the stats.
    if (clusterDataIncrement.hasArithmosData()) {
      saveArithmosData.init(clusterUuid, clusterDataIncrement);
      saveArithmosData.execute();
      return saveArithmosData.getResult();
    }
    if (clusterDataIncrement.hasAlertsData()) {
      saveAlertsData.init(clusterUuid, clusterDataIncrement);
      saveAlertsData.execute();
      return saveAlertsData.getResult();
    }
    if (clusterDataIncrement.hasZeusData()) {
      ZeusConfigurationImpl.Builder builder =
          new ZeusConfigurationImpl.Builder(clusterDataIncrement.getZeusData().getZeusConfig());
      // Drop the previously stored configuration before saving the new one
      try {
        // A failed delete is printed and ignored, so createOrUpdate still runs and writes the new
        // configuration.
        zeusConfigurationRepositoryClient.deleteZeusConfiguration(clusterUuid);
      } catch (Exception e) {
        e.printStackTrace();
      }
      zeusConfigurationRepositoryClient.createOrUpdate(clusterUuid, builder.build());
      log.debug("Saved zeus data from clusterUuid {}", clusterUuid);
      return clusterDataStateRepositoryClient.get(clusterUuid);
    }
    // An increment with none of the three payloads stores nothing and just reports the current
    // state.
    return clusterDataStateRepositoryClient.get(clusterUuid);
  }

  public void setSaveArithmosData(SaveArithmosData saveArithmosData) {
    this.saveArithmosData = saveArithmosData;
  }

  public void setSaveAlertsData(SaveAlertsData saveAlertsData) {
    this.saveAlertsData = saveAlertsData;
  }

  public void setClusterDataStateRepositoryClient(
      ClusterDataStateManagingZkImpl clusterDataStateRepositoryClient) {
    this.clusterDataStateRepositoryClient = clusterDataStateRepositoryClient;
  }

  public void setZeusConfigurationRepositoryClient(
      MulticlusterZeusConfigurationManagingZkImpl zeusConfigurationRepositoryClient) {
    this.zeusConfigurationRepositoryClient = zeusConfigurationRepositoryClient;
  }

  public SaveArithmosData getSaveArithmosData() {
    return saveArithmosData;
  }

  public SaveAlertsData getSaveAlertsData() {
    return saveAlertsData;
  }

  public ClusterDataStateManagingZkImpl getClusterDataStateRepositoryClient() {
    return clusterDataStateRepositoryClient;
  }

  public MulticlusterZeusConfigurationManagingZkImpl getZeusConfigurationRepositoryClient() {
    return zeusConfigurationRepositoryClient;
  }
}
