package com.brimera.prism.cerebro;

import com.brimera.cerebro.OuterCerebroEntityHandleProto.CerebroEntityHandleProto;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddEntitiesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ApplyScheduleArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeReplicationStateArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.OutOfBandSchedule;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoteSite;
import com.brimera.prism.dto.dr.QuerySnapshotResult;
import com.brimera.prism.exception.dr.CerebroRpcException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The DR service (cerebro): protection domains, their consistency groups, snapshots, one-time and
 * periodic snapshot schedules, replications, stretch sites and SRA state; the remote sites
 * replicated to. An unknown protection domain, snapshot, entity or remote site gives
 * EntityNotExistsException, a name taken EntityExistsException.
 */
public interface CerebroService {

  void createProtectionDomain(String name) throws CerebroRpcException;

  /** The domain protecting a vStore. */
  void createProtectionDomain(String name, long vstoreId) throws CerebroRpcException;

  /** Cerebro removes the domain once its outstanding operations are cancelled. */
  void markProtectionDomainForRemoval(String name) throws CerebroRpcException;

  QueryProtectionDomainRet getProtectionDomain(String name) throws CerebroRpcException;

  /** Name to state of those named that exist, in cerebro's order; all when names is empty. */
  Map<String, QueryProtectionDomainRet> getProtectionDomains(Collection<String> names)
      throws CerebroRpcException;

  /** snapshotId and remoteName may be null. */
  void changeProtectionDomainMode(String name, ChangeProtectionDomainModeArg.Action action,
      String snapshotId, String remoteName) throws CerebroRpcException;

  /** In place when replace is set, else under pathPrefix. */
  void restoreEntities(String name, String snapshotId, Collection<CerebroEntityHandleProto> handles,
      boolean replace, String pathPrefix) throws CerebroRpcException;

  /**
   * Local snapshots, or with remote the copies on remote sites (only remoteName's when not null),
   * of one domain (all when name is null), only those of snapshotIds when it is not empty.
   */
  List<QuerySnapshotResult> querySnapshots(String name, Collection<String> snapshotIds,
      boolean remote, String remoteName) throws CerebroRpcException;

  /**
   * Removes the snapshots (the copies on remoteName when not null), or with retain keeps them
   * until expiryTimeUsecs (until removed when null).
   */
  void modifySnapshots(String name, Collection<String> snapshotIds, String remoteName,
      boolean retain, Long expiryTimeUsecs) throws CerebroRpcException;

  /** Returns the new schedule's id. */
  long addOutOfBandSchedule(String name, OutOfBandSchedule schedule) throws CerebroRpcException;

  void removeOutOfBandSchedules(String name, Collection<Long> scheduleIds)
      throws CerebroRpcException;

  void addEntities(AddEntitiesArg arg) throws CerebroRpcException;

  void removeEntities(String name, Collection<CerebroEntityHandleProto> handles)
      throws CerebroRpcException;

  /** Replaces the domain's periodic schedules, minimum of snapshots and their suspension. */
  void applySchedule(ApplyScheduleArg arg) throws CerebroRpcException;

  /** Pauses, resumes or aborts running replications. */
  void changeReplicationState(String name, Collection<Long> replicationIds,
      ChangeReplicationStateArg.Action action) throws CerebroRpcException;

  /** The primary stretch site first, then the secondary; none to stretch no more. */
  void updateStretchParams(String name, Collection<String> remoteNames)
      throws CerebroRpcException;

  void setSraState(String name, String state) throws CerebroRpcException;

  void addRemoteSite(RemoteSite site) throws CerebroRpcException;

  /** Replaces the settings of the site of that name. */
  void updateRemoteSite(RemoteSite site) throws CerebroRpcException;

  /** Every site by name, those marked for removal too, in cerebro's order. */
  Map<String, RemoteSite> getRemoteSites() throws CerebroRpcException;

  RemoteSite getRemoteSite(String name) throws CerebroRpcException;

  /** Cerebro removes the site once its outstanding operations are cancelled. */
  void markRemoteSiteForRemoval(String name) throws CerebroRpcException;

  /** Copies a snapshot held on the remote site back to the domain here. */
  void retrieveSnapshot(String name, String snapshotId, String remoteName)
      throws CerebroRpcException;
}
