/*
 * Exposes remote-site administration (sites, addresses, proxy, bandwidth, vStore mapping,
 * compression, pending replications, alerts, events, stats, snapshots and health summaries) by
 * handing each request to an injected command object. Nearly every method follows the same fixed
 * sequence on one shared command instance: load its inputs with init or setParameter, run execute,
 * then read getResult. Any exception raised along that sequence is caught and rethrown as
 * RemoteSiteAdministrationException, so callers see a single checked failure type. Role checks are
 * declared per method with Spring Security's @PreAuthorize, and the command objects arrive only
 * through the setters at the end of the class.
 */
package com.brimera.prism.services.dr;

import com.google.common.collect.Lists;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.dr.AddRemoteAddress;
import com.brimera.prism.commands.dr.AddRemoteSite;
import com.brimera.prism.commands.dr.DownloadPdSnapshot;
import com.brimera.prism.commands.dr.EnableDisableProxy;
import com.brimera.prism.commands.dr.EnableDisableRemoteCompression;
import com.brimera.prism.commands.dr.GetPdSnapshots;
import com.brimera.prism.commands.dr.GetPendingReplications;
import com.brimera.prism.commands.dr.GetRemoteSites;
import com.brimera.prism.commands.dr.MapUnmapVStore;
import com.brimera.prism.commands.dr.MarkRemoteSite4Removal;
import com.brimera.prism.commands.dr.ModifySnapshot;
import com.brimera.prism.commands.dr.RemoveRemoteAddress;
import com.brimera.prism.commands.dr.TestRemoteSiteConnection;
import com.brimera.prism.commands.dr.UpdateMaxBandwidth;
import com.brimera.prism.commands.dr.UpdateRemoteSite;
import com.brimera.prism.commands.stats.GetHealthSummaryForEntityType;
import com.brimera.prism.commands.stats.GetStats;
import com.brimera.prism.common.GetRequestParams;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.dr.DownloadDrSnapshotRequestDTO;
import com.brimera.prism.dto.dr.PendingReplicationDTO;
import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.prism.dto.dr.RemoveDrSnapshotRequestDTO;
import com.brimera.prism.dto.dr.SnapshotDTO;
import com.brimera.prism.dto.dr.TestRemoteSiteConnectionResponseDTO;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.exception.dr.RemoteSiteAdministrationException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Holds no state of its own beyond the command references; every result comes from whichever
 * command the method drives, and methods that share a command (mapUnmapVStore, queryAlerts,
 * getEvents, getPdSnapshots) reuse the same instance with different init arguments.
 */
public class RemoteSiteAdministrationImpl implements RemoteSiteAdministration {
    /**
     * Each command field is loaded, executed and read within a single method call, so its inputs
     * and result stay on the instance until the next init or setParameter replaces them; a field
     * never set through its setter leaves its method failing with a NullPointerException, which
     * the surrounding catch wraps like any other error.
     */
    private AddRemoteSite addRemoteSite;
    private UpdateRemoteSite updateRemoteSite;
    private GetRemoteSites getRemoteSites;
    private TestRemoteSiteConnection testRemoteSiteConnection;
    private MarkRemoteSite4Removal markRemoteSite4Removal;
    private AddRemoteAddress addRemoteAddress;
    private RemoveRemoteAddress removeRemoteAddress;
    private UpdateMaxBandwidth updateMaxBandwidth;
    private MapUnmapVStore mapUnmapVStore;
    private EnableDisableProxy enableDisableProxy;
    private GetPendingReplications getPendingReplications;
    private EnableDisableRemoteCompression enableDisableRemoteCompression;
    private QueryAlerts queryAlerts;
    private GetEvents getEvents;
    private GetStats getStats;
    private GetPdSnapshots getPdSnapshots;
    private ModifySnapshot modifySnapshot;
    private DownloadPdSnapshot downloadPdSnapshot;
    private GetHealthSummaryForEntityType getHealthSummaryForEntityType;

