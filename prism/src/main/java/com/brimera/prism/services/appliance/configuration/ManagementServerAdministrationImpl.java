/*
 * Implements the management server REST contract by forwarding to three injected collaborators: a
 * CRUD delegate for server types and servers, plus separate command objects for alert and event
 * queries. Lookups by name or type fetch through the delegate and pick a match locally, and writes
 * wrap the delegate's Boolean in PrimitiveDTO. Alert and event queries copy their filters into a
 * request object, then call the command's init, execute and getResult in that order. Most methods
 * wrap any exception in ManagementServerAdministrationException, while the two server type methods
 * let exceptions pass through.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.appliance.configuration.CRUDManagementServer;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.appliance.configuration.ManagementServerDTO;
import com.brimera.prism.dto.appliance.configuration.ManagementServerListFilterDTO;
import com.brimera.prism.dto.appliance.configuration.ManagementServerTypeDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.exception.appliance.configuration.ManagementServerAdministrationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class ManagementServerAdministrationImpl implements ManagementServerAdministration {

  /**
   * queryAlerts and getEvents are single instances that each call reconfigures with init, so their
   * request stays set between calls.
   */
  private CRUDManagementServer delegate;
  private QueryAlerts queryAlerts;
  private GetEvents getEvents;

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
      "'PRIV_LIST_MANAGEMENT_SERVER_TYPES')")
  public List<ManagementServerTypeDTO> getManagementServerTypes()
      throws ManagementServerAdministrationException {
    // There is no try block here, so any exception from the delegate reaches the caller unchanged
    // rather than wrapped.
    return delegate.getManagementServerTypes();
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
      "'PRIV_LIST_MANAGEMENT_SERVER_TYPES')")
  public ManagementServerTypeDTO getManagementServerType(String type)
      throws ManagementServerAdministrationException {
    try {
      for (ManagementServerTypeDTO msType : getManagementServerTypes()) {
        // Matching ignores case on the type's display name, so a request for abc matches a display
        // name of ABC. A null type never matches, since equalsIgnoreCase(null) is false, and it
        // ends in the not-found exception.
        if (msType.getType().getDisplayName().equalsIgnoreCase(type)) {
          return msType;
        }
      }
      throw new ManagementServerAdministrationException(
          "Failed to find management server type '" + type + "'");
    } catch (ManagementServerAdministrationException e) {
      throw e;
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
      "'PRIV_GET_MANAGEMENT_SERVER')")
  public ManagementServerDTO getManagementServer(String name)
      throws ManagementServerAdministrationException {
    try {
      ManagementServerListFilterDTO filter = new ManagementServerListFilterDTO();
      // A null name leaves the filter without names, and the method then returns the first server
      // the delegate reports for that unfiltered query.
      if (name != null) {
        ArrayList<String> names = new ArrayList<>();
        names.add(name);
        filter.setManagementServerNames(names);
      }

      List<ManagementServerDTO> matchingValues = delegate.getManagementServers(filter);

      // A null list and an empty list both count as not found, and when several servers match,
      // only the first is returned. The not-found exception is thrown inside the try, so the catch
      // below nests it in a second ManagementServerAdministrationException.
      if ((matchingValues == null) || (matchingValues.size() == 0)) {
        throw new ManagementServerAdministrationException(
            "Failed to find management server named '" + name + "'");
      } else {
        return matchingValues.get(0);
      }
    } catch (Exception e) {
      throw new ManagementServerAdministrationException(e);
    }
  }


  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
      "'PRIV_LIST_MANAGEMENT_SERVERS')")
  public List<ManagementServerDTO> getManagementServers(Collection<String> managementServerNames)
      throws ManagementServerAdministrationException {
    try {
      ManagementServerListFilterDTO filter = new ManagementServerListFilterDTO();
      // Names are set only when supplied, so a null collection leaves the filter's names
      // untouched.
      if (managementServerNames != null) {
        filter.setManagementServerNames(managementServerNames);
      }
      return delegate.getManagementServers(filter);
    } catch (Exception e) {
      throw new ManagementServerAdministrationException(e);
    }
  }

  /**
   * The write methods leave out the viewer role that the read methods allow; each passes the
   * delegate's Boolean result straight into PrimitiveDTO.wrap.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_ADD_MANAGEMENT_SERVER')")
  public PrimitiveDTO<Boolean> addManagementServer(ManagementServerDTO ms)
      throws ManagementServerAdministrationException {
    try {
      return PrimitiveDTO.wrap(delegate.addManagementServer(ms));
    } catch (Exception e) {
      throw new ManagementServerAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_DELETE_MANAGEMENT_SERVER')")
  public PrimitiveDTO<Boolean> deleteManagementServer(String name)
      throws ManagementServerAdministrationException {
    try {
      return PrimitiveDTO.wrap(delegate.deleteManagementServer(name));
    } catch (Exception e) {
      throw new ManagementServerAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_MANAGEMENT_SERVER')")
  public PrimitiveDTO<Boolean> editManagementServer(ManagementServerDTO ms)
      throws ManagementServerAdministrationException {
    try {
      return PrimitiveDTO.wrap(delegate.updateManagementServer(ms));
    } catch (Exception e) {
      throw new ManagementServerAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getAlerts(Long startTimeInUsecs, Long endTimeInUsecs,
                                              Integer count, Boolean resolved, Boolean acknowledged)
      throws ManagementServerAdministrationException {
    try {
      AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);
      // Passing null here instead of an id is the only difference from
      // getAlertsForManagementServer below.
      queryAlerts.init(request, EntityType.MANAGEMENT_SERVER, null);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new ManagementServerAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getAlertsForManagementServer(String id, Long startTimeInUsecs,
      Long endTimeInUsecs, Integer count, Boolean resolved, Boolean acknowledged)
      throws ManagementServerAdministrationException {
    try {
      AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);
      queryAlerts.init(request, EntityType.MANAGEMENT_SERVER, id);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new ManagementServerAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getEvents(Long startTimeInUsecs, Long endTimeInUsecs,
      Integer count, Boolean acknowledged) throws ManagementServerAdministrationException {
    try {
      // EventRequestDTO gets no resolved flag, so only the time window, count and acknowledged
      // state are copied.
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      getEvents.init(request, EntityType.MANAGEMENT_SERVER, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new ManagementServerAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getEventsForManagementServer(String id, Long startTimeInUsecs,
      Long endTimeInUsecs, Integer count, Boolean acknowledged)
      throws ManagementServerAdministrationException {
    try {
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      // This matches getEvents except that the path id is passed to init, and any filter the
      // caller omitted stays null on the request.
      getEvents.init(request, EntityType.MANAGEMENT_SERVER, id);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new ManagementServerAdministrationException(ex);
    }
  }

  /**
   * These setters do the injection, and each field is null until its setter runs. A method called
   * before wiring fails with NullPointerException, which the catch blocks wrap in every method
   * except the two type lookups.
   */
  public void setDelegate(CRUDManagementServer delegate) {
    this.delegate = delegate;
  }

  public void setQueryAlerts(QueryAlerts queryAlerts) {
    this.queryAlerts = queryAlerts;
  }

  public void setGetEvents(GetEvents getEvents) {
    this.getEvents = getEvents;
  }
}
