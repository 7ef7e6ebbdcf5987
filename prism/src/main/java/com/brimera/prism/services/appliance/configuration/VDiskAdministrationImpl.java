package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.appliance.configuration.AddVDisk;
import com.brimera.prism.commands.appliance.configuration.DeleteVDisk;
import com.brimera.prism.commands.appliance.configuration.FastCloneIscsiVdisk;
import com.brimera.prism.commands.appliance.configuration.GetEntity;
import com.brimera.prism.commands.appliance.configuration.GetSnapshots;
import com.brimera.prism.commands.appliance.configuration.GetVDisks;
import com.brimera.prism.commands.appliance.configuration.SnapshotIscsiVdisk;
import com.brimera.prism.commands.appliance.configuration.SnapshotNfsFiles;
import com.brimera.prism.commands.appliance.configuration.UpdateVDisk;
import com.brimera.prism.commands.stats.GetStats;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.appliance.configuration.CreateFastClonesRequestDTO;
import com.brimera.prism.dto.appliance.configuration.IscsiVdiskFastCloneRequestDTO;
import com.brimera.prism.dto.appliance.configuration.IscsiVdiskSnapshotRequestDTO;
import com.brimera.prism.dto.appliance.configuration.NfsFileSnapshotResultDTO;
import com.brimera.prism.dto.appliance.configuration.NfsFileSnapshotSpecDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskListFilterDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskSnapshotsListFilterDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.exception.appliance.configuration.VDiskAdministrationException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

/**
 * VDiskAdministrationImpl is for performing vdisk administration operation.
 */
public class VDiskAdministrationImpl implements VDiskAdministration {

  /**
   * Command to get VDisks
   */
  private GetVDisks getVDisks;

  /**
   * Command to get VDisk snapshots
   */
  private GetSnapshots getSnapshots;

  /**
   * Command to add VDisk
   */
  private AddVDisk addVDisk;

  /**
   * Command to update VDisk
   */
  private UpdateVDisk updateVDisk;

  /**
   * Command to delete VDisk
   */
  private DeleteVDisk deleteVDisk;

  /**
   * Command to snapshot iscsi vdisk
   */
  private SnapshotIscsiVdisk snapshotIscsiVDisk;

  /**
   * Command to fastclone iscsi vdisk
   */
  private FastCloneIscsiVdisk fastCloneIsciVDisk;

  /**
   * Command to snapshot nfs files
   */
  private SnapshotNfsFiles snapshotNfsFiles;

  /**
   * Command to get stats.
   */
  private GetStats getStats;

  /**
   * Command to get a particular vdisk.
   */
  private GetEntity getEntity;

  /**
   * Command to query alerts for the entity.
   */
  private QueryAlerts queryAlerts;

  /**
   * Command to get events for the entity.
   */
  private GetEvents getEvents;

