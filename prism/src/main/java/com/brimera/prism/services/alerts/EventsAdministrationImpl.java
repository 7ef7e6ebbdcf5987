/*
 * Serves event queries and acknowledgements by turning each service call into a run of one of two
 * injected command objects. Each query method copies its four arguments into a new EventRequestDTO
 * and hands it to the shared GetEvents command together with an EntityType, or null in getEvents.
 * It then calls execute and returns getResult. The acknowledge methods pass an id list to
 * AcknowledgeEvents in the same set, execute, read order. Both commands must be injected through
 * the setters before any call, and every failure leaves as EventsAdministrationException.
 */
package com.brimera.prism.services.alerts;

import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.commands.alerts.AcknowledgeEvents;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.exception.alerts.EventsAdministrationException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class EventsAdministrationImpl implements EventsAdministration {

  /**
   * One command instance reused by all seven query methods; each call re-initialises it through
   * init before execute, so nothing from an earlier request is passed on by this class.
   */
  private GetEvents getEvents;

  /**
   * Shared by both acknowledge methods; each call replaces the id list through setParameter before
   * execute.
   */
  private AcknowledgeEvents acknowledgeEvents;


  /**
   * Open to callers holding ROLE_CLUSTER_ADMIN or ROLE_CLUSTER_VIEWER when Spring method security
   * is applied; all six other query methods repeat this rule.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getEvents(Long startTimeInUsecs, Long endTimeInUsecs,
                                              Integer count, Boolean acknowledged
  ) throws EventsAdministrationException {
    try {
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      // Passes null as the entity type, where each sibling passes a fixed EntityType constant; the
      // third argument is null in all seven query methods.
      getEvents.init(request, null, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      // Any Exception is caught here and passed to the EventsAdministrationException constructor,
      // so callers see one checked type. This includes a NullPointerException raised when
      // setGetEvents was never called.
      throw new EventsAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getStorageEvents(
    Long startTimeInUsecs, Long endTimeInUsecs,
    Integer count,
    Boolean acknowledged) throws EventsAdministrationException {
    try {
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      // Same flow as getEvents, differing only in the EntityType.STORAGE argument; the start, end,
      // count and acknowledged values are forwarded unchanged, nulls included.
      getEvents.init(request, EntityType.STORAGE, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new EventsAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getHardwareEvents(
    Long startTimeInUsecs, Long endTimeInUsecs,
    Integer count,
    Boolean acknowledged) throws EventsAdministrationException {
    try {
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      // HARDWARE is the only difference from the storage variant; the VM, LICENSE, BACKUP and DR
      // methods below follow the same pattern with their own constant.
      getEvents.init(request, EntityType.HARDWARE, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new EventsAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getVMEvents(
    Long startTimeInUsecs, Long endTimeInUsecs,
    Integer count,
    Boolean acknowledged) throws EventsAdministrationException {
    try {
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      getEvents.init(request, EntityType.VM, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new EventsAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getLicenseEvents(Long startTimeInUsecs, Long endTimeInUsecs,
                                                     Integer count, Boolean acknowledged
  ) throws EventsAdministrationException {
    try {
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      getEvents.init(request, EntityType.LICENSE, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new EventsAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getBackupEvents(
    Long startTimeInUsecs, Long endTimeInUsecs,
    Integer count,
    Boolean acknowledged) throws EventsAdministrationException {
    try {
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      getEvents.init(request, EntityType.BACKUP, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new EventsAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getDrEvents(Long startTimeInUsecs, Long endTimeInUsecs,
                                                     Integer count, Boolean acknowledged
  ) throws EventsAdministrationException {
    try {
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      getEvents.init(request, EntityType.DR, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new EventsAdministrationException(ex);
    }
  }

  /**
   * Acknowledging needs ROLE_CLUSTER_ADMIN or PRIV_EDIT_ALERT, a different role set from the query
   * methods, so ROLE_CLUSTER_VIEWER alone grants no access here.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_ALERT')")
  public PrimitiveDTO<Boolean> acknowledgeEvent(String id) throws
    EventsAdministrationException {
    try {
      // Wraps the single id in a one-element list so the list-based command serves both methods;
      // for id "e1" the parameter becomes ["e1"].
      List<String> eventIds = new ArrayList<>();
      eventIds.add(id);
      acknowledgeEvents.setParameter(eventIds);
      acknowledgeEvents.execute();
      // Reads element 0 of the result, the one entry for the one id sent. An empty result list
      // throws IndexOutOfBoundsException, which the catch below wraps.
      return PrimitiveDTO.wrap(acknowledgeEvents.getResult().get(0));
    } catch (Exception e) {
      throw new EventsAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_ALERT')")
  public List<Boolean> acknowledgeEvents(List<String> eventIds) throws
    EventsAdministrationException {
    try {
      // The caller's list is passed on as is, and the command's result list is returned without
      // checking its length against eventIds.
      acknowledgeEvents.setParameter(eventIds);
      acknowledgeEvents.execute();
      return acknowledgeEvents.getResult();
    } catch (Exception e) {
      throw new EventsAdministrationException(e);
    }
  }

  /**
   * Setter injection; until this runs, getEvents is null and every query method ends in a wrapped
   * NullPointerException.
   */
  public void setGetEvents(GetEvents getEvents) {
    this.getEvents = getEvents;
  }

  /**
   * Must also be called before either acknowledge method is used.
   */
  public void setAcknowledgeEvents(AcknowledgeEvents acknowledgeEvents) {
    this.acknowledgeEvents = acknowledgeEvents;
  }
}
