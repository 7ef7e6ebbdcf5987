/*
 * Turns each CerebroService call into CerebroProxy requests: it builds the proto argument, sets
 * optional fields only when the matching parameter is not null, and unpacks the reply into the
 * return type. Most methods make one request. getProtectionDomains lists domains and then queries
 * each one, and getRemoteSite reads the whole site list to pick one. Exceptions from the proxy
 * pass through unchanged, except that getProtectionDomains swallows EntityNotExistsException for
 * each name.
 */
package com.brimera.prism.cerebro;

import com.brimera.cerebro.OuterCerebroEntityHandleProto.CerebroEntityHandleProto;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddEntitiesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddRemoteSiteArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddOutOfBandScheduleArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ApplyScheduleArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeReplicationStateArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.CreateProtectionDomainArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ListProtectionDomainsArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ListRemoteSitesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.MarkProtectionDomainForRemovalArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.MarkRemoteSiteForRemovalArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ModifySnapshotsArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.OutOfBandSchedule;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QuerySnapshotsArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QuerySnapshotsRet.Snapshot;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoteSite;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoveEntitiesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoveOutOfBandSchedulesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RestoreEntitiesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RetrieveSnapshotArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.SetSraStateArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.UpdateRemoteSiteArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.UpdateStretchParamsArg;
import com.brimera.prism.dto.dr.QuerySnapshotResult;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.prism.exception.dr.CerebroRpcException.EntityNotExistsException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cerebro service implementation over a CerebroProxy.
 */
public class CerebroServiceImpl implements CerebroService {

  /**
   * The only collaborator: every method ends in one or more of its calls, and no state is kept
   * here between calls.
   */
  private final CerebroProxy cerebroProxy;

  public CerebroServiceImpl(CerebroProxy cerebroProxy) {
    this.cerebroProxy = cerebroProxy;
  }

  @Override
  public void createProtectionDomain(String name) throws CerebroRpcException {
    // No vStore id is set, so that field stays at its proto default.
    cerebroProxy.createProtectionDomain(
        CreateProtectionDomainArg.newBuilder().setProtectionDomainName(name).build());
  }

  @Override
  public void createProtectionDomain(String name, long vstoreId) throws CerebroRpcException {
    cerebroProxy.createProtectionDomain(CreateProtectionDomainArg.newBuilder()
        .setProtectionDomainName(name).setVstoreId(vstoreId).build());
  }

  @Override
  public void markProtectionDomainForRemoval(String name) throws CerebroRpcException {
    cerebroProxy.markProtectionDomainForRemoval(
        MarkProtectionDomainForRemovalArg.newBuilder().setProtectionDomainName(name).build());
  }

  @Override
  public QueryProtectionDomainRet getProtectionDomain(String name) throws CerebroRpcException {
    // An unknown name surfaces as the proxy's EntityNotExistsException, and getProtectionDomains
    // relies on that to skip names.
    return cerebroProxy.queryProtectionDomain(
        QueryProtectionDomainArg.newBuilder().setProtectionDomainName(name).build());
  }

  @Override
  public Map<String, QueryProtectionDomainRet> getProtectionDomains(Collection<String> names)
      throws CerebroRpcException {
    // A null collection is treated like an empty one: both make one listing request and then query
    // every name cerebro returned.
    if (names == null || names.isEmpty()) {
      names = cerebroProxy.listProtectionDomains(ListProtectionDomainsArg.getDefaultInstance())
          .getProtectionDomainNameList();
    }
    // Keeps the order of names, so with no names given the map follows cerebro's listing; a name
    // given twice is queried twice but kept once.
    Map<String, QueryProtectionDomainRet> pds = new LinkedHashMap<>();
    // One query request per name, so 10 names cost 10 requests, or 11 when the names came from the
    // listing.
    for (String name : names) {
      try {
        // Only an unknown domain is skipped; any other failure ends the loop, and the entries
        // gathered so far are lost. For example, names a and b where b was removed after listing
        // give a map holding only a.
        pds.put(name, getProtectionDomain(name));
      } catch (EntityNotExistsException e) {
        // Gone, or never there: not listed.
      }
    }
    return pds;
  }

