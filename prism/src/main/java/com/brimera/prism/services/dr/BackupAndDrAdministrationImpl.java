package com.brimera.prism.services.dr;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.dr.AddCronSchedules;
import com.brimera.prism.commands.dr.AddEntitiesToPd;
import com.brimera.prism.commands.dr.AddPdOobSchedule;
import com.brimera.prism.commands.dr.AddProtectionDomain;
import com.brimera.prism.commands.dr.ClearRetentionPolicies;
import com.brimera.prism.commands.dr.EnableDisableCronSchedules;
import com.brimera.prism.commands.dr.GetConsistencyGroups;
import com.brimera.prism.commands.dr.GetCronSchedules;
import com.brimera.prism.commands.dr.GetPdOobSchedules;
import com.brimera.prism.commands.dr.GetPdSnapshots;
import com.brimera.prism.commands.dr.GetPdStretchPolicy;
import com.brimera.prism.commands.dr.GetPendingActions;
import com.brimera.prism.commands.dr.GetPendingReplications;
import com.brimera.prism.commands.dr.GetProtectionDomains;
import com.brimera.prism.commands.dr.GetReplicationStatus;
import com.brimera.prism.commands.dr.GetSRAState;
import com.brimera.prism.commands.dr.GetUnprotectedVMs;
import com.brimera.prism.commands.dr.MarkPdActive;
import com.brimera.prism.commands.dr.MarkPdForRemoval;
import com.brimera.prism.commands.dr.MarkPdInactive;
import com.brimera.prism.commands.dr.ModifySnapshot;
import com.brimera.prism.commands.dr.RemoveCronSchedules;
import com.brimera.prism.commands.dr.RemoveEntitiesFromPd;
import com.brimera.prism.commands.dr.RemovePdOobSchedules;
import com.brimera.prism.commands.dr.RestoreDrSnapshot;
import com.brimera.prism.commands.dr.RollbackPd;
import com.brimera.prism.commands.dr.TrackOobSchedules;
import com.brimera.prism.commands.dr.UpdateCronSchedule;
import com.brimera.prism.commands.dr.UpdateMinSnapshots;
import com.brimera.prism.commands.dr.UpdatePdStretchPolicy;
import com.brimera.prism.commands.dr.UpdateReplicationStatus;
import com.brimera.prism.commands.dr.UpdateRetentionPolicies;
import com.brimera.prism.commands.dr.UpdateSRAState;
import com.brimera.prism.commands.stats.GetHealthSummaryForEntityType;
import com.brimera.prism.commands.stats.GetStats;
import com.brimera.prism.common.GetRequestParams;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.base.ChangeReplicationState;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.dr.AddRemoveEntityRequestDTO;
import com.brimera.prism.dto.dr.AddVMsToPdRequestDTO;
import com.brimera.prism.dto.dr.ConsistencyGroupDTO;
import com.brimera.prism.dto.dr.CronScheduleDTO;
import com.brimera.prism.dto.dr.OutOfBandSchedulePoliciesDTO;
import com.brimera.prism.dto.dr.PdPendingActionsDTO;
import com.brimera.prism.dto.dr.PendingReplicationDTO;
import com.brimera.prism.dto.dr.ProtectionDomainDTO;
import com.brimera.prism.dto.dr.ReplicationDTO;
import com.brimera.prism.dto.dr.RestoreEntitiesRequestDTO;
import com.brimera.prism.dto.dr.RetentionPolicyDTO;
import com.brimera.prism.dto.dr.SnapshotDTO;
import com.brimera.prism.dto.dr.StretchPolicyDTO;
import com.brimera.prism.dto.dr.StretchPolicyUpdateDTO;
import com.brimera.prism.dto.dr.TrackOobSchedulesRequestDTO;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.dto.stats.VMDTO;
import com.brimera.prism.exception.dr.BackupAndDrAdministrationException;
import com.brimera.prism.util.LogUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Exposes the backup and DR operations by handing each one to a command object that is injected
 * through a setter. Almost every method runs the same steps: init or setParameter loads the
 * arguments, execute runs the command, and getResult is read back from the same instance. Any
 * exception, checked or not, is rethrown as BackupAndDrAdministrationException, so callers only
 * ever catch that one type. Each method's PreAuthorize expression lists the roles allowed to call
 * it. Mutating operations name only ROLE_CLUSTER_ADMIN, and most reads also allow
 * ROLE_CLUSTER_VIEWER.
 */
@Slf4j
public class BackupAndDrAdministrationImpl implements BackupAndDrAdministration {
  /**
   * There is one command instance per operation, and it is reused on every call. Each call
   * re-initialises the instance before executing it, so the result has to be read before that same
   * command is initialised again. The order init, execute, getResult must stay as it is, because
   * getResult returns whatever the most recent execute left behind.
   */
  private AddProtectionDomain addProtectionDomain;
  private MarkPdForRemoval markPdForRemoval;
  private GetProtectionDomains getProtectionDomains;
  private MarkPdActive markPdActive;
  private RollbackPd rollbackPd;
  private MarkPdInactive markPdInactive;
  private GetPdSnapshots getPdSnapshots;
  private GetPdOobSchedules getPdOobSchedules;
  private RemovePdOobSchedules removePdOobSchedules;
  private GetConsistencyGroups getConsistencyGroups;
  private GetUnprotectedVMs getUnprotectedVMs;
  private RemoveEntitiesFromPd removeEntitiesFromPd;
  private RestoreDrSnapshot restoreDrSnapshot;
  private AddEntitiesToPd addEntitiesToPd;
  private AddPdOobSchedule addPdOobSchedule;
  private ModifySnapshot modifySnapshot;
  private UpdateReplicationStatus updateReplicationStatus;
  private GetReplicationStatus getReplicationStatus;
  private GetPendingActions getPendingActions;
  private TrackOobSchedules trackOobSchedules;
  private GetPendingReplications getPendingReplications;
  private QueryAlerts queryAlerts;
  private GetEvents getEvents;
  private GetStats getStats;
  private GetPdStretchPolicy getPdStretchPolicy;
  private UpdatePdStretchPolicy updatePdStretchPolicy;
  private AddCronSchedules addCronSchedule;
  private UpdateCronSchedule updateCronSchedule;
  private RemoveCronSchedules removeCronSchedule;
  private GetCronSchedules getCronSchedule;
  private UpdateRetentionPolicies updateRetentionPolicies;
  private ClearRetentionPolicies clearRetentionPolicies;
  private GetSRAState getSRAState;
  private UpdateSRAState updateSRAState;
  private UpdateMinSnapshots updateMinSnapshots;
  private EnableDisableCronSchedules enableDisableCronSchedules;
  private GetHealthSummaryForEntityType getHealthSummaryForEntityType;