  /**
   * Add a Vdisk.
   *
   * @param aVDiskDTO A virtual disk.
   *
   * @return an object of VDiskDTO to represent status of a virtual disk.
   *
   * @throws VDiskAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_ADD_VDISK')")
  public VDiskDTO addVDisk(final VDiskDTO aVDiskDTO)
    throws VDiskAdministrationException {

    try {

      // The command is one instance held in a field, and it keeps its parameter and result between
      // calls. setParameter, execute and getResult must run in this order, and getResult returns
      // what the latest execute produced.
      addVDisk.setParameter(aVDiskDTO);
      addVDisk.execute();
      return addVDisk.getResult();
    } catch (final Exception e) {
      // Every failure, checked or unchecked, reaches the caller as VDiskAdministrationException
      // with the original as its cause. This includes a NullPointerException when the command was
      // never set.
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Delete a VDisk from the cluster.
   *
   * @param aVDiskName A virtual disk name.
   *
   * @return an object of PrimitveDTO type boolean, if deletion was
   * successful.
   *
   * @throws VDiskAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_DELETE_VDISK')")
  public PrimitiveDTO<Boolean> deleteVDisk(final String aVDiskName)
    throws VDiskAdministrationException {

    try {

      deleteVDisk.setParameter(aVDiskName);
      deleteVDisk.execute();
      // The command's Boolean result is wrapped so it can be returned as a PrimitiveDTO.
      return PrimitiveDTO.wrap(deleteVDisk.getResult());
    } catch (final Exception e) {
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Edit a Vdisk.
   *
   * @param aVDiskDTO A virtual disk.
   *
   * @return an object of PrimitveDTO type boolean, if edit was
   * successful.
   *
   * @throws VDiskAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_VDISK')")
  public PrimitiveDTO<Boolean> editVDisk(final VDiskDTO aVDiskDTO)
    throws VDiskAdministrationException {

    try {

      updateVDisk.setParameter(aVDiskDTO);
      updateVDisk.execute();
      return PrimitiveDTO.wrap(updateVDisk.getResult());
    } catch (final Exception e) {
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Get a list of VDisk.
   *
   * @param includeDeleted Includes deleted vdisks in the list.
   *
   * @param vdiskNames Names of the vdisks.
   *
   * @return a list of VDisk object.
   *
   * @throws VDiskAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<VDiskDTO> getAllVDisks(final boolean includeDeleted, final List<String> vdiskNames)
    throws VDiskAdministrationException {

    // The filter is built before the try, so a failure here is not wrapped; only the command calls
    // below are.
    final VDiskListFilterDTO            filter = new VDiskListFilterDTO();
    filter.setIncludeDeleted(includeDeleted);
    // A null list and an empty list are treated alike: no names are set and the request type is
    // NONE, so the filter does not narrow by name. Only a list with at least one entry switches to
    // VDISKS_BY_NAME.
    if (vdiskNames != null && vdiskNames.size() != 0) {
      filter.setVdiskNames(vdiskNames);
      filter.setRequestType(VDiskListFilterDTO.VdiskFilterType.VDISKS_BY_NAME);
    } else {
      filter.setRequestType(VDiskListFilterDTO.VdiskFilterType.NONE);
    }
    try {

      getVDisks.setParameter(filter);
      getVDisks.execute();
      return getVDisks.getResult();
    } catch (final Exception e) {
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Provides information about one VDisks.
   *
   * @param aVDiskName Name of the vdisk.
   *
   * @return vdisk
   *
   * @throws VDiskAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_VDISK')")
  public VDiskDTO getVDisk(final String aVDiskName)
    throws VDiskAdministrationException {

    try {

      getEntity.init(EntityType.VDISK, aVDiskName);
      getEntity.execute();
      // An empty result makes get(0) throw, and a result of another type makes the cast throw.
      // Both are caught below and reach the caller as VDiskAdministrationException.
      return (VDiskDTO) getEntity.getResult().get(0);
    } catch (final Exception e) {
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Fetches stats for the particular vdisk.
   *
   * @param name Name of the vdisk
   * @param metrics List of stats to be retreived
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs End time in microseconds
   * @param samplingInterval Sampling interval of the stats retreived
   * @return a stats object that contains stats for the
   * particular vdisk
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_VDISK')")
  public StatsResponse getVDiskStats(final String name, final List<String> metrics,
                                     final long startTimeInUsecs,
                                     final long endTimeInUsecs,
                                     final int samplingInterval)
    throws VDiskAdministrationException {

    try {
      // Start and end times are in microseconds. They and the sampling interval are passed on here
      // without any checks.
      getStats.init(EntityType.VDISK, name, metrics, startTimeInUsecs, endTimeInUsecs,
                  samplingInterval);
      getStats.execute();
      return getStats.getResult();
    } catch (final Exception e) {
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Takes a  snapshot of a vdisk.
   *
   * @param vDiskName Name of the vdisk.
   *
   * @param snapshotName Name of the snapshot
   *
   * @return the snapshot vdisk
   *
   * @throws VDiskAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_ADD_SNAPSHOT')")
  public VDiskDTO createSnapshot(final String vDiskName,
                                                        final PrimitiveDTO<String> snapshotName)
    throws VDiskAdministrationException {
    try {
      // snapshotName is dereferenced inside the try, so a null wrapper fails as
      // VDiskAdministrationException rather than as a bare NullPointerException.
      final IscsiVdiskSnapshotRequestDTO iscsiVdiskSnapshotRequestDTO =
        new IscsiVdiskSnapshotRequestDTO(vDiskName, snapshotName.getValue());

      snapshotIscsiVDisk.setParameter(iscsiVdiskSnapshotRequestDTO);
      snapshotIscsiVDisk.execute();
      return snapshotIscsiVDisk.getResult();
    } catch (final Exception e) {
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Takes a fast clones request for an snapshot of an iscsi vdisk.
   *
   * @param fastClonesDto which contains the vdisk name, snapshot name and clone names.
   *
   * @return success.
   *
   * @throws VDiskAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> createFastClones(
    final CreateFastClonesRequestDTO fastClonesDto)
    throws VDiskAdministrationException {
    try {
      // Only the vdisk name goes through the constructor. The snapshot name and clone names are
      // copied over with setters and passed on as they are.
      final IscsiVdiskFastCloneRequestDTO iscsiVdiskFastCloneRequestDTO =
        new IscsiVdiskFastCloneRequestDTO(fastClonesDto.getVdiskName());
      iscsiVdiskFastCloneRequestDTO.setSnapshotName(fastClonesDto.getSnapshotName());
      iscsiVdiskFastCloneRequestDTO.setCloneNames(fastClonesDto.getCloneNames());
      fastCloneIsciVDisk.setParameter(iscsiVdiskFastCloneRequestDTO);
      fastCloneIsciVDisk.execute();
      // The command's Boolean result is wrapped so it can be returned as a PrimitiveDTO.
      return PrimitiveDTO.wrap(fastCloneIsciVDisk.getResult());
    } catch (final Exception e) {
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Fetches snapshot for the particular vdisk.
   *
   * @param vDiskName Name of the vdisk
   * @return List of VDiskDTO
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_VDISK')")
  public List<VDiskDTO> getVDiskSnapshots(final String vDiskName)
    throws VDiskAdministrationException {

    // Only the vdisk name is set here, which narrows the list to that vdisk's snapshots. The
    // filter is built before the try, so failures here are not wrapped.
    final VDiskSnapshotsListFilterDTO filter = new VDiskSnapshotsListFilterDTO();
    filter.setvdiskName(vDiskName);

    try {

      getSnapshots.setParameter(filter);
      getSnapshots.execute();
      return getSnapshots.getResult();
    } catch (final Exception e) {
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Fetch all the snapshots.
   *
   * @return List of VDiskDTO
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_LIST_VDISKS')")
  public List<VDiskDTO> getAllSnapshots()
    throws VDiskAdministrationException {

    try {

      // No vdisk name and no snapshot name are set on this filter, so the command is asked for
      // every snapshot.
      final VDiskSnapshotsListFilterDTO filter = new VDiskSnapshotsListFilterDTO();
      getSnapshots.setParameter(filter);
      getSnapshots.execute();
      return getSnapshots.getResult();
    } catch (final Exception e) {
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Fetches snapshot for the name provided.
   *
   * @param snapshotName Name of the snapshot
   * @return VDiskDTO
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_LIST_VDISKS')")
  public VDiskDTO getSnapshotByName(final String snapshotName)
    throws VDiskAdministrationException {
    try {

      final VDiskSnapshotsListFilterDTO filter = new VDiskSnapshotsListFilterDTO();
      // Only the snapshot name is set, so the lookup is by snapshot name alone, across all vdisks.
      filter.setSnapshotName(snapshotName);
      getSnapshots.setParameter(filter);
      getSnapshots.execute();
      final List<VDiskDTO> result = getSnapshots.getResult();
      // The empty-result exception is thrown inside the try, so the catch below wraps it again.
      // Callers get a VDiskAdministrationException whose cause carries the "No such snapshot"
      // message.
      if (result.size() == 0) {
        throw new VDiskAdministrationException("No such snapshot");
      }
      // When several snapshots match, only the first element the command returned is used.
      return result.get(0);
    } catch (final Exception e) {
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Snapshot a list of nfs files or directories
   * @param specs
   *          snapshot specifications
   * @return returns a list of snapshot results
   * @throws VDiskAdministrationException
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_ADD_VDISK')")
  public List<NfsFileSnapshotResultDTO> snapshotNfsFiles(final List<NfsFileSnapshotSpecDTO> specs)
          throws VDiskAdministrationException {
    try {
      snapshotNfsFiles.setParameter(specs);
      snapshotNfsFiles.execute();
      return snapshotNfsFiles.getResult();
    } catch (final Exception e) {
      throw new VDiskAdministrationException(e);
    }
  }

  /**
   * Deletes a particular snapshot.
   *
   * @param aSnapshotName Name of the snapshot
   * @return PrimitiveDTO
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> deleteSnapshot(final String aSnapshotName)
    throws VDiskAdministrationException {

    // Snapshots are removed by name through the same delete command as vdisks. deleteVDisk already
    // wraps failures, so they are not wrapped a second time here.
    return deleteVDisk(aSnapshotName);
  }

  /**
   * Fetches the alerts for vdisk.
   *
   * @param startTimeInUsecs
   * @param endTimeInUsecs
   * @param count
   * @param resolved
   * @param acknowledged
   * @return EntityCollection<AlertDTO>
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getVDiskAlerts(final Long startTimeInUsecs, final Long endTimeInUsecs,
                                          final Integer count, final Boolean resolved, final Boolean acknowledged)
    throws VDiskAdministrationException {

    try {
      final AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);
      // The id passed here is null, which is what separates this list from getAlertsForVDisk. The
      // boxed arguments may be null and are handed to the request unchanged.
      queryAlerts.init(request, EntityType.VDISK, null);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new VDiskAdministrationException(ex);
    }
  }

  /**
   * Fetches the alerts for the vdisk
   *
   * @param id
   * @param startTimeInUsecs
   * @param endTimeInUsecs
   * @param count
   * @param resolved
   * @param acknowledged
   * @return EntityCollection<AlertDTO>
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getAlertsForVDisk(final String id, final Long startTimeInUsecs,
                                                          final Long endTimeInUsecs, final Integer count,
                                                          final Boolean resolved, final Boolean acknowledged)
    throws VDiskAdministrationException {
    try {
      final AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);
      // This is the same request as in getVDiskAlerts, but scoped by the given id.
      queryAlerts.init(request, EntityType.VDISK, id);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new VDiskAdministrationException(ex);
    }
  }

  /**
   * Fetches the events for the vdisk
   *
   * @param startTimeInUsecs
   * @param endTimeInUsecs
   * @param count
   * @param acknowledged
   * @return EntityCollection<AlertDTO>
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getVDiskEvents(final Long startTimeInUsecs,
          final Long endTimeInUsecs, final Integer count, final Boolean acknowledged)
    throws VDiskAdministrationException {
    try {
      final EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      // The id is null here, as in getVDiskAlerts. The event request carries no resolved flag.
      getEvents.init(request, EntityType.VDISK, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new VDiskAdministrationException(ex);
    }
  }

  /**
   * Fetches the events for the vdisk
   *
   * @param id
   * @param startTimeInUsecs
   * @param endTimeInUsecs
   * @param count
   * @param acknowledged
   * @return EntityCollection<AlertDTO>
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getEventsForVDisk(final String id,
          final Long startTimeInUsecs, final Long endTimeInUsecs, final Integer count,
          final Boolean acknowledged) throws VDiskAdministrationException {
    try {
      final EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      // This is the same request as in getVDiskEvents, but scoped by the given id.
      getEvents.init(request, EntityType.VDISK, id);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new VDiskAdministrationException(ex);
    }
  }

  /**
   * Sets getVDisks
   *
   * @param getVDisks
   */
  public void setGetVDisks(final GetVDisks getVDisks) {
    // Each command must be set through its setter before the matching operation runs. An unset
    // command fails inside that operation's try and is wrapped as VDiskAdministrationException.
    this.getVDisks = getVDisks;
  }