  @Override
  public void changeProtectionDomainMode(String name, ChangeProtectionDomainModeArg.Action action,
      String snapshotId, String remoteName) throws CerebroRpcException {
    ChangeProtectionDomainModeArg.Builder arg = ChangeProtectionDomainModeArg.newBuilder()
        .setProtectionDomainName(name).setAction(action);
    // Generated proto setters reject null, hence the checks; a field left unset keeps its default.
    if (snapshotId != null) {
      arg.setSnapshotId(snapshotId);
    }
    if (remoteName != null) {
      arg.setRemoteName(remoteName);
    }
    cerebroProxy.changeProtectionDomainMode(arg.build());
  }

  @Override
  public void restoreEntities(String name, String snapshotId,
      Collection<CerebroEntityHandleProto> handles, boolean replace, String pathPrefix)
      throws CerebroRpcException {
    // snapshotId and handles go to the builder without a check and must not be null, unlike
    // pathPrefix; replace is always sent, false included.
    RestoreEntitiesArg.Builder arg = RestoreEntitiesArg.newBuilder().setProtectionDomainName(name)
        .setSnapshotId(snapshotId).addAllHandle(handles).setReplace(replace);
    if (pathPrefix != null) {
      arg.setPathPrefix(pathPrefix);
    }
    cerebroProxy.restoreEntities(arg.build());
  }

  @Override
  public List<QuerySnapshotResult> querySnapshots(String name, Collection<String> snapshotIds,
      boolean remote, String remoteName) throws CerebroRpcException {
    // remote is always sent; the other filters are sent only when given, so a null name asks about
    // every domain.
    QuerySnapshotsArg.Builder arg = QuerySnapshotsArg.newBuilder().setRemote(remote);
    if (name != null) {
      arg.setProtectionDomainName(name);
    }
    // Null and an empty collection both add no ids, so neither limits the snapshots returned.
    if (snapshotIds != null) {
      arg.addAllSnapshotId(snapshotIds);
    }
    if (remoteName != null) {
      arg.setRemoteName(remoteName);
    }
    List<QuerySnapshotResult> results = new ArrayList<>();
    // One result per snapshot in cerebro's order, each carrying its domain name, control block,
    // consistency groups and remote names.
    for (Snapshot snapshot : cerebroProxy.querySnapshots(arg.build()).getSnapshotList()) {
      results.add(new QuerySnapshotResult(snapshot.getProtectionDomainName(),
          snapshot.getControlBlock(), snapshot.getConsistencyGroupList(),
          snapshot.getRemoteNameList()));
    }
    return results;
  }

  @Override
  public void modifySnapshots(String name, Collection<String> snapshotIds, String remoteName,
      boolean retain, Long expiryTimeUsecs) throws CerebroRpcException {
    // remove is the inverse of retain: retain false sends remove true and the snapshots go, while
    // retain true sends remove false and they are kept.
    ModifySnapshotsArg.Builder arg = ModifySnapshotsArg.newBuilder().setProtectionDomainName(name)
        .addAllSnapshotId(snapshotIds).setRemove(!retain);
    if (remoteName != null) {
      arg.setRemoteName(remoteName);
    }
    // Sent whenever given, whatever retain is; null leaves the expiry unset.
    if (expiryTimeUsecs != null) {
      arg.setExpiryTimeUsecs(expiryTimeUsecs);
    }
    cerebroProxy.modifySnapshots(arg.build());
  }

  @Override
  public long addOutOfBandSchedule(String name, OutOfBandSchedule schedule)
      throws CerebroRpcException {
    // Only the new schedule's id is taken from the reply.
    return cerebroProxy.addOutOfBandSchedule(AddOutOfBandScheduleArg.newBuilder()
        .setProtectionDomainName(name).setSchedule(schedule).build()).getScheduleId();
  }

