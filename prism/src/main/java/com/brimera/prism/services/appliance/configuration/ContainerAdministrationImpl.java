/*
 * Exposes container administration (create, edit, delete, statistics, lookup, NFS datastores, NFS
 * subnet whitelists, alerts, events and vdisks) by handing each request to a command object held
 * in a field. Each operation follows the same order: load parameters into the command through a
 * setter or init where there are any, call execute, then read the answer either from execute's
 * return value or from getResult. The command therefore holds a request's state between those
 * calls. Spring Security's PreAuthorize checks the caller's roles or privileges before each body
 * runs. Most failures are rethrown as ContainerAdministrationException with the original as cause.
 */
package com.brimera.prism.services.appliance.configuration;

import com.google.common.collect.Lists;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.OperationType;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.appliance.configuration.AddContainer;
import com.brimera.prism.commands.appliance.configuration.GetEntities;
import com.brimera.prism.commands.appliance.configuration.GetEntity;
import com.brimera.prism.commands.appliance.configuration.GetVDisks;
import com.brimera.prism.commands.appliance.configuration.MarkContainerForRemoval;
import com.brimera.prism.commands.appliance.configuration.UpdateContainer;
import com.brimera.prism.commands.appliance.configuration.UpdateContainerNfsWhitelist;
import com.brimera.prism.commands.esx.CreateNfsDatastore;
import com.brimera.prism.commands.esx.DeleteNfsDatastore;
import com.brimera.prism.commands.esx.GetNfsDatastores;
import com.brimera.prism.commands.stats.GetStats;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.appliance.configuration.ContainerDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskListFilterDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.esx.CreateNfsDatastoreRequestDTO;
import com.brimera.prism.dto.esx.CreateNfsDatastoreStatusDTO;
import com.brimera.prism.dto.esx.DeleteNfsDatastoreRequestDTO;
import com.brimera.prism.dto.esx.DeleteNfsDatastoreStatusDTO;
import com.brimera.prism.dto.esx.NfsDatastoreInfoDTO;
import com.brimera.prism.exception.appliance.configuration.ContainerAdministrationException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Implementation for ContainerAdministration.
 */
public class ContainerAdministrationImpl implements ContainerAdministration {

  /**
   * Command objects, each filled only through its setter at the end of the class. If a command was
   * never set, its method hits a NullPointerException inside its try block, which is rethrown as
   * ContainerAdministrationException. One instance of each serves every call, keeping the
   * parameters from the set or init step until execute and getResult read them.
   */
  private AddContainer addContainer;
  private UpdateContainer updateContainer;
  private MarkContainerForRemoval markContainerForRemoval;
  private CreateNfsDatastore createNfsDatastore;
  private GetNfsDatastores getNfsDatastores;
  private DeleteNfsDatastore deleteNfsDatastore;
  /**
   * Shared by all four whitelist methods: the list methods call init with ADD or REMOVE, and the
   * single-address methods reach it through them.
   */
  private UpdateContainerNfsWhitelist updateContainerNfsWhitelist;
  private GetStats getStats;
  private GetEntities getEntities;
  private GetEntity getEntity;
  /**
   * Serves both getContainerAlerts and getAlertsForContainer, just as getEvents serves both event
   * methods.
   */
  private QueryAlerts queryAlerts;
  private GetEvents getEvents;
  private GetVDisks getVDisks;

