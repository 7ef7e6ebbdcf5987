/*
 * Declares alert and event operations: lookups by a collection of ids or by an AlertRequest,
 * acknowledging and resolving with an optional remote cluster uuid, reading and updating alert
 * policy metadata, and processing or updating batches of AlertProto. Every method declares
 * AlertException.
 */
package com.brimera.prism.service;

import com.google.common.base.Optional;
import com.brimera.alerts.Alert;
import com.brimera.alerts.service.AlertManagerService;
import com.brimera.prism.data.AlertPolicyMetadata;
import com.brimera.prism.data.AlertRequest;
import com.brimera.prism.data.UpdateAlertMetadataRequest;
import com.brimera.prism.exception.AlertException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AlertService {

  /**
   * Values are Guava Optional, so an entry can carry no alert rather than a null.
   */
  Map<String, Optional<Alert.AlertProto>> getAlertsById(final Collection<String>
                                                        alertIds) throws
    AlertException;

  Map<String, Optional<Alert.AlertProto>> getEventsById(final Collection<String> eventIds) throws
    AlertException;

  AlertManagerService.QueryAlertsRet getAlerts(final AlertRequest alertRequest) throws
    AlertException;

  AlertManagerService.QueryAlertsRet getEvents(final AlertRequest alertRequest) throws
    AlertException;

  /**
   * The remote cluster uuid is a Guava Optional, and Optional.absent() expresses that no remote
   * cluster is given.
   */
  Map<String, Boolean> acknowledgeAlerts(Collection<String> alertIds,
                                         Optional<String> remoteClusterUuid) throws
    AlertException;

  Map<String, Boolean> acknowledgeEvents(Collection<String> eventIds,
                                         Optional<String> remoteClusterUuid) throws
    AlertException;

  /**
   * Takes no ids, unlike resolveAlerts; only the optional remote cluster is given.
   */
  Map<String, Boolean> resolveLicensingAlerts(
    Optional<String> remoteClusterUuid) throws
    AlertException;

  Map<String, Boolean> resolveAlerts(Collection<String> alertIds,
                                     Optional<String> remoteClusterUuid) throws
    AlertException;

  Collection<AlertPolicyMetadata> getAllAlertMetadata() throws AlertException;

  Optional<AlertPolicyMetadata> getAlertMetadata(final String alertTitle)
    throws AlertException;

  boolean updateAlertMetadata(
    final UpdateAlertMetadataRequest updateAlertMetadataRequest)
    throws AlertException;

  /**
   * Batch results are lists of Boolean, not maps, so they carry no alert ids.
   */
  List<Boolean> processAlerts(List<Alert.AlertProto> alerts) throws
    AlertException;

  List<Boolean> updateAlerts(List<Alert.AlertProto> alerts) throws
    AlertException;

}