  @Override
  public void removeOutOfBandSchedules(String name, Collection<Long> scheduleIds)
      throws CerebroRpcException {
    // scheduleIds must not be null; an empty collection still sends the request, with no ids.
    cerebroProxy.removeOutOfBandSchedules(RemoveOutOfBandSchedulesArg.newBuilder()
        .setProtectionDomainName(name).addAllScheduleId(scheduleIds).build());
  }

  @Override
  public void addEntities(AddEntitiesArg arg) throws CerebroRpcException {
    // Passed on as the caller built it, with no fields filled in here.
    cerebroProxy.addEntities(arg);
  }

  @Override
  public void removeEntities(String name, Collection<CerebroEntityHandleProto> handles)
      throws CerebroRpcException {
    cerebroProxy.removeEntities(RemoveEntitiesArg.newBuilder().setProtectionDomainName(name)
        .addAllHandle(handles).build());
  }

  @Override
  public void applySchedule(ApplyScheduleArg arg) throws CerebroRpcException {
    cerebroProxy.applySchedule(arg);
  }

  @Override
  public void changeReplicationState(String name, Collection<Long> replicationIds,
      ChangeReplicationStateArg.Action action) throws CerebroRpcException {
    // Every id gets the same action in one request.
    cerebroProxy.changeReplicationState(ChangeReplicationStateArg.newBuilder()
        .setProtectionDomainName(name).addAllReplicationId(replicationIds).setAction(action)
        .build());
  }

  @Override
  public void updateStretchParams(String name, Collection<String> remoteNames)
      throws CerebroRpcException {
    // The repeated field keeps the collection's order, which is how the primary site comes first;
    // an empty collection sends no names.
    cerebroProxy.updateStretchParams(UpdateStretchParamsArg.newBuilder()
        .setProtectionDomainName(name).addAllRemoteName(remoteNames).build());
  }

  @Override
  public void setSraState(String name, String state) throws CerebroRpcException {
    cerebroProxy.setSraState(SetSraStateArg.newBuilder().setProtectionDomainName(name)
        .setSraState(state).build());
  }

  @Override
  public void addRemoteSite(RemoteSite site) throws CerebroRpcException {
    cerebroProxy.addRemoteSite(AddRemoteSiteArg.newBuilder().setRemoteSite(site).build());
  }

  @Override
  public void updateRemoteSite(RemoteSite site) throws CerebroRpcException {
    cerebroProxy.updateRemoteSite(UpdateRemoteSiteArg.newBuilder().setRemoteSite(site).build());
  }

  @Override
  public Map<String, RemoteSite> getRemoteSites() throws CerebroRpcException {
    // Keyed by remote name in listing order; if two sites shared a name, the later one would
    // replace the earlier while keeping its position.
    Map<String, RemoteSite> sites = new LinkedHashMap<>();
    for (RemoteSite site : cerebroProxy.listRemoteSites(ListRemoteSitesArg.getDefaultInstance())
        .getRemoteSiteList()) {
      sites.put(site.getRemoteName(), site);
    }
    return sites;
  }

  @Override
  public RemoteSite getRemoteSite(String name) throws CerebroRpcException {
    // Each lookup fetches the full list, and the error for an unknown site is raised here rather
    // than by cerebro.
    RemoteSite site = getRemoteSites().get(name);
    if (site == null) {
      throw new EntityNotExistsException("Remote site " + name + " does not exist");
    }
    return site;
  }

  @Override
  public void markRemoteSiteForRemoval(String name) throws CerebroRpcException {
    // name must not be null; it is the remote site's name, not a protection domain's.
    cerebroProxy.markRemoteSiteForRemoval(
        MarkRemoteSiteForRemovalArg.newBuilder().setRemoteName(name).build());
  }

  @Override
  public void retrieveSnapshot(String name, String snapshotId, String remoteName)
      throws CerebroRpcException {
    // All three names are required, since each is set without a null check.
    cerebroProxy.retrieveSnapshot(RetrieveSnapshotArg.newBuilder().setProtectionDomainName(name)
        .setSnapshotId(snapshotId).setRemoteName(remoteName).build());
  }
}