    /**
     * Readable by both admin and viewer roles; the role expression is checked before the body runs
     * when the call arrives through a Spring Security method proxy.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public List<RemoteSiteDTO> getAllRemoteSites(
            List<String> names,
            boolean includeDeleted) throws RemoteSiteAdministrationException {
        try {
            // names and includeDeleted are passed straight through, so how an empty or null names
            // list is treated is decided by the command, not here.
            getRemoteSites.init(names, includeDeleted);
            getRemoteSites.execute();
            return getRemoteSites.getResult();
        } catch (Exception ex) {
            // The stack trace is printed before wrapping, so the original failure appears in the
            // process output as well as being carried as the cause of the new exception.
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public RemoteSiteDTO getRemoteSite(String remoteName) throws RemoteSiteAdministrationException {
        // Builds a one-element list so the lookup can reuse getAllRemoteSites; includeDeleted is
        // fixed to false, so a site only visible as deleted is reported as missing.
        List<String> sites = Lists.newArrayList();
        sites.add(remoteName);
        // Failures inside getAllRemoteSites already arrive as RemoteSiteAdministrationException
        // and propagate unchanged, since this method has no try block.
        List<RemoteSiteDTO> result = getAllRemoteSites(sites, false);
        // An empty result becomes a checked error rather than a null return; if the command
        // returns several matches, only the first one is handed back.
        if (result.size() == 0) {
            throw new RemoteSiteAdministrationException("No such remote site");
        }
        return result.get(0);
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RemoteSiteDTO addRemoteSite(RemoteSiteDTO remoteSite)
            throws RemoteSiteAdministrationException {
        try {
            // AddRemoteSite and UpdateRemoteSite take the whole DTO through setParameter instead
            // of init; the DTO is passed on as received, with no checks on its fields here.
            addRemoteSite.setParameter(remoteSite);
            addRemoteSite.execute();
            return addRemoteSite.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RemoteSiteDTO updateRemoteSite(RemoteSiteDTO remoteSite) throws RemoteSiteAdministrationException {
        try {
            // Same setParameter, execute, getResult order as addRemoteSite, on a separate command
            // instance so an add and an update never overwrite each other's inputs.
            updateRemoteSite.setParameter(remoteSite);
            updateRemoteSite.execute();
            return updateRemoteSite.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public PrimitiveDTO<Boolean> markRemoteSiteForRemoval(String remoteName)
            throws RemoteSiteAdministrationException {
        try {
            // Only the site name is sent; the returned PrimitiveDTO holds whatever Boolean the
            // command reports, not a value computed in this method.
            markRemoteSite4Removal.setParameter(remoteName);
            markRemoteSite4Removal.execute();
            return markRemoteSite4Removal.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    public TestRemoteSiteConnectionResponseDTO testRemoteSite(String remoteSiteName) throws RemoteSiteAdministrationException {
        try {
            // Opens with init rather than setParameter; unlike the neighbouring methods, no
            // @PreAuthorize expression is declared on this one.
            testRemoteSiteConnection.init(remoteSiteName);
            testRemoteSiteConnection.execute();
            return testRemoteSiteConnection.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RemoteSiteDTO addRemoteIp(String remoteName, PrimitiveDTO<String> remoteIpPort) throws RemoteSiteAdministrationException {
        try {
            // The address arrives wrapped in a PrimitiveDTO and is unwrapped here; a null wrapper
            // throws a NullPointerException inside the try and surfaces as
            // RemoteSiteAdministrationException.
            addRemoteAddress.init(remoteName, remoteIpPort.getValue());
            addRemoteAddress.execute();
            return addRemoteAddress.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RemoteSiteDTO removeRemoteIp(String remoteName, PrimitiveDTO<String> remoteIp)
            throws RemoteSiteAdministrationException {
        try {
            // Mirrors addRemoteIp on a separate RemoveRemoteAddress command, unwrapping the
            // PrimitiveDTO the same way before init.
            removeRemoteAddress.init(remoteName, remoteIp.getValue());
            removeRemoteAddress.execute();
            return removeRemoteAddress.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RemoteSiteDTO enableProxy(String remoteName, PrimitiveDTO<Boolean> enableProxy)
            throws RemoteSiteAdministrationException {
        try {
            // One command serves both enabling and disabling: the unwrapped Boolean is passed as
            // is, so true enables and false disables, and a null value inside the wrapper is
            // forwarded unchanged.
            enableDisableProxy.init(remoteName, enableProxy.getValue());
            enableDisableProxy.execute();
            return enableDisableProxy.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RemoteSiteDTO updateMaxBandwidth(String remoteName, PrimitiveDTO<Integer> maxBandwidth)
            throws RemoteSiteAdministrationException {
        try {
            // The Integer is unwrapped and forwarded without range checks; for example a request
            // holding 100 reaches the command as 100, and any unit or limit is applied by the
            // command.
            updateMaxBandwidth.init(remoteName, maxBandwidth.getValue());
            updateMaxBandwidth.execute();
            return updateMaxBandwidth.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RemoteSiteDTO mapVStores(String remoteName, PrimitiveDTO<String> vStoreMap)
            throws RemoteSiteAdministrationException {
        try {
            // The trailing true selects mapping; unmapVStores drives the same mapUnmapVStore
            // instance with false, so both operations depend on init fully resetting that
            // command's inputs.
            mapUnmapVStore.init(remoteName, vStoreMap.getValue(), true);
            mapUnmapVStore.execute();
            return mapUnmapVStore.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RemoteSiteDTO unmapVStores(String remoteName, PrimitiveDTO<String> vStoreMap)
            throws RemoteSiteAdministrationException {
        try {
            // Identical to mapVStores except for the false flag, which selects unmapping on the
            // shared command.
            mapUnmapVStore.init(remoteName, vStoreMap.getValue(), false);
            mapUnmapVStore.execute();
            return mapUnmapVStore.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RemoteSiteDTO enableCompression(String remoteName, PrimitiveDTO<Boolean> enableCompression)
            throws RemoteSiteAdministrationException {
        try {
            // Same shape as enableProxy: the unwrapped Boolean decides whether compression is
            // switched on or off for the named site.
            enableDisableRemoteCompression.init(remoteName, enableCompression.getValue());
            enableDisableRemoteCompression.execute();
            return enableDisableRemoteCompression.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public List<PendingReplicationDTO> getPendingReplications(
            List<String> protectionDomainNames, List<String> remoteSiteNames)
            throws RemoteSiteAdministrationException {
        try {
            // Both filter lists are forwarded unchanged; getPendingReplicationsInRemote also
            // funnels into this method.
            getPendingReplications.init(protectionDomainNames, remoteSiteNames);
            getPendingReplications.execute();
            return getPendingReplications.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public List<PendingReplicationDTO> getPendingReplicationsInRemote(
            String name, List<String> pdNames)
            throws RemoteSiteAdministrationException {
        // Narrows the query to one site by wrapping name in a single-element list and swapping the
        // argument order to match getPendingReplications, which takes protection-domain names
        // first; a null name yields a list containing one null entry.
        return getPendingReplications(pdNames, Lists.newArrayList(name));
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getRemoteSiteAlerts(
            Long startTimeInUsecs, Long endTimeInUsecs, Integer count, Boolean resolved, Boolean acknowledged)
            throws RemoteSiteAdministrationException {
        try {
            // Copies each filter into a fresh AlertRequestDTO per call, so nothing carries over
            // between requests; the boxed parameters may be null and are copied as null.
            final AlertRequestDTO request = new AlertRequestDTO();
            request.setStartTimeInUsecs(startTimeInUsecs);
            request.setEndTimeInUsecs(endTimeInUsecs);
            request.setCount(count);
            request.setResolved(resolved);
            request.setAcknowledged(acknowledged);
            // null as the third argument is the only difference from getAlertsForRemoteSite, which
            // passes a site name there; this method's catch block wraps without printing the stack
            // trace.
            queryAlerts.init(request, EntityType.REMOTE_SITE, null);
            queryAlerts.execute();
            return queryAlerts.getResult();
        } catch (Exception ex) {
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getAlertsForRemoteSite(
            String remoteName, Long startTimeInUsecs, Long endTimeInUsecs, Integer count, Boolean resolved, Boolean acknowledged)
            throws RemoteSiteAdministrationException {
        try {
            final AlertRequestDTO request = new AlertRequestDTO();
            request.setStartTimeInUsecs(startTimeInUsecs);
            request.setEndTimeInUsecs(endTimeInUsecs);
            request.setCount(count);
            request.setResolved(resolved);
            request.setAcknowledged(acknowledged);
            // Builds the same request as getRemoteSiteAlerts but passes remoteName, so the query
            // is tied to that one remote site.
            queryAlerts.init(request, EntityType.REMOTE_SITE, remoteName);
            queryAlerts.execute();
            return queryAlerts.getResult();
        } catch (Exception ex) {
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getRemoteSiteEvents(
            Long startTimeInUsecs, Long endTimeInUsecs, Integer count, Boolean acknowledged)
            throws RemoteSiteAdministrationException {
        try {
            // Events use EventRequestDTO, which is filled with the same fields as the alert
            // request except that no resolved flag is set.
            final EventRequestDTO request = new EventRequestDTO();
            request.setStartTimeInUsecs(startTimeInUsecs);
            request.setEndTimeInUsecs(endTimeInUsecs);
            request.setCount(count);
            request.setAcknowledged(acknowledged);
            // Sharing getEvents with getEventsForRemoteSite, this call differs only by passing
            // null instead of a site name.
            getEvents.init(request, EntityType.REMOTE_SITE, null);
            getEvents.execute();
            return getEvents.getResult();
        } catch (Exception ex) {
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getEventsForRemoteSite(String remoteName,
            Long startTimeInUsecs, Long endTimeInUsecs, Integer count, Boolean acknowledged)
            throws RemoteSiteAdministrationException {
        try {
            final EventRequestDTO request = new EventRequestDTO();
            request.setStartTimeInUsecs(startTimeInUsecs);
            request.setEndTimeInUsecs(endTimeInUsecs);
            request.setCount(count);
            request.setAcknowledged(acknowledged);
            // Same request construction as getRemoteSiteEvents, with remoteName selecting a single
            // site.
            getEvents.init(request, EntityType.REMOTE_SITE, remoteName);
            getEvents.execute();
            return getEvents.getResult();
        } catch (Exception ex) {
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public StatsResponse getRemoteSiteStats(String entityName, List<String> metrics,
            long startTimeInUsecs, long endTimeInUsecs, int samplingInterval)
            throws RemoteSiteAdministrationException {
        try {
            // The time range and sampling interval are primitives here, so callers must supply
            // concrete values, unlike the boxed, nullable bounds of the alert and event queries.
            getStats.init(EntityType.REMOTE_SITE, entityName, metrics, startTimeInUsecs, endTimeInUsecs,
                    samplingInterval);
            getStats.execute();
            return getStats.getResult();
        } catch (Exception e) {
            throw new RemoteSiteAdministrationException(e);
        }
    }

    @Override
    public EntityCollection<SnapshotDTO> getAllRemoteSiteSnapshots(
            Integer count, String filterCriteria, String sortCriteria, boolean fullDetails)
            throws RemoteSiteAdministrationException {

        try {
            // Wraps limit, filter and sort into GetRequestParams typed for SnapshotDTO; a null
            // count or null criteria are stored as null and their meaning is left to the command.
            final GetRequestParams<SnapshotDTO> params = new GetRequestParams<>(SnapshotDTO.class);
            params.setLimit(count);
            // filterCriteria goes into the FIQL filter slot, so it is expected to be a FIQL
            // expression string.
            params.setFiqlFilter(filterCriteria);
            params.setSortCriteria(sortCriteria);
            // The second argument is null here and remoteName in getSnapshotsForRemoteSite; the
            // fourth argument is fixed to true in both, so this pair differs only in the site
            // selector.
            getPdSnapshots.init(null, null, params, true, fullDetails);
            getPdSnapshots.execute();
            return getPdSnapshots.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<SnapshotDTO> getSnapshotsForRemoteSite(
            String remoteName, Integer count, String filterCriteria, String sortCriteria, boolean fullDetails)
            throws RemoteSiteAdministrationException {

        try {
            final GetRequestParams<SnapshotDTO> params = new GetRequestParams<>(SnapshotDTO.class);
            params.setLimit(count);
            params.setFiqlFilter(filterCriteria);
            params.setSortCriteria(sortCriteria);
            // Same parameters as getAllRemoteSiteSnapshots, with remoteName restricting the
            // snapshots to one remote site.
            getPdSnapshots.init(null, remoteName, params, true, fullDetails);
            getPdSnapshots.execute();
            return getPdSnapshots.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public PrimitiveDTO<Boolean> removeSnapshots(String remoteName, RemoveDrSnapshotRequestDTO requestDto)
            throws RemoteSiteAdministrationException {
        try {
            // Passes the snapshot id map from the request with false and null for the last two
            // arguments of the shared ModifySnapshot command.
            modifySnapshot.init(requestDto.getDrSnapshotIdsMap(), remoteName, false, null);
            modifySnapshot.execute();
            // The command's own result is not read; true is returned whenever execute completes,
            // and any failure throws instead, so false is never returned.
            return PrimitiveDTO.wrap(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public PrimitiveDTO<Boolean> downloadSnapshots(String remoteName, DownloadDrSnapshotRequestDTO requestDto)
            throws RemoteSiteAdministrationException {
        try {
            // Site name, protection-domain name and snapshot id are unpacked from the request; a
            // null requestDto throws inside the try and is wrapped.
            downloadPdSnapshot.init(remoteName,
                    requestDto.getPdName(),
                    requestDto.getDrSnapshotId());

            downloadPdSnapshot.execute();
            return downloadPdSnapshot.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteSiteAdministrationException(ex);
        }
    }

    /**
     * This expression lists only the viewer role, unlike the read methods above that list admin
     * and viewer together.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public EntityTypeHealthCheckSummaryDTO getHealthCheckSummaryForRemoteSites(String filterCriteria, boolean detailedSummary)
            throws RemoteSiteAdministrationException {
        try {
            // Fixes the entity type to REMOTE_SITE and forwards the filter and the detailedSummary
            // flag to the shared health-summary command.
            getHealthSummaryForEntityType.init(EntityType.REMOTE_SITE, filterCriteria, detailedSummary);
            getHealthSummaryForEntityType.execute();
            return getHealthSummaryForEntityType.getResult();
        } catch (Exception e) {
            throw new RemoteSiteAdministrationException(e);
        }
    }

    /**
     * Setter injection is the only way the command fields are assigned; each setter stores the
     * reference it receives, and passing null clears the field.
     */
    public void setAddRemoteSite(AddRemoteSite addRemoteSite) {
        this.addRemoteSite = addRemoteSite;
    }

