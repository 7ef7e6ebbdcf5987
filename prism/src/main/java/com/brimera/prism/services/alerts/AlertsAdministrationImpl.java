package com.brimera.prism.services.alerts;

import com.google.common.collect.Lists;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.commands.alerts.AcknowledgeOrResolveAlerts;
import com.brimera.prism.commands.alerts.GetAlertConfig;
import com.brimera.prism.commands.alerts.GetAlertMetadata;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.alerts.UpdateAlertConfig;
import com.brimera.prism.commands.alerts.UpdateAlertMetadata;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.AlertTypeMetadataDTO;
import com.brimera.prism.dto.appliance.configuration.AlertConfigDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.exception.alerts.AlertsAdministrationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Implementation of Alerts Administration interface
 */
public class AlertsAdministrationImpl implements AlertsAdministration {

  // Query alerts command
  private QueryAlerts queryAlerts;

  // Acknowledge / resolve alerts command
  private AcknowledgeOrResolveAlerts acknowledgeOrResolveAlerts;

  // Get alert metadata command
  private GetAlertMetadata getAlertMetadata;

  // Update alert metadata command
  private UpdateAlertMetadata updateAlertMetadata;

  // Get alert config command
  private GetAlertConfig getAlertConfig;

  // Update alert config command
  private UpdateAlertConfig updateAlertConfig;

