/*
 * Serves the /hosts REST contract by handing each endpoint to a command object kept in a field. A
 * method loads its inputs through init or a setter, calls execute, then reads the outcome through
 * getResult, doGetResult or execute's own return value. Alert and event queries first pack their
 * filters into a fresh request DTO; the per-host variants differ from the all-host ones only by
 * passing an id where the others pass null. Each endpoint method carries a Spring Security
 * @PreAuthorize expression and wraps failures in HostAdministrationException. The setters at the
 * end supply the commands.
 */
package com.brimera.prism.services.appliance.configuration;

import com.google.common.collect.Lists;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.appliance.configuration.DetachNodeFromMetadataStore;
import com.brimera.prism.commands.appliance.configuration.EnableMetadataStoreOnHost;
import com.brimera.prism.commands.appliance.configuration.GetEntities;
import com.brimera.prism.commands.appliance.configuration.GetEntity;
import com.brimera.prism.commands.appliance.configuration.MarkHostForRemoval;
import com.brimera.prism.commands.appliance.configuration.SetHostMonitoringStatus;
import com.brimera.prism.commands.appliance.configuration.UpdateHost;
import com.brimera.prism.commands.stats.GetHealthSummaryForEntityType;
import com.brimera.prism.commands.stats.GetStats;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.appliance.configuration.NodeDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.exception.appliance.configuration.HostAdministrationException;