  // -------------------------------------------Protection Domains----------------------------------

  /**
   * Add a Protection Domain
   *
   * @param pdName Unique name of the Protection Domain
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public ProtectionDomainDTO addProtectionDomain(
      final PrimitiveDTO<String> pdName) throws BackupAndDrAdministrationException {
    // Start and end markers bracket the call. The end marker sits in finally, so it is logged even
    // when the command throws.
    LogUtil.logMethodStart(log);
    try {
      // getValue unwraps the request body. If pdName itself is null, a NullPointerException is
      // raised here and reaches the caller wrapped like any other failure.
      addProtectionDomain.init(pdName.getValue());
      addProtectionDomain.execute();
      return addProtectionDomain.getResult();
    } catch (Exception ex) {
      // The stack trace goes to standard error in addition to being carried as the cause of the
      // wrapped exception.
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Marks a Protection Domain for removal
   *
   * @param pdName Unique name of Protection Domain
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> markProtectionDomainForRemoval(
      final String pdName) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      markPdForRemoval.setParameter(pdName);
      markPdForRemoval.execute();
      return markPdForRemoval.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Retrieve a list of Protection Domains
   *
   * @param names          List of Protection Domain names
   * @param includeDeleted Include deleted Protection Domains
   * @return List of Protection Domains
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<ProtectionDomainDTO> getProtectionDomains(
      final List<String> names, final boolean includeDeleted)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      getProtectionDomains.init(names, includeDeleted);
      getProtectionDomains.execute();
      return getProtectionDomains.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Retrieve a Protection Domain by name
   *
   * @param pdName Name of the Protection Domain
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public ProtectionDomainDTO getProtectionDomainByName(
      final String pdName) throws BackupAndDrAdministrationException {
    // Looks the domain up through getProtectionDomains with a one-element name list and
    // includeDeleted set to true. A domain that has been deleted can therefore still be returned
    // here.
    LogUtil.logMethodStart(log);
    try {
      final List<ProtectionDomainDTO> result =
          getProtectionDomains(Lists.newArrayList(pdName), true);
      // An empty result means no domain has this name. The exception thrown here is raised inside
      // the try, so the catch below wraps it again. Callers receive the "does not exist" message
      // as the cause of the outer exception.
      if (result.size() == 0) {
        throw new BackupAndDrAdministrationException(
            String.format("Protection domain '%s' does not exist", pdName));
      }
      // Only the first element is returned. Any further matches for the same name are ignored.
      return result.get(0);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Marks a Protection Domain to Active
   *
   * @param pdName     Unique name of Protection Domain
   * @param snapshotId Snapshot Id
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> markProtectionDomainActive(
      final String pdName, final PrimitiveDTO<String> snapshotId)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // Both arguments go to the command. The snapshot id is optional, so may the wrapper be.
      markPdActive.init(pdName, snapshotId == null ? null : snapshotId.getValue());
      markPdActive.execute();
      return markPdActive.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Rolls back a Protection Domain which is active.
   *
   * @param pdName     Unique name of Protection Domain
   * @param snapshotId Snapshot Id
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> rollbackProtectionDomain(
      final String pdName, final PrimitiveDTO<String> snapshotId)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      rollbackPd.init(pdName, snapshotId.getValue());
      rollbackPd.execute();
      return rollbackPd.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Marks a Protection Domain to Inactive
   *
   * @param pdName Unique name of Protection Domain
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> markProtectionDomainInactive(
      final String pdName) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // Passing a null site is the only thing that separates this from migrateProtectionDomain,
      // which uses the same command and passes a site name as the second argument.
      markPdInactive.init(pdName, null);
      markPdInactive.execute();
      return markPdInactive.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Used to invoke a migration of an active
   * Protection Domain to another site.
   *
   * @param pdName Unique name of Protection Domain
   * @param failoverSite Failover site name (Optional)
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> migrateProtectionDomain(
      final String pdName,
      final PrimitiveDTO<String> failoverSite) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // The site is optional. When the wrapper holds null, this call does exactly what
      // markProtectionDomainInactive does. When the wrapper itself is null, getValue throws, and
      // the failure is wrapped.
      final String siteOptional = failoverSite.getValue();
      markPdInactive.init(pdName, siteOptional);
      markPdInactive.execute();
      return markPdInactive.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Restore entities
   *
   * @param pdName  Protection Domain name.
   * @param request Restore request
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> restoreEntities(
      final String pdName,
      final RestoreEntitiesRequestDTO request) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // Both the domain name and the whole request object are passed on unchanged.
      restoreDrSnapshot.init(pdName, request);
      restoreDrSnapshot.execute();
      return restoreDrSnapshot.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Retrieve a collection of snapshots
   *
   * @param count        Maximum number of results.
   * @param fiqlFilter   FIQL filter.
   * @param sortCriteria Sort criteria.
   * @param fullDetails  Include full details.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<SnapshotDTO> getAllProtectionDomainSnapshots(
      final Integer count, final String fiqlFilter,
      final String sortCriteria, final boolean fullDetails)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // count may be null because it is an Integer. It is stored as the limit without any check,
      // and the same applies to the filter and sort strings.
      GetRequestParams<SnapshotDTO> params = new GetRequestParams<>(SnapshotDTO.class);

      params.setLimit(count);
      params.setFiqlFilter(fiqlFilter);
      params.setSortCriteria(sortCriteria);

      // The first argument is null here, while getSnapshotsForPd passes a domain name. That is the
      // only difference between the two methods. The fourth argument is false in both.
      getPdSnapshots.init(null, null, params, false, fullDetails);
      getPdSnapshots.execute();
      return getPdSnapshots.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }


  /**
   * Retrieve snapshots from a particular Protection Domain
   *
   * @param pdName       Unique name of Protection Domain
   * @param count        Maximum number of results.
   * @param fiqlFilter   FIQL filter.
   * @param sortCriteria Sort criteria.
   * @param fullDetails  Include full details.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<SnapshotDTO> getSnapshotsForPd(
      final String pdName, final Integer count,
      final String fiqlFilter, final String sortCriteria, final boolean fullDetails)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      GetRequestParams<SnapshotDTO> params = new GetRequestParams<>(SnapshotDTO.class);

      params.setLimit(count);
      params.setFiqlFilter(fiqlFilter);
      params.setSortCriteria(sortCriteria);

      // Same as getAllProtectionDomainSnapshots, except that the command is given pdName.
      getPdSnapshots.init(pdName, null, params, false, fullDetails);
      getPdSnapshots.execute();
      return getPdSnapshots.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Add an out of band schedule for a protection domain
   *
   * @param pdName                  Name of the Protection Domain
   * @param outOfBandSchedulePolicy Out of Band Schedule
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public OutOfBandSchedulePoliciesDTO.Schedule addOutOfBandSchedule(
      final String pdName,
      final OutOfBandSchedulePoliciesDTO.Schedule outOfBandSchedulePolicy)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      addPdOobSchedule.init(pdName, outOfBandSchedulePolicy);
      addPdOobSchedule.execute();
      return addPdOobSchedule.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * @param pdNames pdNames Name of the Protection Domains
   * @return List of Out of Band Schedules
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<OutOfBandSchedulePoliciesDTO> getOutOfBandSchedules(
      final List<String> pdNames) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // The whole name list is handed over as the single parameter. There is no per-name loop
      // here.
      getPdOobSchedules.setParameter(pdNames);
      getPdOobSchedules.execute();
      return getPdOobSchedules.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * @param pdName pdName Name of the Protection Domain
   * @return List of Out of Band Schedules
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<OutOfBandSchedulePoliciesDTO> getOutOfBandSchedulesForPd(
      final String pdName) throws BackupAndDrAdministrationException {
    // Wraps the single name in a one-element list and delegates. Logging and exception wrapping
    // happen inside getOutOfBandSchedules.
    return getOutOfBandSchedules(Lists.newArrayList(pdName));
  }

  /**
   * Remove Out of Band Schedule(s).
   *
   * @param pdName               Name of the Protection Domain
   * @param aperiodicScheduleIds List of Schedule Ids
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> removeOutOfBandSchedules(
      final String pdName, final List<Long> aperiodicScheduleIds)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // Removes every id in the list in one command run.
      removePdOobSchedules.init(pdName, aperiodicScheduleIds);
      removePdOobSchedules.execute();
      return removePdOobSchedules.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Remove an Out of Band Schedule
   *
   * @param pdName name of the Protection Domain
   * @param id     Out of Band Schedule Id.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> removeOutOfBandSchedule(
      final String pdName, final Long id)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // The single id becomes a one-element list, so the same command serves both the single and
      // the batch removal.
      removePdOobSchedules.init(pdName, Lists.newArrayList(id));
      removePdOobSchedules.execute();
      return removePdOobSchedules.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Retrieve a set Consistency Groups
   *
   * @param protectionDomainNames List of Protection Domain Names
   * @param consistencyGroupNames List of Consistency Groups Names
   * @param includeDeleted        Include deleted Consistency Groups
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<ConsistencyGroupDTO> getConsistencyGroups(
      final List<String> protectionDomainNames,
      final List<String> consistencyGroupNames, final boolean includeDeleted)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // Both name lists, and the includeDeleted flag, are passed through unchanged.
      getConsistencyGroups.init(protectionDomainNames,
          consistencyGroupNames, includeDeleted);
      getConsistencyGroups.execute();
      return getConsistencyGroups.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Retrieve a set Consistency Groups protected by a
   * Protection Domain
   *
   * @param name Name of the Protection Domain
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<ConsistencyGroupDTO> getConsistencyGroupsInPd(
      final String name) throws BackupAndDrAdministrationException {
    // Passes null for consistency group names and false for includeDeleted. The result is limited
    // to the named domain, with deleted groups excluded.
    return getConsistencyGroups(Lists.newArrayList(name), null, false);
  }

  /**
   * Retrieve unprotected virtual machines
   *
   * @param hostIds        List of Host Ids.
   * @param vmNames        List of Virtual Machine Names
   * @param containerNames List of Container Names
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<VMDTO> getUnprotectedVms(
      final List<Long> hostIds, final List<String> vmNames,
      final List<String> containerNames) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // The three filter lists are passed as given and may each be null.
      getUnprotectedVMs.init(hostIds, vmNames, containerNames);
      getUnprotectedVMs.execute();
      return getUnprotectedVMs.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Add entities to protection domain
   *
   * @param pdName     Unique name of the Protection Domain
   * @param addRequest Add Entites to a Protection Domain Request
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public ProtectionDomainDTO addEntitiesToProtectionDomain(
      final String pdName,
      final AddRemoveEntityRequestDTO addRequest) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      addRequest.setProtectionDomainName(pdName);
      addEntitiesToPd.init(addRequest);
      addEntitiesToPd.execute();
      return addEntitiesToPd.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * @param pdName  Unique name of the Protection Domain
   * @param request Add Vms to protection domain request
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public ProtectionDomainDTO addVmsByNamesToProtectionDomain(
      final String pdName,
      final AddVMsToPdRequestDTO request) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      addEntitiesToPd.init(pdName, request);
      addEntitiesToPd.execute();
      return addEntitiesToPd.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Remove entities from a protection domain
   *
   * @param pdName  Unique name of the Protection Domain
   * @param request Remove entities from a Protection Domain Request
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public ProtectionDomainDTO removeEntitiesFromProtectionDomain(
      final String pdName, final AddRemoveEntityRequestDTO request)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      removeEntitiesFromPd.init(pdName,
          request.getVmNames(), request.getFilePaths());
      removeEntitiesFromPd.execute();
      return removeEntitiesFromPd.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Remove virtual machines from a protection domain
   *
   * @param pdName  Name of the Protection Domain
   * @param vmNames List of Virtual Machine Names
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public ProtectionDomainDTO removeVmsFromProtectionDomain(
      final String pdName, final List<String> vmNames) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // Passes null for file paths, so only the VMs named in vmNames are sent to the command.
      removeEntitiesFromPd.init(pdName, vmNames, null);
      removeEntitiesFromPd.execute();
      return removeEntitiesFromPd.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Used to update the state of a
   * replication for a Protection Domain.
   *
   * @param pdName        Unique Name of the Protection Domain
   * @param replicationId Replication Id
   * @param state         New replication state
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> updateReplication(
      final String pdName, final long replicationId,
      final PrimitiveDTO<String> state) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // The single replication id becomes a one-element list. The new state is passed on as the
      // raw string taken from the wrapper.
      updateReplicationStatus.init(pdName,
          Lists.newArrayList(replicationId), state.getValue());
      updateReplicationStatus.execute();
      return updateReplicationStatus.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Aborts a replication for a Protection Domain.
   *
   * @param pdName        Unique Name of the Protection Domain
   * @param replicationId Replication Id
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> abortReplication(
      final String pdName,
      final long replicationId) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // Same command as updateReplication, but the state string comes from
      // ChangeReplicationState.ABORT instead of from the caller.
      updateReplicationStatus.init(pdName,
          Lists.newArrayList(replicationId), ChangeReplicationState.ABORT.getState());
      updateReplicationStatus.execute();
      return updateReplicationStatus.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Retrieve replications for Protection Domains
   *
   * @param protectionDomainNames List of Protection Domain Names
   * @param remoteSiteNames       List of Remote Site Names
   * @return List of Replications
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<ReplicationDTO> getReplications(
      final List<String> protectionDomainNames,
      final List<String> remoteSiteNames) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // Both lists may be null and are passed through unchanged.
      getReplicationStatus.init(protectionDomainNames, remoteSiteNames);
      getReplicationStatus.execute();
      return getReplicationStatus.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Retrieve replications for a Protection Domain
   *
   * @param pdName Unique Name of the Protection Domain
   * @return List of Replications
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<ReplicationDTO> getReplicationsForPd(
      final String pdName) throws BackupAndDrAdministrationException {
    // Passes null remote site names, so results are narrowed by domain name only.
    return getReplications(Lists.newArrayList(pdName), null);
  }

  /**
   * Removes snapshots from a Protection Domain.
   *
   * @param pdName      Protection Domain name
   * @param snapshotIds List of Snapshot Ids
   * @return Boolean Operation Status
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> removeSnapshots(
      final String pdName,
      final List<String> snapshotIds) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // The map has exactly one entry: the domain name mapped to its snapshot ids. The map is
      // built fresh on every call, so nothing carries over between calls.
      Map<String, List<String>> idsMap = Maps.newHashMap();
      idsMap.put(pdName, snapshotIds);
      // The third argument is false here and true in retainSnapshots and modifySnapshot. The
      // fourth argument is a retain time, which only modifySnapshot supplies. Those two arguments
      // are the only differences among the three methods.
      modifySnapshot.init(idsMap, null, false, null);
      modifySnapshot.execute();
      // Returns true whenever execute finishes without throwing. The command's own result is never
      // read, so the only way to signal failure is an exception.
      return PrimitiveDTO.wrap(true);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Removes a single snapshot
   *
   * @param pdName     Protection Domain name
   * @param snapshotId Snapshot Id
   * @return Boolean Operation Status
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> removeSnapshot(
      final String pdName,
      final String snapshotId) throws BackupAndDrAdministrationException {
    // Wraps the single id in a list and reuses removeSnapshots, including its logging and error
    // handling.
    return removeSnapshots(pdName, Lists.newArrayList(snapshotId));
  }

  /**
   * Retains snapshots of a Protection Domain.
   *
   * @param pdName      Protection Domain name
   * @param snapshotIds List of Snapshot Ids
   * @return Boolean Operation Status
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> retainSnapshots(
      final String pdName,
      final List<String> snapshotIds) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      Map<String, List<String>> idsMap = Maps.newHashMap();
      idsMap.put(pdName, snapshotIds);
      // Same map and command as removeSnapshots, but with the flag set to true and no retain time.
      modifySnapshot.init(idsMap, null, true, null);
      modifySnapshot.execute();
      return PrimitiveDTO.wrap(true);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Modifies a snapshot
   *
   * @param pdName          Protection Domain name
   * @param snapshotId      Snapshot Id
   * @param retainTimeUsecs Expected end time for the snapshot in usec
   * @return Boolean Operation Status
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> modifySnapshot(
      final String pdName,
      final String snapshotId, final PrimitiveDTO<Long> retainTimeUsecs)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      Map<String, List<String>> idsMap = Maps.newHashMap();
      idsMap.put(pdName, Lists.newArrayList(snapshotId));
      // retainTimeUsecs is an end time in microseconds, not a duration. For example, a snapshot
      // created at T microseconds and kept one more day ends at T + 86,400,000,000. A null wrapper
      // fails in getValue and is wrapped.
      modifySnapshot.init(idsMap, null, true, retainTimeUsecs.getValue());
      modifySnapshot.execute();
      return PrimitiveDTO.wrap(true);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * @param pdNames Names of the Protection Domains
   * @return List of Records About Their Pending State
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<PdPendingActionsDTO> getPendingActions(
      final List<String> pdNames) throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // The name list is passed as one parameter.
      getPendingActions.setParameter(pdNames);
      getPendingActions.execute();
      return getPendingActions.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * @param pdName Unique Name of the Protection Domain
   * @return List of Records About It's Pending State
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<PdPendingActionsDTO> getPendingActionsForPd(
      final String pdName) throws BackupAndDrAdministrationException {
    // Wraps the single name in a list and delegates to getPendingActions.
    return getPendingActions(Lists.newArrayList(pdName));
  }

  /**
   * List replications for an out of band schedule
   *
   * @param protectionDomainName Name of the Protection Domain
   * @param scheduleId           Out Of Band Schedule Id
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<ReplicationDTO> trackReplicationForOobSchedule(
      final String protectionDomainName, final Long scheduleId)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // The request always holds exactly one schedule id, for the one domain given.
      TrackOobSchedulesRequestDTO request = new TrackOobSchedulesRequestDTO();
      request.setProtectionDomainName(protectionDomainName);
      request.setIds(Lists.newArrayList(scheduleId));

      trackOobSchedules.setParameter(request);
      trackOobSchedules.execute();
      return trackOobSchedules.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * This gets the pending replications for protection domains
   * and remote target sites.
   *
   * @param names           List of Protection Domain Names
   * @param remoteSiteNames List Remote Site Names
   * @return List of Pending Replication Details
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<PendingReplicationDTO> getProtectionDomainPendingReplications(
      final List<String> names,
      final List<String> remoteSiteNames)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // Both lists may be null and are passed through unchanged.
      getPendingReplications.init(names, remoteSiteNames);
      getPendingReplications.execute();
      return getPendingReplications.getResult();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * This gets the pending replications for a protection domain
   * and remote target sites.
   *
   * @param protectionDomainName Unique Name of the Protection Domain
   * @param remoteSiteName       List Remote Site Names
   * @return List of Pending Replications Details
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<PendingReplicationDTO> getPendingReplicationsInPd(
      final String protectionDomainName,
      final List<String> remoteSiteName) throws BackupAndDrAdministrationException {
    // Wraps the single domain name in a list and reuses the multi-domain lookup. The remote site
    // list is passed unchanged.
    return getProtectionDomainPendingReplications(Lists.newArrayList(protectionDomainName),
        remoteSiteName);
  }

  /**
   * Retrieve a collection of protection domain
   * alerts occurring on this cluster
   *
   * @param startTimeInUsecs Start time
   * @param endTimeInUsecs   End time
   * @param limit            Limit
   * @param isresolved       Is resolved
   * @param isAcknowledged   Is Acknowledged
   * @return Collection of Alerts
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getProtectionDomainAlerts(
      final Long startTimeInUsecs,
      final Long endTimeInUsecs,
      final Integer limit,
      final Boolean isresolved,
      final Boolean isAcknowledged)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      // Unlike the domain operations above, the alert and event methods do not print a stack trace
      // before wrapping.
      log.debug("Request to get alerts");
      // All filter fields are boxed types and may be null. Each is copied into the request without
      // checks or defaults.
      AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(limit);
      request.setResolved(isresolved);
      request.setAcknowledged(isAcknowledged);

      // The entity name is null, so the query is scoped only by the PROTECTION_DOMAIN type.
      // getAlertsForProtectionDomain passes a name instead.
      queryAlerts.init(request, EntityType.PROTECTION_DOMAIN, null);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Retrieve a collection of protection domain
   * alerts occurring on this cluster
   *
   * @param protectionDomainName Unique Name of the Protection Domain
   * @param startTimeInUsecs       Start Time
   * @param endTimeInUsecs         End Time
   * @param count                  Count
   * @param isResolved             Is Resolved
   * @param isAcknowledged         Is Acknowledged
   * @return Collection of Alerts
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getAlertsForProtectionDomain(
      final String protectionDomainName,
      final Long startTimeInUsecs,
      final Long endTimeInUsecs,
      final Integer count,
      final Boolean isResolved,
      final Boolean isAcknowledged)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to get alerts for protection domain {}", protectionDomainName);
      AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(isResolved);
      request.setAcknowledged(isAcknowledged);

      // Same request as getProtectionDomainAlerts, but narrowed to the one named domain.
      queryAlerts.init(request, EntityType.PROTECTION_DOMAIN, protectionDomainName);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Retrieve a collection of protection domain
   * events occurring on this cluster
   *
   * @param startTimeInUsecs Start Time
   * @param endTimeInUsecs   End Time
   * @param count            Count
   * @param isAcknowledged   Is Acknowledged
   * @return Collection of Events
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getProtectionDomainEvents(
      final Long startTimeInUsecs,
      final Long endTimeInUsecs,
      final Integer count,
      final Boolean isAcknowledged)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to get events");
      // Events take no resolved flag, unlike alerts. Apart from that, the request is filled the
      // same way.
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(isAcknowledged);

      // A null entity name scopes the query to the PROTECTION_DOMAIN type only.
      getEvents.init(request, EntityType.PROTECTION_DOMAIN, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Retrieve a collection of protection domain
   * events occurring on this cluster
   *
   * @param protetctionDomainName Protection Domain Name
   * @param startTimeInUsecs        Start Time
   * @param endTimeInUsecs          End Time
   * @param count                   Count
   * @param isAcknowledged          Is Acknowledged
   * @return Collection of Events
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getEventsForProtectionDomain(
      final String protetctionDomainName,
      final Long startTimeInUsecs,
      final Long endTimeInUsecs,
      final Integer count,
      final Boolean isAcknowledged)
      throws BackupAndDrAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to get events for protection domain {}", protetctionDomainName);

      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(isAcknowledged);

      // Same event request as getProtectionDomainEvents, but narrowed to the named domain.
      getEvents.init(request, EntityType.PROTECTION_DOMAIN, protetctionDomainName);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Retrieve Protection Domain stats
   *
   * @param pdName           Protection Domain Name
   * @param metrics          List of metric names
   * @param startTimeInUsecs Start Time in microseconds
   * @param endTimeInUsecs   End Time in microseconds
   * @param samplingInterval Sampling interval
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public StatsResponse getProtectionDomainStats(
      final String pdName, final List<String> metrics,
      final long startTimeInUsecs, final long endTimeInUsecs,
      final int samplingInterval) throws BackupAndDrAdministrationException {
    // This method, and every method after it, runs without start and end log markers. Each of them
    // only wraps exceptions.
    try {
      // Both times are in microseconds. For example, a one-hour window ending at E starts at E −
      // 3,600,000,000. samplingInterval is passed on as given.
      getStats.init(EntityType.PROTECTION_DOMAIN, pdName,
          metrics, startTimeInUsecs,
          endTimeInUsecs, samplingInterval);
      getStats.execute();
      return getStats.getResult();
    } catch (Exception e) {
      throw new BackupAndDrAdministrationException(e);
    }
  }

  /**
   * Get stretch policy for pd(s)
   *
   * @param names Names of the Protection Domains
   * @return List of stretch policies
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<StretchPolicyDTO> getStretchPolicy(
      final List<String> names) throws BackupAndDrAdministrationException {
    try {
      // The names list is passed unchanged and may be null.
      getPdStretchPolicy.setParameter(names);
      getPdStretchPolicy.execute();

      return getPdStretchPolicy.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }


  /**
   * Get stretch policy for pd
   *
   * @param name Name of the Protection Domain
   * @return List of stretch policies
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<StretchPolicyDTO> getStretchPolicyForPd(
      final String name) throws BackupAndDrAdministrationException {
    try {
      // Same command as getStretchPolicy, with a one-element list. The result is still a list.
      getPdStretchPolicy.setParameter(Lists.newArrayList(name));
      getPdStretchPolicy.execute();
      return getPdStretchPolicy.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * Update the stretch policy for a pd
   *
   * @param name                 Name of the Protection Domain
   * @param stretchPolicyUpdates Stretch Policy Updates
   * @return Updated stretch policy
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public StretchPolicyDTO updateStretchPolicy(
      final String name,
      final StretchPolicyUpdateDTO stretchPolicyUpdates) throws BackupAndDrAdministrationException {
    try {
      // Both remote site lists come from the update object. A null stretchPolicyUpdates fails here
      // and is wrapped.
      updatePdStretchPolicy.init(name, stretchPolicyUpdates.getAddRemoteSiteNames(),
          stretchPolicyUpdates.getRemoveRemoteSiteNames());
      updatePdStretchPolicy.execute();

      return updatePdStretchPolicy.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * Add a new cron schedule
   *
   * @param pdName       Protection Domain Name
   * @param cronSchedule CronSchedule.
   * @return Added Cron Schedule
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  @SuppressWarnings("unchecked")
  public CronScheduleDTO addCronSchedule(
      final String pdName,
      final CronScheduleDTO cronSchedule) throws BackupAndDrAdministrationException {
    try {
      // The single schedule is wrapped in a fresh list so that the batch command can be reused.
      List<CronScheduleDTO> schedules = Lists.newLinkedList();
      schedules.add(cronSchedule);
      addCronSchedule.init(schedules, pdName);
      addCronSchedule.execute();
      // Only the first returned schedule is handed back. An empty result raises
      // IndexOutOfBoundsException, which the catch wraps.
      return addCronSchedule.getResult().get(0);
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * Add list of cron schedules
   *
   * @param pdName        Protection Domain Name
   * @param cronSchedules Multiple Schedules.
   * @return List of Cron Schedules
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public List<CronScheduleDTO> addCronSchedules(
      final String pdName,
      final List<CronScheduleDTO> cronSchedules) throws BackupAndDrAdministrationException {
    try {
      // The caller's list is passed directly to the command, and the command's full result list is
      // returned.
      addCronSchedule.init(cronSchedules, pdName);
      addCronSchedule.execute();
      return addCronSchedule.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * Remove a cron schedule
   *
   * @param pdName     Protection Domain Name
   * @param scheduleId Schedule To remove.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> removeCronSchedule(
      final String pdName, final String scheduleId)
      throws BackupAndDrAdministrationException {
    try {
      // The single id is wrapped in a fresh list so that the batch removal command can be reused.
      List<String> scheduleIds = Lists.newArrayList();
      scheduleIds.add(scheduleId);
      removeCronSchedule.init(scheduleIds, pdName);

      removeCronSchedule.execute();
      // The command's result is wrapped here, while other methods return the command's own
      // PrimitiveDTO.
      return PrimitiveDTO.wrap(removeCronSchedule.getResult());
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * Remove all Cron Schedules
   *
   * @param pdName Protection Domain Name
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> clearCronSchedules(
      final String pdName) throws BackupAndDrAdministrationException {
    try {
      // Differs from removeCronSchedules only in passing null instead of an id list.
      removeCronSchedule.init(null, pdName);
      removeCronSchedule.execute();
      return PrimitiveDTO.wrap(removeCronSchedule.getResult());
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * Remove multiple Cron Schedules
   *
   * @param pdName        Protection Domain Name
   * @param cronScheduleIds Removes multiple cron schedules.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> removeCronSchedules(
      final String pdName,
      final List<String> cronScheduleIds) throws BackupAndDrAdministrationException {
    try {
      // The caller's id list is passed on unchanged.
      removeCronSchedule.init(cronScheduleIds, pdName);
      removeCronSchedule.execute();
      return PrimitiveDTO.wrap(removeCronSchedule.getResult());
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * Get Cron Schedules
   *
   * @param pdName Protection Domain Name
   * @return Collection of Cron Schedules
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  @SuppressWarnings("unchecked")
  public Collection<CronScheduleDTO> getCronSchedules(
      final String pdName) throws BackupAndDrAdministrationException {
    try {
      // init takes only the domain name. There are no filters on this call.
      getCronSchedule.init(pdName);
      getCronSchedule.execute();
      return getCronSchedule.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * @param pdName          Protection Domain Name.
   * @param cronScheduleId  Cron Schedule Id.
   * @param retentionPolicy Retention Policy.
   * @return Updated Cron Schedule
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public CronScheduleDTO setRetentionPolicy(
      final String pdName,
      final String cronScheduleId,
      final RetentionPolicyDTO retentionPolicy)
      throws BackupAndDrAdministrationException {
    try {
      // The policy is applied to one cron schedule of one domain, and the updated schedule is
      // returned.
      updateRetentionPolicies.init(pdName, cronScheduleId, retentionPolicy);
      updateRetentionPolicies.execute();

      return updateRetentionPolicies.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * @param pdName         Protection Domain Name.
   * @param cronScheduleId Cron Schedule Id.
   * @return Updated Cron Schedule
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public CronScheduleDTO clearRetentionPolicy(
      final String pdName,
      final String cronScheduleId)
      throws BackupAndDrAdministrationException {
    try {
      // Same target as setRetentionPolicy, but no policy is passed.
      clearRetentionPolicies.init(pdName, cronScheduleId);
      clearRetentionPolicies.execute();

      return clearRetentionPolicies.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * @param pdName        Protection Domain Name.
   * @param cronScheduleId Cron Schedule Id.
   * @param cronSchedule  Cron Schedule.
   * @return Replaced Cron Schedule
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public CronScheduleDTO replaceCronSchedule(
      final String pdName,
      final String cronScheduleId,
      final CronScheduleDTO cronSchedule)
      throws BackupAndDrAdministrationException {
    try {
      // The schedule id selects the entry to replace, and cronSchedule supplies its new content.
      updateCronSchedule.init(pdName, cronScheduleId, cronSchedule);
      updateCronSchedule.execute();

      return updateCronSchedule.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * Updates the SRA state of the protection domain.
   *
   * @param name        Name of the Protection Domain.
   * @param updateState Update state.
   * @return Boolean Operation Status
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> updateProtectionDomainState(
      final String name, final PrimitiveDTO<String> updateState)
      throws BackupAndDrAdministrationException {
    try {
      // The state is passed on as the raw string from the wrapper. A null wrapper fails here and
      // is wrapped.
      updateSRAState.init(name, updateState.getValue());
      updateSRAState.execute();

      // The command's result is wrapped here, not returned as is.
      return PrimitiveDTO.wrap(updateSRAState.getResult());
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * Gets the SRA state of the protection domain.
   *
   * @param name Name of the Protection Domain.
   * @return Name Of State
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public PrimitiveDTO<String> getProtectionDomainState(
      final String name) throws BackupAndDrAdministrationException {
    try {
      getSRAState.init(name);
      getSRAState.execute();
      // The result is converted with toString. A null result raises NullPointerException, which is
      // wrapped.
      return PrimitiveDTO.wrap(getSRAState.getResult().toString());
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * This endpoint is used to update the min snapshots
   * to retain for the PD
   *
   * @param name         Name of the Protection Domain.
   * @param minSnapshots Minimum Snapshots Value
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> updateMinSnapshots(
      final String name, final PrimitiveDTO<Integer> minSnapshots)
      throws BackupAndDrAdministrationException {
    try {
      // The value is unwrapped from the request body. A null wrapper fails before the command
      // runs.
      updateMinSnapshots.init(name, minSnapshots.getValue());
      updateMinSnapshots.execute();

      return updateMinSnapshots.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * @param pdName Protection Domain Name
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> suspendCronSchedules(
      final String pdName) throws BackupAndDrAdministrationException {
    try {
      // false is the flag that suspends. resumeCronSchedules uses the same command with true.
      enableDisableCronSchedules.init(pdName, false);
      enableDisableCronSchedules.execute();

      return enableDisableCronSchedules.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * @param pdName Protection Domain Name
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> resumeCronSchedules(
      final String pdName) throws BackupAndDrAdministrationException {
    try {
      // true is the flag that resumes. suspendCronSchedules passes false.
      enableDisableCronSchedules.init(pdName, true);
      enableDisableCronSchedules.execute();

      return enableDisableCronSchedules.getResult();
    } catch (Exception ex) {
      throw new BackupAndDrAdministrationException(ex);
    }
  }

  /**
   * Get Health Summary
   *
   * @param filterCriteria  Filter Criteria
   * @param detailedSummary Detailed Summary
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public EntityTypeHealthCheckSummaryDTO getHealthCheckSummaryForProtectionDomains(
      final String filterCriteria,
      final boolean detailedSummary)
      throws BackupAndDrAdministrationException {
    try {
      // The filter string and the detail flag are passed as given, with the entity type fixed to
      // PROTECTION_DOMAIN.
      getHealthSummaryForEntityType.init(EntityType.PROTECTION_DOMAIN, filterCriteria,
          detailedSummary);
      getHealthSummaryForEntityType.execute();
      return getHealthSummaryForEntityType.getResult();
    } catch (Exception e) {
      throw new BackupAndDrAdministrationException(e);
    }
  }

  /**
   * Setter injection: each command must be set before the method that uses it is called. If it is
   * not, that method fails with a NullPointerException, wrapped like any other failure.
   */
  public void setAddProtectionDomain(
      final AddProtectionDomain addProtectionDomain) {
    this.addProtectionDomain = addProtectionDomain;
  }