  /**
   * Get alert list from cluster
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs End time in microseconds
   * @param count No of alerts required
   * @param resolved Do we want to get resolved alerts
   * @param acknowledged Do we want to get acknowledged alerts
   * @return List of alerts
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getAlerts(Long startTimeInUsecs, Long endTimeInUsecs, Integer count,
                                              Boolean resolved, Boolean acknowledged)
    throws AlertsAdministrationException {
    EntityCollection<AlertDTO> result;
    try {
      AlertRequestDTO alertRequestDTO = new AlertRequestDTO();
      alertRequestDTO.setStartTimeInUsecs(startTimeInUsecs);
      alertRequestDTO.setEndTimeInUsecs(endTimeInUsecs);
      alertRequestDTO.setCount(count);
      alertRequestDTO.setResolved(resolved);
      alertRequestDTO.setAcknowledged(acknowledged);

      // Every getter reuses this one command field. init sets the request, execute runs it and
      // getResult reads its output, so the three calls must stay in this order. Here the entity
      // type is null; the typed variants below pass a fixed EntityType instead. All five request
      // values, nulls included, go to the command unchecked.
      queryAlerts.init(alertRequestDTO, null, null);
      queryAlerts.execute();
      result = queryAlerts.getResult();

    } catch (Exception e) {
      // Every failure inside the try reaches callers only as an AlertsAdministrationException with
      // the original as its cause. That includes a NullPointerException raised when this command
      // was never injected.
      throw new AlertsAdministrationException(e);
    }

    return result;
  }

  /**
   * Get alert list of type EntityType.HARDWARE from cluster.
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs End time in microseconds
   * @param count No of alerts required
   * @param resolved Do we want to get resolved alerts
   * @param acknowledged Do we want to get acknowledged alerts
   * @return List of alerts
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getHardwareAlerts(Long startTimeInUsecs, Long endTimeInUsecs, Integer count,
                                                      Boolean resolved, Boolean acknowledged)
    throws AlertsAdministrationException {
    EntityCollection<AlertDTO> result;
    try {
      AlertRequestDTO alertRequestDTO = new AlertRequestDTO();
      alertRequestDTO.setStartTimeInUsecs(startTimeInUsecs);
      alertRequestDTO.setEndTimeInUsecs(endTimeInUsecs);
      alertRequestDTO.setCount(count);
      alertRequestDTO.setResolved(resolved);
      alertRequestDTO.setAcknowledged(acknowledged);

      // The request is the same as in getAlerts, restricted to the HARDWARE entity type. The
      // methods below differ only in the EntityType they pass.
      queryAlerts.init(alertRequestDTO, EntityType.HARDWARE, null);
      queryAlerts.execute();
      result = queryAlerts.getResult();

    } catch (Exception ex) {
      throw new AlertsAdministrationException(ex);
    }

    return result;
  }

  /**
   * Get alert list of type EntityType.STORAGE from cluster.
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs End time in microseconds
   * @param count No of alerts required
   * @param resolved Do we want to get resolved alerts
   * @param acknowledged Do we want to get acknowledged alerts
   * @return List of alerts
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getStorageAlerts(Long startTimeInUsecs, Long endTimeInUsecs, Integer count,
                                                     Boolean resolved, Boolean acknowledged)
    throws AlertsAdministrationException {

    EntityCollection<AlertDTO> result;
    try {
      AlertRequestDTO alertRequestDTO = new AlertRequestDTO();
      alertRequestDTO.setStartTimeInUsecs(startTimeInUsecs);
      alertRequestDTO.setEndTimeInUsecs(endTimeInUsecs);
      alertRequestDTO.setCount(count);
      alertRequestDTO.setResolved(resolved);
      alertRequestDTO.setAcknowledged(acknowledged);

      queryAlerts.init(alertRequestDTO, EntityType.STORAGE, null);
      queryAlerts.execute();
      result = queryAlerts.getResult();

    } catch (Exception ex) {
      throw new AlertsAdministrationException(ex);
    }

    return result;
  }

  /**
   * Get alert list of type EntityType.VM from cluster.
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs End time in microseconds
   * @param count No of alerts required
   * @param resolved Do we want to get resolved alerts
   * @param acknowledged Do we want to get acknowledged alerts
   * @return List of alerts
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getVMAlerts(Long startTimeInUsecs, Long endTimeInUsecs, Integer count,
                                                Boolean resolved, Boolean acknowledged)
    throws AlertsAdministrationException {

    EntityCollection<AlertDTO> result;
    try {
      AlertRequestDTO alertRequestDTO = new AlertRequestDTO();
      alertRequestDTO.setStartTimeInUsecs(startTimeInUsecs);
      alertRequestDTO.setEndTimeInUsecs(endTimeInUsecs);
      alertRequestDTO.setCount(count);
      alertRequestDTO.setResolved(resolved);
      alertRequestDTO.setAcknowledged(acknowledged);

      queryAlerts.init(alertRequestDTO, EntityType.VM, null);
      queryAlerts.execute();
      result = queryAlerts.getResult();

    } catch (Exception ex) {
      throw new AlertsAdministrationException(ex);
    }

    return result;
  }

  /**
   * Get alert list of type EntityType.LICENSE from cluster.
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs End time in microseconds
   * @param count No of alerts required
   * @param resolved Do we want to get resolved alerts
   * @param acknowledged Do we want to get acknowledged alerts
   * @return List of alerts
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getLicenseAlerts(Long startTimeInUsecs, Long endTimeInUsecs, Integer count,
                                                     Boolean resolved, Boolean acknowledged)
    throws AlertsAdministrationException {

    EntityCollection<AlertDTO> result;
    try {
      AlertRequestDTO alertRequestDTO = new AlertRequestDTO();
      alertRequestDTO.setStartTimeInUsecs(startTimeInUsecs);
      alertRequestDTO.setEndTimeInUsecs(endTimeInUsecs);
      alertRequestDTO.setCount(count);
      alertRequestDTO.setResolved(resolved);
      alertRequestDTO.setAcknowledged(acknowledged);

      queryAlerts.init(alertRequestDTO, EntityType.LICENSE, null);
      queryAlerts.execute();
      result = queryAlerts.getResult();

    } catch (Exception ex) {
      throw new AlertsAdministrationException(ex);
    }

    return result;
  }

  /**
   * Get alert list of type EntityType.BACKUP from cluster.
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs End time in microseconds
   * @param count No of alerts required
   * @param resolved Do we want to get resolved alerts
   * @param acknowledged Do we want to get acknowledged alerts
   * @return List of alerts
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getBackupAlerts(Long startTimeInUsecs, Long endTimeInUsecs, Integer count,
                                                    Boolean resolved, Boolean acknowledged)
    throws AlertsAdministrationException {
    EntityCollection<AlertDTO> result;
    try {
      AlertRequestDTO alertRequestDTO = new AlertRequestDTO();
      alertRequestDTO.setStartTimeInUsecs(startTimeInUsecs);
      alertRequestDTO.setEndTimeInUsecs(endTimeInUsecs);
      alertRequestDTO.setCount(count);
      alertRequestDTO.setResolved(resolved);
      alertRequestDTO.setAcknowledged(acknowledged);

      queryAlerts.init(alertRequestDTO, EntityType.BACKUP, null);
      queryAlerts.execute();
      result = queryAlerts.getResult();

    } catch (Exception ex) {
      throw new AlertsAdministrationException(ex);
    }

    return result;
  }

  /**
   * Get alert list of type EntityType.DR from cluster.
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs End time in microseconds
   * @param count No of alerts required
   * @param resolved Do we want to get resolved alerts
   * @param acknowledged Do we want to get acknowledged alerts
   * @return List of alerts
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getDrAlerts(Long startTimeInUsecs, Long endTimeInUsecs, Integer count,
                                                Boolean resolved, Boolean acknowledged)
    throws AlertsAdministrationException {

    EntityCollection<AlertDTO> result;
    try {
      AlertRequestDTO alertRequestDTO = new AlertRequestDTO();
      alertRequestDTO.setStartTimeInUsecs(startTimeInUsecs);
      alertRequestDTO.setEndTimeInUsecs(endTimeInUsecs);
      alertRequestDTO.setCount(count);
      alertRequestDTO.setResolved(resolved);
      alertRequestDTO.setAcknowledged(acknowledged);

      queryAlerts.init(alertRequestDTO, EntityType.DR, null);
      queryAlerts.execute();
      result = queryAlerts.getResult();
    } catch (Exception ex) {
      throw new AlertsAdministrationException(ex);
    }

    return result;
  }

  /**
   * Marks the alert given by the id as resolved
   *
   * @param id Id of the alert to be resolved
   * @return A boolean value indicating whether alert was resolved
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_ALERT')")
  public PrimitiveDTO<Boolean> resolveAlert(String id) throws AlertsAdministrationException {
    boolean result;
    try {
      List<String> alertIds = new ArrayList<>();
      alertIds.add(id);
      // The second argument selects the operation: true resolves, and false, as in the two
      // acknowledge methods, acknowledges. All four methods share this one command field, so init
      // must run before every execute to replace the ids and mode left by the previous call.
      acknowledgeOrResolveAlerts.init(alertIds, true);
      acknowledgeOrResolveAlerts.execute();
      // One id was sent, so index 0 is its outcome. An empty result list or a null element fails
      // here, by index out of range or by unboxing. The catch then wraps that as an
      // AlertsAdministrationException; the method does not return false in that case.
      result = acknowledgeOrResolveAlerts.getResult().get(0);
    } catch (Exception e) {
      throw new AlertsAdministrationException(e);
    }
    return PrimitiveDTO.wrap(result);
  }

  /**
   * Marks the alert given by the list of id's as resolved
   *
   * @param alertIds List of alert id's to be resolved
   * @return A boolean list value indicating whether alert was resolved
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_ALERT')")
  public List<Boolean> resolveAlerts(List<String> alertIds) throws AlertsAdministrationException {
    List<Boolean> booleans;
    try {
      // The caller's list goes to the command as it is. The returned list is handed back without
      // checking that its length matches alertIds.
      acknowledgeOrResolveAlerts.init(alertIds, true);
      acknowledgeOrResolveAlerts.execute();
      booleans = acknowledgeOrResolveAlerts.getResult();
    } catch (Exception e) {
      throw new AlertsAdministrationException(e);
    }
    return booleans;
  }

  /**
   * Marks the alert given by the id as acknowledged
   *
   * @param id Id of the alert to be acknowledged
   * @return A boolean value indicating whether alert was acknowledged
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_ALERT')")
  public PrimitiveDTO<Boolean> acknowledgeAlert(String id) throws AlertsAdministrationException {
    boolean result;
    try {
      List<String> alertIds = new ArrayList<>();
      alertIds.add(id);
      acknowledgeOrResolveAlerts.init(alertIds, false);
      acknowledgeOrResolveAlerts.execute();
      result = acknowledgeOrResolveAlerts.getResult().get(0);
    } catch (Exception e) {
      throw new AlertsAdministrationException(e);
    }
    return PrimitiveDTO.wrap(result);
  }

  /**
   * Marks the alert given by the list of id's as acknowledged
   *
   * @param alertIds List of alert id's to be acknowledged
   * @return A boolean list value indicating whether alert was acknowledged
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_ALERT')")
  public List<Boolean> acknowledgeAlerts(List<String> alertIds) throws AlertsAdministrationException {
    List<Boolean> booleans;
    try {
      acknowledgeOrResolveAlerts.init(alertIds, false);
      acknowledgeOrResolveAlerts.execute();
      booleans = acknowledgeOrResolveAlerts.getResult();
    } catch (Exception e) {
      throw new AlertsAdministrationException(e);
    }
    return booleans;
  }

  /**
   * Get Alert Metadata for specified set of Types
   *
   * @param ids              List of alert Ids
   * @param excludeDisabled  If true exclude disabled alerts
   * @return Collection of AlertMetadata
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public Collection<AlertTypeMetadataDTO> getAlertMetadata(List<String> ids, boolean excludeDisabled)
    throws AlertsAdministrationException {
    try {
      // ids and excludeDisabled go to the command unchanged, and its collection is returned as it
      // is, null included.
      getAlertMetadata.init(ids, excludeDisabled);
      getAlertMetadata.execute();
      return getAlertMetadata.getResult();
    } catch (Exception e) {
      throw new AlertsAdministrationException(e);
    }
  }

  /**
   * Get Alert Metadata for type represented by specified unique Id
   *
   * @param uuid UUID of type
   * @return AlertTypeMetadata
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public AlertTypeMetadataDTO getAlertMetadataById(String uuid) throws AlertsAdministrationException {
    try {
      // This reuses the bulk metadata command with a one-element list. Passing false for
      // excludeDisabled means a type is still found when it is disabled.
      getAlertMetadata.init(Lists.newArrayList(uuid), false);
      getAlertMetadata.execute();
      Collection<AlertTypeMetadataDTO> results = getAlertMetadata.getResult();
      if (results == null || results.isEmpty()) {
        // This exception is thrown inside the try, so the catch below wraps it in a second
        // AlertsAdministrationException, and callers find the not-found message on the cause
        // rather than at the top level. A null result and an empty result both count as not found.
        throw new AlertsAdministrationException("Failed to find alert metadata with id " + uuid);
      } else {
        // If the command returns more than one entry for the single id, only the first in
        // iteration order is returned.
        return results.iterator().next();
      }
    } catch (Exception ex) {
      throw new AlertsAdministrationException(ex);
    }
  }

  /**
   * Update alert metadata for specified alert type
   *
   * @param metadata Alert Type Metadata
   * @return Updated AlertTypeMetadata
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public AlertTypeMetadataDTO updateAlertMetadata(AlertTypeMetadataDTO metadata) throws AlertsAdministrationException {
    try {
      // This command takes its input through setParameter rather than init, and getResult reads
      // what that execute produced.
      updateAlertMetadata.setParameter(metadata);
      updateAlertMetadata.execute();
      return updateAlertMetadata.getResult();
    } catch (Exception ex) {
      throw new AlertsAdministrationException(ex);
    }
  }

  /**
   * Gets Alert Config
   *
   * @return AlertConfig
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public AlertConfigDTO getAlertConfig() throws AlertsAdministrationException {
    // The check above names only ROLE_CLUSTER_VIEWER, unlike the other read methods, which also
    // name ROLE_CLUSTER_ADMIN.
    try {
      getAlertConfig.execute();
      return getAlertConfig.getResult();
    } catch (Exception ex) {
      throw new AlertsAdministrationException(ex);
    }
  }

  /**
   * Updates Alert Config
   *
   * @param alertConfig AlertConfig
   * @return AlertConfig
   * @throws AlertsAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public AlertConfigDTO updateAlertConfig(AlertConfigDTO alertConfig) throws AlertsAdministrationException {
    try {
      updateAlertConfig.init(alertConfig);
      // The result comes from the return value of execute, not from a getResult call as in the
      // other methods. A value that is not an AlertConfigDTO raises ClassCastException, which the
      // catch wraps.
      return (AlertConfigDTO) updateAlertConfig.execute();
    } catch (Exception ex) {
      throw new AlertsAdministrationException(ex);
    }
  }

  /**
   * @param queryAlerts Query alerts command
   */
  public void setQueryAlerts(QueryAlerts queryAlerts) {
    // Each command field stays null until its setter runs. Until then, every method that uses the
    // field fails with a wrapped exception.
    this.queryAlerts = queryAlerts;
  }

  /**
   * @param acknowledgeOrResolveAlerts Acknowledge / resolve alerts command
   */
  public void setAcknowledgeOrResolveAlerts(AcknowledgeOrResolveAlerts acknowledgeOrResolveAlerts) {
    this.acknowledgeOrResolveAlerts = acknowledgeOrResolveAlerts;
  }

  /**
   * @param getAlertMetadata Get alert metadata command
   */
  public void setGetAlertMetadata(GetAlertMetadata getAlertMetadata) {
    this.getAlertMetadata = getAlertMetadata;
  }

  /**
   * @param updateAlertMetadata Update alert metadata command
   */
  public void setUpdateAlertMetadata(UpdateAlertMetadata updateAlertMetadata) {
    this.updateAlertMetadata = updateAlertMetadata;
  }

  /**
   * @param getAlertConfig Get alert config command
   */
  public void setGetAlertConfig(GetAlertConfig getAlertConfig) {
    this.getAlertConfig = getAlertConfig;
  }

  /**
   * @param updateAlertConfig Update alert config command
   */
  public void setUpdateAlertConfig(UpdateAlertConfig updateAlertConfig) {
    this.updateAlertConfig = updateAlertConfig;
  }
}