  /**
   * Passes the DTO to AddContainer and returns execute's value cast to Boolean and wrapped. A
   * result that is not a Boolean fails the cast inside the try, so it also arrives as
   * ContainerAdministrationException.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_ADD_CONTAINER')")
  public PrimitiveDTO<Boolean> addContainer(ContainerDTO newContainer)
    throws ContainerAdministrationException {
    try {
      addContainer.setContainer(newContainer);
      return PrimitiveDTO.wrap((Boolean) addContainer.execute());
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * Deletion goes through MarkContainerForRemoval. Both the id and the ignoreSmallFiles flag must
   * be set before execute, since execute takes no arguments and reads them from the command.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_DELETE_CONTAINER')")
  public PrimitiveDTO<Boolean> deleteContainer(String containerId,
                                               boolean ignoreSmallFiles)
    throws ContainerAdministrationException {
    try {
      markContainerForRemoval.setContainerId(containerId);
      markContainerForRemoval.setIgnoreSmallFiles(ignoreSmallFiles);
      return PrimitiveDTO.wrap((Boolean) markContainerForRemoval.execute());
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * Same pattern as addContainer, but with the UpdateContainer command.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_CONTAINER')")
  public PrimitiveDTO<Boolean> editContainer(ContainerDTO aContainer)
    throws ContainerAdministrationException {
    try {
      updateContainer.setContainer(aContainer);
      return PrimitiveDTO.wrap((Boolean) updateContainer.execute());
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * String.valueOf leaves a non-null id unchanged but turns a null id into the text "null" rather
   * than passing null on. The time range and sampling interval go to init as given, with no range
   * check here. Unlike the Boolean commands, the result is read with getResult after execute, not
   * from execute's return.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', " +
    "'ROLE_CLUSTER_VIEWER','PRIV_GET_CONTAINER')")
  public StatsResponse getContainerStats(
    String entityId, List<String> metrics, long startTimeInUsecs,
    long endTimeInUsecs, int samplingInterval)
    throws ContainerAdministrationException {
    try {
      getStats.init(EntityType.CONTAINER, String.valueOf(entityId),
        metrics, startTimeInUsecs, endTimeInUsecs, samplingInterval);
      getStats.execute();
      return getStats.getResult();
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * Looks up a single container through the generic entity command and casts the first element of
   * its result to ContainerDTO. An element of another type fails the cast inside the try and is
   * rethrown as ContainerAdministrationException.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', " +
    "'ROLE_CLUSTER_VIEWER','PRIV_GET_CONTAINER')")
  public ContainerDTO getContainer(String containerId)
    throws ContainerAdministrationException {
    try {
      getEntity.init(EntityType.CONTAINER, containerId);
      getEntity.execute();
      return (ContainerDTO) getEntity.getResult().get(0);
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * count, filterCriteria and sortCriteria pass unchanged to GetEntities, so null handling and the
   * meaning of the criteria strings rest with that command.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', " +
    "'ROLE_CLUSTER_VIEWER','PRIV_LIST_CONTAINERS')")
  public EntityCollection<ContainerDTO> getContainers(
    Integer count, String filterCriteria, String sortCriteria)
    throws ContainerAdministrationException {
    try {
      getEntities.init(EntityType.CONTAINER, count, filterCriteria, sortCriteria);
      getEntities.execute();
      return getEntities.getResult();
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * The only operation that loads no parameters: execute runs on the command as it stands, and
   * getResult returns its list.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', " +
    "'ROLE_CLUSTER_VIEWER','PRIV_LIST_DATASTORES')")
  public List<NfsDatastoreInfoDTO> getNfsDatastores()
    throws ContainerAdministrationException {
    try {
      getNfsDatastores.execute();
      return getNfsDatastores.getResult();
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * The request DTO is stored with setParameter, and the status DTO comes back from getResult, not
   * from execute.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_ADD_DATASTORE')")
  public CreateNfsDatastoreStatusDTO createNfsDatastores(CreateNfsDatastoreRequestDTO
                                        createNfsDatastoreRequest)
    throws ContainerAdministrationException {
    try {
      createNfsDatastore.setParameter(createNfsDatastoreRequest);
      createNfsDatastore.execute();
      return createNfsDatastore.getResult();
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * Mirrors createNfsDatastores, using the delete command, its request DTO and its status DTO.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_DELETE_DATASTORE')")
  public DeleteNfsDatastoreStatusDTO  deleteNfsDatastores(DeleteNfsDatastoreRequestDTO
                                        deleteNfsDatastoreRequest)
    throws ContainerAdministrationException {
    try {
      deleteNfsDatastore.setParameter(deleteNfsDatastoreRequest);
      deleteNfsDatastore.execute();
      return deleteNfsDatastore.getResult();
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * Wraps the single address in a one-element list and delegates to addListOfNfsSubnetWhitelist,
   * which already turns its failures into ContainerAdministrationException. This method wraps that
   * exception once more, so the original failure sits two levels down the cause chain. A null
   * subnetAddress throws NullPointerException at getValue; that is not the caught type, so it
   * reaches the caller unwrapped.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_CONTAINER')")
  public PrimitiveDTO<Boolean> addNfsSubnetWhitelist(PrimitiveDTO<String> subnetAddress, String containerId)
    throws ContainerAdministrationException {
    try {
      // Lists.newArrayList returns a mutable ArrayList, which the following add needs.
      List<String> subnetAddresses = Lists.newArrayList();
      subnetAddresses.add(subnetAddress.getValue());
      return addListOfNfsSubnetWhitelist(subnetAddresses, containerId);
    } catch (ContainerAdministrationException cae) {
      throw new ContainerAdministrationException(cae);
    }
  }

  /**
   * Takes a plain String rather than a PrimitiveDTO, so no getValue call is made. A null address
   * becomes a null element of the one-element list instead of failing here.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_CONTAINER')")
  public PrimitiveDTO<Boolean> removeNfsSubnetWhitelist(String subnetAddress, String containerId)
    throws ContainerAdministrationException {
    try {
      List<String> subnetAddresses = Lists.newArrayList();
      subnetAddresses.add(subnetAddress);
      return removeListOfNfsSubnetWhitelist(subnetAddresses, containerId);
    } catch (ContainerAdministrationException cae) {
      throw new ContainerAdministrationException(cae);
    }
  }

  /**
   * Sets the address list, the container id and ADD on the shared command in one init call, then
   * casts execute's result to Boolean. Init must precede execute on every call because the same
   * command object also serves removeListOfNfsSubnetWhitelist with REMOVE.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_CONTAINER')")
  public PrimitiveDTO<Boolean> addListOfNfsSubnetWhitelist(List<String> subnetAddresses, String containerId)
      throws ContainerAdministrationException {
    try {
      updateContainerNfsWhitelist.init(subnetAddresses, containerId, OperationType.ADD);
      return PrimitiveDTO.wrap((Boolean) updateContainerNfsWhitelist.execute());
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * Identical to addListOfNfsSubnetWhitelist except that init receives REMOVE.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_CONTAINER')")
  public PrimitiveDTO<Boolean> removeListOfNfsSubnetWhitelist(List<String> subnetAddresses, String containerId)
      throws ContainerAdministrationException {
    try {
      updateContainerNfsWhitelist.init(subnetAddresses, containerId, OperationType.REMOVE);
      return PrimitiveDTO.wrap((Boolean) updateContainerNfsWhitelist.execute());
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * Copies the five filters into a new AlertRequestDTO and runs QueryAlerts with null in the
   * entity id slot, where getAlertsForContainer passes a container id; otherwise the two methods
   * are identical.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getContainerAlerts(Long startTimeInUsecs,
                                                       Long endTimeInUsecs,
                                                       Integer count,
                                                       Boolean resolved,
                                                       Boolean acknowledged)
      throws ContainerAdministrationException {
    try {
      // A fresh request object on each call, so filters from an earlier query are not carried into
      // this one.
      AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);
      queryAlerts.init(request, EntityType.CONTAINER, null);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new ContainerAdministrationException(ex);
    }
  }

  /**
   * Builds the same request as getContainerAlerts, but passes id as the third init argument.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getAlertsForContainer(String id,
                                                          Long startTimeInUsecs,
                                                          Long endTimeInUsecs,
                                                          Integer count,
                                                          Boolean resolved,
                                                          Boolean acknowledged)
      throws ContainerAdministrationException {
    try {
      AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);
      queryAlerts.init(request, EntityType.CONTAINER, id);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new ContainerAdministrationException(ex);
    }
  }

  /**
   * EventRequestDTO gets no resolved flag here, so only the time range, count and acknowledged
   * filter are set. As in getContainerAlerts, the entity id slot receives null, and the results
   * come back typed as AlertDTO.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getContainerEvents(Long startTimeInUsecs,
                                                       Long endTimeInUsecs,
                                                       Integer count,
                                                       Boolean acknowledged)
      throws ContainerAdministrationException {
    try {
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      getEvents.init(request, EntityType.CONTAINER, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new ContainerAdministrationException(ex);
    }
  }

  /**
   * Same as getContainerEvents, but id is passed to init.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getEventsForContainer(String id,
                                                          Long startTimeInUsecs,
                                                          Long endTimeInUsecs,
                                                          Integer count,
                                                          Boolean acknowledged)
      throws ContainerAdministrationException {
    try {
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      getEvents.init(request, EntityType.CONTAINER, id);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new ContainerAdministrationException(ex);
    }
  }

  /**
   * The VDiskListFilterDTO of type VDISKS_IN_CONTAINER is built before the try, so a failure while
   * building it is not wrapped; only the setParameter, execute and getResult steps are.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<VDiskDTO> getVDisksInContainer(String ctrId)
      throws ContainerAdministrationException {
    VDiskListFilterDTO filter = new VDiskListFilterDTO();
    filter.setContainerId(ctrId);
    filter.setRequestType(VDiskListFilterDTO.VdiskFilterType.VDISKS_IN_CONTAINER);
    try {
      getVDisks.setParameter(filter);
      getVDisks.execute();
      return getVDisks.getResult();
    } catch (Exception e) {
      throw new ContainerAdministrationException(e);
    }
  }

  /**
   * The setters are the only way the command fields are assigned; each one replaces the instance
   * that every later call of the matching operation will use.
   */
  public void setAddContainer(AddContainer addContainer) {
    this.addContainer = addContainer;
  }

  public void setUpdateContainer(UpdateContainer updateContainer) {
    this.updateContainer = updateContainer;
  }

  public void setMarkContainerForRemoval(MarkContainerForRemoval markContainerForRemoval) {
    this.markContainerForRemoval = markContainerForRemoval;
  }

  public void setCreateNfsDatastore(CreateNfsDatastore createNfsDatastore) {
    this.createNfsDatastore = createNfsDatastore;
  }

  public void setGetNfsDatastores(GetNfsDatastores getNfsDatastores) {
    this.getNfsDatastores = getNfsDatastores;
  }

  public void setDeleteNfsDatastore(DeleteNfsDatastore deleteNfsDatastore) {
    this.deleteNfsDatastore = deleteNfsDatastore;
  }

  public void setUpdateContainerNfsWhitelist(UpdateContainerNfsWhitelist updateContainerNfsWhitelist) {
    this.updateContainerNfsWhitelist = updateContainerNfsWhitelist;
  }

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
}