  public void setMarkPdForRemoval(final MarkPdForRemoval markPdForRemoval) {
    this.markPdForRemoval = markPdForRemoval;
  }

  public void setGetProtectionDomains(
      final GetProtectionDomains getProtectionDomains) {
    this.getProtectionDomains = getProtectionDomains;
  }

  public void setMarkPdActive(final MarkPdActive markPdActive) {
    this.markPdActive = markPdActive;
  }

  public void setRollbackPd(final RollbackPd rollbackPd) {
    this.rollbackPd = rollbackPd;
  }

  public void setMarkPdInactive(final MarkPdInactive markPdInactive) {
    this.markPdInactive = markPdInactive;
  }

  public void setGetPdSnapshots(final GetPdSnapshots getPdSnapshots) {
    this.getPdSnapshots = getPdSnapshots;
  }

  public void setGetPdOobSchedules(
      final GetPdOobSchedules getPdOobSchedules) {
    this.getPdOobSchedules = getPdOobSchedules;
  }

  public void setRemovePdOobSchedules(
      final RemovePdOobSchedules removePdOobSchedules) {
    this.removePdOobSchedules = removePdOobSchedules;
  }

  public void setGetConsistencyGroups(
      final GetConsistencyGroups getConsistencyGroups) {
    this.getConsistencyGroups = getConsistencyGroups;
  }