  /**
   * Sets GetSnapshots
   *
   * @param getSnapshots
   */
  public void setGetSnapshots(final GetSnapshots getSnapshots) {
    this.getSnapshots = getSnapshots;
  }

  /**
   * Sets addVDisk
   *
   * @param addVDisk
   */
  public void setAddVDisk(final AddVDisk addVDisk) {

    this.addVDisk = addVDisk;
  }

  /**
   * Sets updateVDisk
   *
   * @param updateVDisk
   */
  public void setUpdateVDisk(final UpdateVDisk updateVDisk) {

    this.updateVDisk = updateVDisk;
  }

  /**
   * Sets deleteVDisk
   *
   * @param deleteVDisk
   */
  public void setDeleteVDisk(final DeleteVDisk deleteVDisk) {

    this.deleteVDisk = deleteVDisk;
  }

  /**
   * Sets snapshotIscsiVDisk
   *
   * @param snapshotIscsiVDisk
   */
  public void setSnapshotIscsiVDisk(final SnapshotIscsiVdisk snapshotIscsiVDisk) {

    this.snapshotIscsiVDisk = snapshotIscsiVDisk;
  }

  /**
   * Sets fastCloneIscsiVdisk
   *
   * @param fastCloneIsciVDisk
   */
  public void setFastCloneIsciVDisk(final FastCloneIscsiVdisk fastCloneIsciVDisk) {

    this.fastCloneIsciVDisk = fastCloneIsciVDisk;
  }

  /**
   * Sets Nfs file snapshot task
   *
   * @param snapshotNfsFiles
   */
  public void setSnapshotNfsFiles(final SnapshotNfsFiles snapshotNfsFiles) {
    this.snapshotNfsFiles = snapshotNfsFiles;
  }

  /**
   * Sets getStats.
   *
   * @param getStats
   */
  public void setGetStats(final GetStats getStats) {
    this.getStats = getStats;
  }

  /**
   * Sets getEntity.
   *
   * @param getEntity
   */
  public void setGetEntity(final GetEntity getEntity) {
    this.getEntity = getEntity;
  }

  /**
   * Sets queryAlerts.
   */
  public void setQueryAlerts(final QueryAlerts queryAlerts) {
    this.queryAlerts = queryAlerts;
  }

  /**
   * Sets getEvents.
   */
  public void setGetEvents(final GetEvents getEvents) {
    this.getEvents = getEvents;
  }
}
