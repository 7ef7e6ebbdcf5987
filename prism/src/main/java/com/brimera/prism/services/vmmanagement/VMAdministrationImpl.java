/*
 * Serves the VM REST endpoints by handing each call to one of eight command objects held in
 * fields. Every method first loads its command with arguments through init or setParameter, then
 * calls execute, then returns getResult, so the three calls must come in that order on the same
 * instance. Any exception thrown inside a method's try block is rethrown wrapped in
 * VMAdministrationException. Spring Security's PreAuthorize checks the caller's roles before a
 * method body runs. The fields are filled through the setters at the end of the class and are
 * reused on each call, so a command keeps the arguments of its last init until the next one.
 */
package com.brimera.prism.services.vmmanagement;

import com.google.common.collect.Lists;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.appliance.configuration.GetEntities;
import com.brimera.prism.commands.appliance.configuration.GetEntity;
import com.brimera.prism.commands.appliance.configuration.GetVDisks;
import com.brimera.prism.commands.dr.GetUnprotectedVMs;
import com.brimera.prism.commands.stats.GetHealthSummaryForEntityType;
import com.brimera.prism.commands.stats.GetStats;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskListFilterDTO;
import com.brimera.prism.dto.appliance.configuration.VirtualDiskDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.dto.stats.VMDTO;
import com.brimera.prism.exception.vmmanagement.VMAdministrationException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class VMAdministrationImpl implements VMAdministration {

  /**
   * The command fields stay null until their setters run; a method whose command is unset hits a
   * NullPointerException inside its try block, which is then wrapped like any other failure.
   */
  private GetStats getStats;

  private GetEntities getEntities;

  private GetEntity getEntity;

  private QueryAlerts queryAlerts;

  private GetEvents getEvents;

  private GetVDisks getVDisks;

  private GetUnprotectedVMs getUnprotectedVMs;

  private GetHealthSummaryForEntityType getHealthSummaryForEntityType;

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
    "'PRIV_GET_VM')")
  public StatsResponse getVMStats(String name, List<String> metrics,
                                  long startTimeInUsecs, long endTimeInUsecs,
                                  int samplingInterval) throws VMAdministrationException {
    try {
      // The name argument is the vmId path value. The -1 defaults that the interface gives for an
      // omitted start, end or interval pass through unchanged; per the interface notes, a request
      // with no time range returns the latest stats.
      getStats.init(EntityType.VM, name, metrics, startTimeInUsecs, endTimeInUsecs, samplingInterval);
      getStats.execute();
      return getStats.getResult();
    } catch (Exception e) {
      throw new VMAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_LIST_VMS')")
  public EntityCollection<VMDTO> getVMs(Integer count, String filterCriteria,
                                        String sortCriteria) throws VMAdministrationException {
    try {
      // count stays null when the query omits it, and filter and sort arrive as empty strings
      // through the interface's DefaultValue, so the command receives exactly what the request
      // carried.
      getEntities.init(EntityType.VM, count, filterCriteria, sortCriteria);
      getEntities.execute();
      return getEntities.getResult();
    } catch (Exception e) {
      throw new VMAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_LIST_VMS')")
  public List<VMDTO> getUnprotectedVms(List<Long> hostIds,
          List<String> vmNames, List<String> containerNames)
          throws VMAdministrationException {

    try {
      // Each list holds one element per repeated query parameter, for example hostIds=1&hostIds=2
      // gives [1, 2], and all three lists go to the command without any checks.
      getUnprotectedVMs.init(hostIds, vmNames, containerNames);
      getUnprotectedVMs.execute();
      return getUnprotectedVMs.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new VMAdministrationException(ex);
    }
  }


  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_VM')")
  public VMDTO getVM(String vmId) throws VMAdministrationException {

    try {
      getEntity.init(EntityType.VM, vmId);
      getEntity.execute();
      // The command yields a list, and only its first element is used. An empty result raises
      // IndexOutOfBoundsException and a non-VMDTO element raises ClassCastException; both are
      // wrapped like any other failure.
      return (VMDTO) getEntity.getResult().get(0);
    } catch (Exception e) {
      throw new VMAdministrationException(e);
    }

  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getVMAlerts(Long startTimeInUsecs,
                                                Long endTimeInUsecs,
                                                Integer count,
                                                Boolean resolved,
                                                Boolean acknowledged) throws VMAdministrationException {
    try {

      // Omitted query parameters arrive as null boxed values and are copied into the request as
      // they are, so deciding what a missing bound or flag means is left to QueryAlerts.
      AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);

      // The entity id is null here, while getAlertsForVM passes a VM id to the same queryAlerts
      // instance, which is how the interface separates alerts on any VM from alerts on one VM.
      queryAlerts.init(request, EntityType.VM, null);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new VMAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getAlertsForVM(String id,
                                                   Long startTimeInUsecs,
                                                   Long endTimeInUsecs,
                                                   Integer count,
                                                   Boolean resolved,
                                                   Boolean acknowledged) throws VMAdministrationException {
    try {

      AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);

      queryAlerts.init(request, EntityType.VM, id);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new VMAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getVMEvents(Long startTimeInUsecs,
                                                Long endTimeInUsecs,
                                                Integer count,
                                                Boolean acknowledged) throws VMAdministrationException {
    try {

      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);

      // A null entity id asks for events on any VM; getEventsForVM uses the same getEvents
      // instance with a specific id.
      getEvents.init(request, EntityType.VM, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new VMAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getEventsForVM(String id,
                                                   Long startTimeInUsecs,
                                                   Long endTimeInUsecs,
                                                   Integer count,
                                                   Boolean acknowledged) throws VMAdministrationException {
    try {

      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);

      getEvents.init(request, EntityType.VM, id);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new VMAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<VDiskDTO> getVDisksInVm(String vmId)
    throws VMAdministrationException {
    // The filter is built before the try block, so an exception thrown while building it leaves
    // the method without being wrapped in VMAdministrationException.
    VDiskListFilterDTO filter = new VDiskListFilterDTO();
    // The list always holds exactly one entry, the path's vmId, which the request type below marks
    // as a lookup of vdisks by VM id.
    List<String> vmIdList = Lists.newArrayList(vmId);
    filter.setVmIds(vmIdList);
    filter
      .setRequestType(VDiskListFilterDTO.VdiskFilterType.VDISKS_IN_VM_BY_ID);
    try {
      getVDisks.setParameter(filter);
      getVDisks.execute();
      return getVDisks.getResult();
    } catch (Exception e) {
      throw new VMAdministrationException(e);
    }
  }

  /**
   * Template for the virtual-disk filter; a vmId of "vm1" gives the filter string
   * "attach_vm_id==vm1".
   */
  private static final String FILTER_ID = "attach_vm_id==%s";

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<VirtualDiskDTO>
  getVirtualDisksInVm(String vmId, String sortCriteria)
    throws VMAdministrationException {
    // When vmId is null the filter stays null and no attach condition is built.
    String filterCriteria = null;
    if (vmId != null) {
      filterCriteria = String.format(FILTER_ID, vmId);
    }
    try {
      // The count is null, so no maximum is passed, and the shared getEntities command is reused
      // with VIRTUAL_DISK instead of VM.
      getEntities
        .init(EntityType.VIRTUAL_DISK, null, filterCriteria, sortCriteria);
      getEntities.execute();
      return getEntities.getResult();
    } catch (Exception e) {
      throw new VMAdministrationException(e);
    }
  }

  /**
   * Unlike the other methods here, this role list names only ROLE_CLUSTER_VIEWER.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public EntityTypeHealthCheckSummaryDTO getHealthCheckSummaryForVMs(String filterCriteria, boolean detailedSummary)
          throws VMAdministrationException {
    try {
      // detailedSummary is a primitive, so an omitted query parameter arrives as false; an omitted
      // filter arrives as an empty string.
      getHealthSummaryForEntityType.init(EntityType.VM, filterCriteria, detailedSummary);
      getHealthSummaryForEntityType.execute();
      return getHealthSummaryForEntityType.getResult();
    } catch (Exception e) {
      throw new VMAdministrationException(e);
    }
  }

  /**
   * Each setter supplies the command for the methods that use it, and must run before any of those
   * methods is called.
   */
  public void setGetStats(GetStats getStats) {
    this.getStats = getStats;
  }

  public void setGetEntities(GetEntities getEntities) {
    this.getEntities = getEntities;
  }

  public void setGetEntity(GetEntity getEntity) {
    this.getEntity = getEntity;
  }

  public void setQueryAlerts(QueryAlerts queryAlerts) {
    this.queryAlerts = queryAlerts;
  }

  public void setGetEvents(GetEvents getEvents) {
    this.getEvents = getEvents;
  }

  public void setGetVDisks(GetVDisks getVDisks) {
    this.getVDisks = getVDisks;
  }

  public void setGetUnprotectedVMs(GetUnprotectedVMs getUnprotectedVMs) {
    this.getUnprotectedVMs = getUnprotectedVMs;
  }

  public void setGetHealthSummaryForEntityType(GetHealthSummaryForEntityType getHealthSummaryForEntityType) {
    this.getHealthSummaryForEntityType = getHealthSummaryForEntityType;
  }
}
