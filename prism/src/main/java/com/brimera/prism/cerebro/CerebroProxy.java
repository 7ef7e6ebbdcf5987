/*
 * Declares one call per cerebro RPC. Each method takes the message named after it with the suffix
 * Arg and returns the one with the suffix Ret, so createProtectionDomain takes
 * CreateProtectionDomainArg and returns CreateProtectionDomainRet. The calls fall into groups by
 * what they act on: protection domains, their snapshots and schedules, the entities they hold,
 * replication and stretch settings, SRA state and remote sites. Every method declares only
 * CerebroRpcException, so a caller handles all failures through one type.
 */
package com.brimera.prism.cerebro;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddEntitiesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddEntitiesRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddOutOfBandScheduleArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddOutOfBandScheduleRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddRemoteSiteArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddRemoteSiteRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ApplyScheduleArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ApplyScheduleRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeReplicationStateArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeReplicationStateRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.CreateProtectionDomainArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.CreateProtectionDomainRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ListProtectionDomainsArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ListProtectionDomainsRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ListRemoteSitesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ListRemoteSitesRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.MarkProtectionDomainForRemovalArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.MarkProtectionDomainForRemovalRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.MarkRemoteSiteForRemovalArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.MarkRemoteSiteForRemovalRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ModifySnapshotsArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ModifySnapshotsRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QuerySnapshotsArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QuerySnapshotsRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoveEntitiesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoveEntitiesRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoveOutOfBandSchedulesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoveOutOfBandSchedulesRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RestoreEntitiesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RestoreEntitiesRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RetrieveSnapshotArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RetrieveSnapshotRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.SetSraStateArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.SetSraStateRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.UpdateRemoteSiteArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.UpdateRemoteSiteRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.UpdateStretchParamsArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.UpdateStretchParamsRet;
import com.brimera.prism.exception.dr.CerebroRpcException;

/**
 * The RPCs of the cerebro (DR) service, sent to its master. Cerebro's errors arrive as the
 * matching CerebroRpcException subclass.
 */
public interface CerebroProxy {

  /**
   * The result comes back as the Ret message itself, not as a status code.
   */
  CreateProtectionDomainRet createProtectionDomain(CreateProtectionDomainArg arg)
      throws CerebroRpcException;

  /**
   * The interface has no call that removes a protection domain outright; removal goes through this
   * marking call only.
   */
  MarkProtectionDomainForRemovalRet markProtectionDomainForRemoval(
      MarkProtectionDomainForRemovalArg arg) throws CerebroRpcException;

  ListProtectionDomainsRet listProtectionDomains(ListProtectionDomainsArg arg)
      throws CerebroRpcException;

  /**
   * The single-domain counterpart of listProtectionDomains; both return their own Ret type.
   */
  QueryProtectionDomainRet queryProtectionDomain(QueryProtectionDomainArg arg)
      throws CerebroRpcException;

  ChangeProtectionDomainModeRet changeProtectionDomainMode(ChangeProtectionDomainModeArg arg)
      throws CerebroRpcException;

  /**
   * Restoring is a call of its own, separate from retrieveSnapshot at the end of the interface.
   */
  RestoreEntitiesRet restoreEntities(RestoreEntitiesArg arg) throws CerebroRpcException;

  QuerySnapshotsRet querySnapshots(QuerySnapshotsArg arg) throws CerebroRpcException;

  ModifySnapshotsRet modifySnapshots(ModifySnapshotsArg arg) throws CerebroRpcException;

  /**
   * Adding takes one Arg and removing takes another, and each has its own Ret.
   */
  AddOutOfBandScheduleRet addOutOfBandSchedule(AddOutOfBandScheduleArg arg)
      throws CerebroRpcException;

  RemoveOutOfBandSchedulesRet removeOutOfBandSchedules(RemoveOutOfBandSchedulesArg arg)
      throws CerebroRpcException;

  /**
   * addEntities and removeEntities form a pair, each with its own Arg and Ret.
   */
  AddEntitiesRet addEntities(AddEntitiesArg arg) throws CerebroRpcException;

  RemoveEntitiesRet removeEntities(RemoveEntitiesArg arg) throws CerebroRpcException;

  ApplyScheduleRet applySchedule(ApplyScheduleArg arg) throws CerebroRpcException;

  ChangeReplicationStateRet changeReplicationState(ChangeReplicationStateArg arg)
      throws CerebroRpcException;

  UpdateStretchParamsRet updateStretchParams(UpdateStretchParamsArg arg)
      throws CerebroRpcException;

  SetSraStateRet setSraState(SetSraStateArg arg) throws CerebroRpcException;

  /**
   * Remote sites have add, update and list calls, and removal goes through
   * markRemoteSiteForRemoval, as with protection domains.
   */
  AddRemoteSiteRet addRemoteSite(AddRemoteSiteArg arg) throws CerebroRpcException;

  UpdateRemoteSiteRet updateRemoteSite(UpdateRemoteSiteArg arg) throws CerebroRpcException;

  ListRemoteSitesRet listRemoteSites(ListRemoteSitesArg arg) throws CerebroRpcException;

  MarkRemoteSiteForRemovalRet markRemoteSiteForRemoval(MarkRemoteSiteForRemovalArg arg)
      throws CerebroRpcException;

  /**
   * Like every method here, this call turns a cerebro error into a CerebroRpcException instead of
   * returning it in the Ret.
   */
  RetrieveSnapshotRet retrieveSnapshot(RetrieveSnapshotArg arg) throws CerebroRpcException;
}