    public void setUpdateRemoteSite(UpdateRemoteSite updateRemoteSite) {
        this.updateRemoteSite = updateRemoteSite;
    }

    public void setGetRemoteSites(GetRemoteSites getRemoteSites) {
        this.getRemoteSites = getRemoteSites;
    }

    public void setTestRemoteSiteConnection(TestRemoteSiteConnection testRemoteSiteConnection) {
        this.testRemoteSiteConnection = testRemoteSiteConnection;
    }

    public void setMarkRemoteSite4Removal(MarkRemoteSite4Removal markRemoteSite4Removal) {
        this.markRemoteSite4Removal = markRemoteSite4Removal;
    }

    public void setAddRemoteAddress(AddRemoteAddress addRemoteAddress) {
        this.addRemoteAddress = addRemoteAddress;
    }

    public void setRemoveRemoteAddress(RemoveRemoteAddress removeRemoteAddress) {
        this.removeRemoteAddress = removeRemoteAddress;
    }

    public void setUpdateMaxBandwidth(UpdateMaxBandwidth updateMaxBandwidth) {
        this.updateMaxBandwidth = updateMaxBandwidth;
    }

    public void setMapUnmapVStore(MapUnmapVStore mapUnmapVStore) {
        this.mapUnmapVStore = mapUnmapVStore;
    }