  public void setGetUnprotectedVMs(final GetUnprotectedVMs getUnprotectedVMs) {
    this.getUnprotectedVMs = getUnprotectedVMs;
  }

  public void setRemoveEntitiesFromPd(
      final RemoveEntitiesFromPd removeEntitiesFromPd) {
    this.removeEntitiesFromPd = removeEntitiesFromPd;
  }

  public void setRestoreDrSnapshot(final RestoreDrSnapshot restoreDrSnapshot) {
    this.restoreDrSnapshot = restoreDrSnapshot;
  }

  public void setAddEntitiesToPd(final AddEntitiesToPd addEntitiesToPd) {
    this.addEntitiesToPd = addEntitiesToPd;
  }

  public void setAddPdOobSchedule(final AddPdOobSchedule addPdOobSchedule) {
    this.addPdOobSchedule = addPdOobSchedule;
  }

  public void setModifySnapshot(final ModifySnapshot modifySnapshot) {
    this.modifySnapshot = modifySnapshot;
  }

  public void setUpdateReplicationStatus(
      final UpdateReplicationStatus updateReplicationStatus) {
    this.updateReplicationStatus = updateReplicationStatus;
  }

  public void setGetReplicationStatus(
      final GetReplicationStatus getReplicationStatus) {
    this.getReplicationStatus = getReplicationStatus;
  }

