package com.brimera.prism.commands.multicluster;

import com.brimera.alerts.Alert.AlertProto;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterDataState;
import com.brimera.prism.service.AlertService;
import com.brimera.prism.service.ClusterServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a registered cluster's alerts to the alert manager, their ids marked with the cluster's
 * uuid: new ones are taken in, and those it knows already are updated.
 */
public class SaveAlertsData extends SaveClusterData {

  @Override
  protected void save(long timeUsecs, ClusterDataState.Builder state) throws Exception {
    List<AlertProto> alerts = new ArrayList<>();
    for (AlertProto alert : getParameter().getAlertsData().getAlertListList()) {
      AlertProto.Builder marked = alert.toBuilder();
      marked.getAlertIdBuilder().setClusterUuid(clusterUuid);
      alerts.add(marked.build());
    }
    AlertService alertService = ClusterServices.getAlertService();
    List<Boolean> taken = alertService.processAlerts(alerts);
    List<AlertProto> known = new ArrayList<>();
    for (int i = 0; i < alerts.size(); i++) {
      if (!taken.get(i)) {
        known.add(alerts.get(i));
      }
    }
    if (!known.isEmpty()) {
      alertService.updateAlerts(known);
    }
    state.setLastAlertsDataTransferredUsecs(timeUsecs);
  }
}