import java.util.Collection;
import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class HostAdministrationImpl implements HostAdministration {


  /**
   * These command objects are shared by every call on this instance. Each endpoint sets inputs on
   * one of them and executes it, so the inputs and result live in that object between init and
   * getResult, not in local variables.
   */
  private UpdateHost updateHost;
  private MarkHostForRemoval markHostForRemoval;
  private SetHostMonitoringStatus setMonitoringStatus;
  private DetachNodeFromMetadataStore detachNodeFromMetadataStore;
  private GetStats getStats;
  private GetEntities getEntities;
  private GetEntity getEntity;
  private QueryAlerts queryAlerts;
  private GetEvents getEvents;
  private EnableMetadataStoreOnHost enableMetadataStoreOnHost;
  private GetHealthSummaryForEntityType getHealthSummaryForEntityType;

  /**
   * Get a Physical Host.
   *
   * @param nodeId The physical host id.
   * @return PhysicalHost Dto.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
    "'PRIV_GET_HOST')")
  public NodeDTO getHost(final String nodeId) throws HostAdministrationException {
    try {
      // getHost is the only method here that asks for EntityType.NODE; the other entity lookups
      // use EntityType.HOST. String.valueOf turns a null id into the text null rather than passing
      // null on.
      getEntity.init(EntityType.NODE, String.valueOf(nodeId));
      getEntity.execute();

      // The first element of the command's result is taken as the host and cast to NodeDTO. If the
      // result is an empty list, get(0) throws IndexOutOfBoundsException, and an element of
      // another type throws ClassCastException; the catch below wraps both.
      return (NodeDTO) getEntity.getResult().get(0);
    } catch (Exception e) {
      // Catching Exception covers checked and runtime failures from init, execute and the cast
      // alike, so callers only ever see a HostAdministrationException built from the original.
      throw new HostAdministrationException(e);
    }
  }

  /**
   * Get the list of Physical Hosts.
   *
   * @param count          Number of host to retrieve.
   * @param filterCriteria Filter criteria.
   * @param sortCriteria   Sort criteria.
   * @return The list of Physical Hosts configured in the cluster.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
    "'PRIV_LIST_HOSTS')")
  public EntityCollection<NodeDTO> getHosts(final Integer count,
                                            final String filterCriteria,
                                            final String sortCriteria)
    throws HostAdministrationException {
    try {
      // Through the interface, omitted filter and sort criteria arrive here as empty strings and
      // an omitted count as null; all three pass to the command unchanged.
      getEntities.init(EntityType.HOST, count, filterCriteria, sortCriteria);
      getEntities.execute();

      return getEntities.getResult();
    } catch (Exception e) {
      throw new HostAdministrationException(e);
    }
  }

  /**
   * Get the stats for a specified host.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
    "'PRIV_GET_HOST')")
  public StatsResponse getHostStats(final String entityId,
                                    final List<String> metrics,
                                    final long startTimeInUsecs,
                                    final long endTimeInUsecs,
                                    final int samplingInterval)
    throws HostAdministrationException {
    try {
      // The time bounds and interval pass straight through, so when the caller omits them the
      // interface defaults of -1 reach the command as they are.
      getStats.init(EntityType.HOST, entityId, metrics, startTimeInUsecs, endTimeInUsecs,
                    samplingInterval);
      getStats.execute();
      return getStats.getResult();
    } catch (Exception e) {
      throw new HostAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getHostAlerts(final Long startTimeInUsecs,
                                                  final Long endTimeInUsecs,
                                                  final Integer count,
                                                  final Boolean resolved,
                                                  final Boolean acknowledged)
    throws HostAdministrationException {
    try {
      // A new request object is built on each call while queryAlerts itself is reused, so one
      // query's filters never carry into the next. Null filters are copied in as null.
      final AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);
      // The null third argument is the only difference from getAlertsForHost, which puts one
      // host's id in this position.
      queryAlerts.init(request, EntityType.HOST, null);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new HostAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getAlertsForHost(final String id,
                                                     final Long startTimeInUsecs,
                                                     final Long endTimeInUsecs,
                                                     final Integer count,
                                                     final Boolean resolved,
                                                     final Boolean acknowledged)
    throws HostAdministrationException {
    try {
      final AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);
      queryAlerts.init(request, EntityType.HOST, id);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new HostAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getHostEvents(final Long startTimeInUsecs,
                                                  final Long endTimeInUsecs,
                                                  final Integer count,
                                                  final Boolean acknowledged)
    throws HostAdministrationException {
    try {
      // EventRequestDTO is given no resolved flag, matching the interface, which offers none for
      // events.
      final EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      // null here, versus the path id in getEventsForHost.
      getEvents.init(request, EntityType.HOST, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new HostAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getEventsForHost(final String id,
                                                     final Long startTimeInUsecs,
                                                     final Long endTimeInUsecs,
                                                     final Integer count,
                                                     final Boolean acknowledged)
    throws HostAdministrationException {
    try {
      final EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      getEvents.init(request, EntityType.HOST, id);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new HostAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_HOST')")
  public PrimitiveDTO<Boolean> editHost(final NodeDTO host)
    throws HostAdministrationException {
    try {
      // UpdateHost takes its input through setHost rather than init, and execute returns the
      // outcome directly. That outcome is cast to Boolean before wrapping, so a non-Boolean result
      // fails the cast and lands in the catch.
      updateHost.setHost(host);
      return PrimitiveDTO.wrap((Boolean) updateHost.execute());
    } catch (Exception e) {
      throw new HostAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_DELETE_HOST')")
  public PrimitiveDTO<Boolean> beginRemoveHost(String id,
                                               boolean bypassSpaceChecks,
                                               boolean ignoreAddInProgress)
    throws HostAdministrationException {

    try {
      // Both flags are false unless the caller set them in the query string.
      markHostForRemoval.init(id, bypassSpaceChecks, ignoreAddInProgress);
      return PrimitiveDTO.wrap((Boolean) markHostForRemoval.execute());
    } catch (Exception e) {
      throw new HostAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_HOST')")
  public PrimitiveDTO<Boolean> setHostMonitoringStatus(final String id,
                                                       final PrimitiveDTO<Boolean> status)
    throws HostAdministrationException {
    try {
      // The single path id goes into a one-element list because the helper and its command work on
      // a collection of host ids.
      final List<String> ids = Lists.newArrayList();
      ids.add(id);
      // A null status body makes status.getValue() throw NullPointerException. This catch only
      // takes HostAdministrationException, so that exception leaves the method unwrapped.
      return setMonitoringStatus(ids, status.getValue());
    } catch (HostAdministrationException hae) {
      // The helper already throws HostAdministrationException, so a failure there ends up wrapped
      // twice: once in the helper and again here.
      throw new HostAdministrationException(hae);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_HOST')")
  public PrimitiveDTO<Boolean> detachNodeFromMetadataStore(String id)
    throws HostAdministrationException {
    try {
      // The order is init, execute, then doGetResult, so the result is read only after execute has
      // run.
      detachNodeFromMetadataStore.init(id);
      detachNodeFromMetadataStore.execute();
      return PrimitiveDTO.wrap(detachNodeFromMetadataStore.doGetResult());
    } catch (Exception e) {
      throw new HostAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_HOST')")
  public PrimitiveDTO<Boolean> enableMetadataStore(final String id)
    throws HostAdministrationException {
    try {
      // This command takes the host id through setHostId rather than init.
      enableMetadataStoreOnHost.setHostId(id);
      enableMetadataStoreOnHost.execute();
      return PrimitiveDTO.wrap(enableMetadataStoreOnHost.doGetResult());
    } catch (Exception e) {
      throw new HostAdministrationException(e);
    }
  }

  /**
   * The authorization expression on this method lists only ROLE_CLUSTER_VIEWER, while the other
   * read methods also list ROLE_CLUSTER_ADMIN.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public EntityTypeHealthCheckSummaryDTO getHealthCheckSummaryForHosts(final String filterCriteria,
      final boolean detailedSummary) throws HostAdministrationException {
    try {
      // An omitted filterCriteria arrives as an empty string. detailedSummary is a primitive with
      // no @DefaultValue, so under JAX-RS an omitted parameter yields false.
      getHealthSummaryForEntityType.init(EntityType.HOST, filterCriteria, detailedSummary);
      getHealthSummaryForEntityType.execute();
      return getHealthSummaryForEntityType.getResult();
    } catch (Exception e) {
      throw new HostAdministrationException(e);
    }
  }

  /**
   * Used by setHostMonitoringStatus. It sets both the id collection and the flag on the command
   * before execute, then wraps doGetResult, turning any failure into HostAdministrationException.
   */
  private PrimitiveDTO<Boolean> setMonitoringStatus(final Collection<String> ids,
                                                    final boolean status)
    throws HostAdministrationException {
    try {
      setMonitoringStatus.setHostIds(ids);
      setMonitoringStatus.setMonitoringStatus(status);
      setMonitoringStatus.execute();
      return PrimitiveDTO.wrap(setMonitoringStatus.doGetResult());
    } catch (Exception e) {
      throw new HostAdministrationException(e);
    }
  }

  /**
   * These setters supply the command objects. If a command was never set, its method throws
   * NullPointerException, which the method's catch wraps in HostAdministrationException. For
   * setHostMonitoringStatus the helper's catch does that wrapping, and the outer method then wraps
   * it again.
   */
  public void setUpdateHost(final UpdateHost updateHost) {
    this.updateHost = updateHost;
  }

  public void setMarkHostForRemoval(
    final MarkHostForRemoval markHostForRemoval) {
    this.markHostForRemoval = markHostForRemoval;
  }

  public void setSetMonitoringStatus(final SetHostMonitoringStatus setMonitoringStatus) {
    this.setMonitoringStatus = setMonitoringStatus;
  }

  public void setDetachNodeFromMetadataStore(
      final DetachNodeFromMetadataStore detachNodeFromMetadataStore) {
    this.detachNodeFromMetadataStore = detachNodeFromMetadataStore;
  }

  public void setGetStats(final GetStats getStats) {
    this.getStats = getStats;
  }

  public void setGetEntities(final GetEntities getEntities) {
    this.getEntities = getEntities;
  }

  public void setGetEntity(final GetEntity getEntity) {
    this.getEntity = getEntity;
  }

  public void setQueryAlerts(final QueryAlerts queryAlerts) {
    this.queryAlerts = queryAlerts;
  }

  public void setGetEvents(final GetEvents getEvents) {
    this.getEvents = getEvents;
  }

  public void setEnableMetadataStoreOnHost(
      final EnableMetadataStoreOnHost enableMetadataStoreOnHost) {
    this.enableMetadataStoreOnHost = enableMetadataStoreOnHost;
  }

  public void setGetHealthSummaryForEntityType(
      final GetHealthSummaryForEntityType getHealthSummaryForEntityType) {
    this.getHealthSummaryForEntityType = getHealthSummaryForEntityType;
  }
}