  public void setGetPendingActions(final GetPendingActions getPendingActions) {
    this.getPendingActions = getPendingActions;
  }

  public void setTrackOobSchedules(final TrackOobSchedules trackOobSchedules) {
    this.trackOobSchedules = trackOobSchedules;
  }

  public void setGetPendingReplications(
      final GetPendingReplications getPendingReplications) {
    this.getPendingReplications = getPendingReplications;
  }

  public void setQueryAlerts(final QueryAlerts queryAlerts) {
    this.queryAlerts = queryAlerts;
  }

  public void setGetEvents(final GetEvents getEvents) {
    this.getEvents = getEvents;
  }

  public void setGetStats(final GetStats getStats) {
    this.getStats = getStats;
  }

  public void setGetPdStretchPolicy(final GetPdStretchPolicy getPdStretchPolicy) {
    this.getPdStretchPolicy = getPdStretchPolicy;
  }

  public void setUpdatePdStretchPolicy(
      final UpdatePdStretchPolicy updatePdStretchPolicy) {
    this.updatePdStretchPolicy = updatePdStretchPolicy;
  }

  public void setAddCronSchedule(final AddCronSchedules addCronSchedule) {
    this.addCronSchedule = addCronSchedule;
  }

  public void setUpdateCronSchedule(final UpdateCronSchedule updateCronSchedule) {
    this.updateCronSchedule = updateCronSchedule;
  }