    public void setEnableDisableProxy(EnableDisableProxy enableDisableProxy) {
        this.enableDisableProxy = enableDisableProxy;
    }

    public void setGetPendingReplications(GetPendingReplications getPendingReplications) {
        this.getPendingReplications = getPendingReplications;
    }

    public void setEnableDisableRemoteCompression(EnableDisableRemoteCompression enableDisableRemoteCompression) {
        this.enableDisableRemoteCompression = enableDisableRemoteCompression;
    }

    public void setQueryAlerts(QueryAlerts queryAlerts) {
        this.queryAlerts = queryAlerts;
    }

    public void setGetEvents(GetEvents getEvents) {
        this.getEvents = getEvents;
    }

    public void setGetStats(GetStats getStats) {
        this.getStats = getStats;
    }

    public void setGetPdSnapshots(GetPdSnapshots getPdSnapshots) {
        this.getPdSnapshots = getPdSnapshots;
    }

    public void setModifySnapshot(ModifySnapshot modifySnapshot) {
        this.modifySnapshot = modifySnapshot;
    }

    public void setDownloadPdSnapshot(DownloadPdSnapshot downloadPdSnapshot) {
        this.downloadPdSnapshot = downloadPdSnapshot;
    }

    public void setGetHealthSummaryForEntityType(GetHealthSummaryForEntityType getHealthSummaryForEntityType) {
        this.getHealthSummaryForEntityType = getHealthSummaryForEntityType;
    }
}
