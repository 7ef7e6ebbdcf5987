/*
 * Disk administration calls are served by handing each request to a command object held in a
 * field, which the setters below inject. A method first passes its arguments to the command (init,
 * setDiskId or setDisks), then calls execute, then reads the answer from getResult or from
 * execute's return value. All of the public methods except updateStorageTierOfDisk and editDisk
 * catch every exception and rethrow it wrapped in DiskAdministrationException.
 * updateStorageTierOfDisk and editDisk build a one-element list and send it through the private
 * editDisks helper.
 */
package com.brimera.prism.services.appliance.configuration;

import com.google.common.collect.Lists;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.appliance.configuration.DeleteDiskTombstoneEntries;
import com.brimera.prism.commands.appliance.configuration.GetDiskTombstoneEntries;
import com.brimera.prism.commands.appliance.configuration.GetEntities;
import com.brimera.prism.commands.appliance.configuration.GetEntity;
import com.brimera.prism.commands.appliance.configuration.MarkDiskForRemoval;
import com.brimera.prism.commands.appliance.configuration.MarkDiskOnline;
import com.brimera.prism.commands.appliance.configuration.UpdateDisks;
import com.brimera.prism.commands.stats.GetHealthSummaryForEntityType;
import com.brimera.prism.commands.stats.GetStats;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.appliance.configuration.DiskDTO;
import com.brimera.prism.dto.appliance.configuration.DiskTombstoneDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.exception.appliance.configuration.DiskAdministrationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class DiskAdministrationImpl implements DiskAdministration {

  /**
   * Each command is a single instance per service object, so every call to a method reuses the
   * same command and overwrites the arguments it was given by the previous call.
   */
  private UpdateDisks updateDisks;
  private MarkDiskForRemoval markDiskForRemoval;
  private MarkDiskOnline markDiskOnline;
  private GetStats getStats;
  private GetEntities getEntities;
  private GetEntity getEntity;
  private QueryAlerts queryAlerts;
  private GetEvents getEvents;
  private GetHealthSummaryForEntityType getHealthSummaryForEntityType;
  private GetDiskTombstoneEntries getDiskTombstoneEntries;
  private DeleteDiskTombstoneEntries deleteDiskTombstoneEntries;

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_DISK')")
  public DiskDTO getDisk(String diskId) throws DiskAdministrationException {
    try {
      // String.valueOf on a null diskId yields the text "null", so a null id is sent to the
      // command as that four-letter string, not as null.
      getEntity.init(EntityType.DISK, String.valueOf(diskId));
      getEntity.execute();
      // Only the first element of the result is returned. An empty result throws
      // IndexOutOfBoundsException, and a non-disk element throws ClassCastException; both are
      // caught below and wrapped.
      return (DiskDTO) getEntity.getResult().get(0);
    } catch (Exception e) {
      throw new DiskAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_LIST_DISKS')")
  public EntityCollection<DiskDTO> getDisks(
    Integer count, String filterCriteria, String sortCriteria) throws DiskAdministrationException {
    try {
      // count, filterCriteria and sortCriteria are passed through unchanged, including nulls; the
      // entity type is fixed to DISK.
      getEntities.init(EntityType.DISK, count, filterCriteria, sortCriteria);
      getEntities.execute();
      return getEntities.getResult();
    } catch (Exception e) {
      throw new DiskAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<DiskTombstoneDTO> getDiskTombstoneEntries() throws DiskAdministrationException {
    try {
      // This command takes no arguments, so execute is called without any init step.
      getDiskTombstoneEntries.execute();
      return getDiskTombstoneEntries.getResult();
    } catch (Exception e) {
      throw new DiskAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_LIST_DISKS')")
  public StatsResponse getDiskStats(String entityId, List<String> metrics, long startTimeInUsecs,
                    long endTimeInUsecs, int samplingInterval) throws DiskAdministrationException {
    try {
      // The time range is in microseconds and is passed through unchecked. For example, start
      // 1000000 and end 2000000 ask for one second of samples at the given interval.
      getStats.init(EntityType.DISK, String.valueOf(entityId), metrics, startTimeInUsecs,
        endTimeInUsecs, samplingInterval);
      getStats.execute();
      return getStats.getResult();
    } catch (Exception e) {
      throw new DiskAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_DISK')")
  public PrimitiveDTO<Boolean> updateStorageTierOfDisk(String diskId, PrimitiveDTO<String> storageTierName)
    throws DiskAdministrationException {
    // The DiskDTO built here carries only the id and the new tier name, so the update sent to
    // editDisks describes only those two fields. This method has no try block. A null
    // storageTierName therefore raises a NullPointerException here that is not wrapped in
    // DiskAdministrationException.
    List<DiskDTO> disks = new ArrayList<>();
    DiskDTO aDisk = new DiskDTO();
    aDisk.setId(diskId);
    aDisk.setStorageTierName(storageTierName.getValue());
    disks.add(aDisk);
    return editDisks(disks);
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_DELETE_DISK')")
  public PrimitiveDTO<Boolean> beginRemoveDisk(String diskId, boolean force)
    throws DiskAdministrationException {
    try {
      // The force flag goes to the removal command unchanged. The command's execute result is cast
      // to Boolean, so a result of any other type ends in a wrapped ClassCastException.
      markDiskForRemoval.init(diskId, force);
      return PrimitiveDTO.wrap((Boolean) markDiskForRemoval.execute());
    } catch (Exception e) {
      throw new DiskAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> deleteDiskTombstoneEntry(String diskSerialNumber)
          throws DiskAdministrationException {
    try {
      // The single serial number is placed in a one-element list because the delete command
      // accepts a list of serials.
      List<String> diskSerialNumbers = Lists.newArrayList(diskSerialNumber);
      deleteDiskTombstoneEntries.init(diskSerialNumbers);
      return PrimitiveDTO.wrap((Boolean) deleteDiskTombstoneEntries.execute());
    } catch (Exception e) {
      throw new DiskAdministrationException(e);
    }
  }

  /**
   * Modify an existing disk's properties.
   *
   * @param disk Disk DTO
   *
   * @return true if the operation succeeds
   */
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_DISK')")
  @Override
  public PrimitiveDTO<Boolean> editDisk(DiskDTO disk)
    throws DiskAdministrationException {
    // Only DiskAdministrationException is caught here, and it is wrapped inside a new one. A
    // failure from editDisks therefore reaches the caller two levels deep in the cause chain.
    try {
      List<DiskDTO> disks = Lists.newArrayList();
      disks.add(disk);

      return editDisks(disks);
    } catch (DiskAdministrationException dae) {
      throw new DiskAdministrationException(dae);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_DISK')")
  public PrimitiveDTO<Boolean> markDiskOnline(String diskId)
    throws DiskAdministrationException {
    try {
      // This command takes its argument through setDiskId rather than an init method, and the
      // value comes back from execute instead of from getResult.
      markDiskOnline.setDiskId(diskId);
      return PrimitiveDTO.wrap((Boolean) markDiskOnline.execute());
    } catch (Exception e) {
      throw new DiskAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getDiskAlerts(Long startTimeInUsecs,
                          Long endTimeInUsecs, Integer count, Boolean resolved,
                          Boolean acknowledged) throws DiskAdministrationException {
    try {
      // The five filter values are copied into a fresh request on every call. Nulls are passed
      // through as they are.
      AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);
      // A null entity id is passed here, whereas getAlertsForDisk passes the caller's id. These
      // two arguments are the only difference between the two methods.
      queryAlerts.init(request, EntityType.DISK, null);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new DiskAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getAlertsForDisk(String id,
                           Long startTimeInUsecs, Long endTimeInUsecs,
                           Integer count, Boolean resolved,
                           Boolean acknowledged) throws DiskAdministrationException {
    try {
      // This builds the same request as getDiskAlerts, but the caller's id is passed to the
      // command as the entity id.
      AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);
      queryAlerts.init(request, EntityType.DISK, id);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new DiskAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getDiskEvents(Long startTimeInUsecs,
                          Long endTimeInUsecs, Integer count, Boolean acknowledged)
    throws DiskAdministrationException {
    try {
      // Event requests have no resolved flag, unlike alert requests; only the time range, count
      // and acknowledged flag are set.
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      // As in getDiskAlerts, a null entity id is passed here, while getEventsForDisks passes the
      // caller's id.
      getEvents.init(request, EntityType.DISK, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new DiskAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getEventsForDisks(String id,
                          Long startTimeInUsecs, Long endTimeInUsecs,
                          Integer count, Boolean acknowledged)
    throws DiskAdministrationException {
    try {
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      // The disk id goes to the events command here. Apart from that id, this call is the same as
      // the one in getDiskEvents.
      getEvents.init(request, EntityType.DISK, id);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new DiskAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public EntityTypeHealthCheckSummaryDTO getHealthCheckSummaryForDisks(String filterCriteria,
    boolean detailedSummary) throws DiskAdministrationException {
    try {
      // detailedSummary is passed straight through and the entity type is fixed to DISK. Any
      // filterCriteria, including null, goes to the command as given.
      getHealthSummaryForEntityType.init(EntityType.DISK, filterCriteria, detailedSummary);
      getHealthSummaryForEntityType.execute();
      return getHealthSummaryForEntityType.getResult();
    } catch (Exception e) {
      throw new DiskAdministrationException(e);
    }
  }

  /**
   * Applies the given disk updates through the update command.
   *
   * @param disks the collection of disk parameters to be edited
   *
   * @return true if the operation succeeds.
   */
  private PrimitiveDTO<Boolean> editDisks(Collection<DiskDTO> disks)
    throws DiskAdministrationException {
    try {
      // The collection is handed to the command as is; this method does no validation of the disks
      // it contains. Any exception from setDisks, execute or the Boolean cast is wrapped in
      // DiskAdministrationException.
      updateDisks.setDisks(disks);
      return PrimitiveDTO.wrap((Boolean) updateDisks.execute());
    } catch (Exception e) {
      throw new DiskAdministrationException(e);
    }
  }

  /**
   * Each setter stores one command. The setters must all be called before use, because a method
   * whose command was never set fails with a NullPointerException, which is then wrapped like any
   * other error.
   */
  public void setUpdateDisks(UpdateDisks updateDisks) {
    this.updateDisks = updateDisks;
  }

  public void setMarkDiskForRemoval(MarkDiskForRemoval markDiskForRemoval) {
    this.markDiskForRemoval = markDiskForRemoval;
  }

  public void setMarkDiskOnline(MarkDiskOnline markDiskOnline) {
    this.markDiskOnline = markDiskOnline;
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

  public void setGetHealthSummaryForEntityType(GetHealthSummaryForEntityType getHealthSummaryForEntityType) {
    this.getHealthSummaryForEntityType = getHealthSummaryForEntityType;
  }

  public void setGetDiskTombstoneEntries(GetDiskTombstoneEntries getDiskTombstoneEntries) {
    this.getDiskTombstoneEntries = getDiskTombstoneEntries;
  }

  public void setDeleteDiskTombstoneEntries(DeleteDiskTombstoneEntries deleteDiskTombstoneEntries) {
    this.deleteDiskTombstoneEntries = deleteDiskTombstoneEntries;
  }
}