  public void setRemoveCronSchedule(final RemoveCronSchedules removeCronSchedule) {
    this.removeCronSchedule = removeCronSchedule;
  }

  public void setGetCronSchedule(final GetCronSchedules getCronSchedule) {
    this.getCronSchedule = getCronSchedule;
  }

  public void setUpdateRetentionPolicies(
      final UpdateRetentionPolicies updateRetentionPolicies) {
    this.updateRetentionPolicies = updateRetentionPolicies;
  }

  public void setClearRetentionPolicies(
      final ClearRetentionPolicies clearRetentionPolicies) {
    this.clearRetentionPolicies = clearRetentionPolicies;
  }

  public void setGetSRAState(final GetSRAState getSRAState) {
    this.getSRAState = getSRAState;
  }

  public void setUpdateSRAState(final UpdateSRAState updateSRAState) {
    this.updateSRAState = updateSRAState;
  }

  public void setUpdateMinSnapshots(final UpdateMinSnapshots updateMinSnapshots) {
    this.updateMinSnapshots = updateMinSnapshots;
  }

  public void setEnableDisableCronSchedules(
      final EnableDisableCronSchedules enableDisableCronSchedules) {
    this.enableDisableCronSchedules = enableDisableCronSchedules;
  }

  public void setGetHealthSummaryForEntityType(
      final GetHealthSummaryForEntityType getHealthSummaryForEntityType) {
    this.getHealthSummaryForEntityType = getHealthSummaryForEntityType;
  }
}
