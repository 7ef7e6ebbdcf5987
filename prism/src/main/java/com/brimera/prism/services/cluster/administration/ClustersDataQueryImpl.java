/*
 * Serves the cluster query endpoints by handing each call to an injected command object. Every
 * method runs the same three steps on its command: init with entity type CLUSTER and the request
 * values, then execute, then getResult. So init must come before execute, and the result is read
 * only after execute runs. The five commands are held in fields filled through the setters and
 * reused across calls, and each call overwrites the state left by the previous init. Spring
 * Security PreAuthorize expressions gate each method by the listed roles or privileges.
 */
package com.brimera.prism.services.cluster.administration;

import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.appliance.configuration.GetEntities;
import com.brimera.prism.commands.appliance.configuration.GetEntity;
import com.brimera.prism.commands.stats.GetStats;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.appliance.configuration.ClusterDTO;
import com.brimera.prism.dto.base.EntityType;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class ClustersDataQueryImpl implements ClustersDataQuery {

    /**
     * Nothing in this class creates these commands; only the setters give them values. Each must
     * be set before its endpoint is called, or the call fails with a NullPointerException on the
     * field.
     */
    private GetStats getStats;
    private GetEntities getEntities;
    private GetEntity getEntity;
    private QueryAlerts queryAlerts;
    private GetEvents getEvents;

    /**
     * Admits any of the two cluster roles or PRIV_GET_CLUSTER; getStatsForCluster accepts the same
     * privilege.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
        "'PRIV_GET_CLUSTER')")
    public ClusterDTO getCluster(String clusterId) throws Exception {
        getEntity.init(EntityType.CLUSTER, clusterId);
        getEntity.execute();
        // Takes the first element of the command result and casts it. The cast throws
        // ClassCastException if that element is not a ClusterDTO.
        return (ClusterDTO)getEntity.getResult().get(0);
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
        "'PRIV_GET_CLUSTERS')")
    public EntityCollection<ClusterDTO> getClusters(Integer count,
        String filterCriteria, String sortCriteria) throws Exception {
        // Passes count, filter and sort through unchanged, so a null count and empty criteria
        // strings from the resource layer reach the command as they are.
        getEntities.init(EntityType.CLUSTER, count,  filterCriteria, sortCriteria);
        getEntities.execute();
        return getEntities.getResult();
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
        "'PRIV_GET_CLUSTER')")
    public StatsResponse getStatsForCluster(String entityId,
        List<String> metrics, long startTimeInUsecs, long endTimeInUsecs,
        int samplingInterval) throws Exception {

        // The -1 defaults for omitted times and interval are forwarded as -1, not translated here.
        // Any choice between latest and historical stats is left to the command.
        getStats.init(EntityType.CLUSTER, entityId, metrics, startTimeInUsecs,
            endTimeInUsecs, samplingInterval);
        getStats.execute();
        return getStats.getResult();
    }

    /**
     * Only the two cluster roles are checked for the alert and event methods; unlike the entity
     * and stats methods, no privilege name is listed.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getClusterAlerts(Long startTimeInUsecs,
        Long endTimeInUsecs, Integer count, Boolean resolved,
        Boolean acknowledged) throws Exception {
        // A new request object is built on each call, so filters from an earlier call cannot leak
        // into this one; each nullable filter is copied as received.
        AlertRequestDTO request = new AlertRequestDTO();
        request.setStartTimeInUsecs(startTimeInUsecs);
        request.setEndTimeInUsecs(endTimeInUsecs);
        request.setCount(count);
        request.setResolved(resolved);
        request.setAcknowledged(acknowledged);
        // Passing null as the id is what separates this all-clusters query from
        // getAlertsForCluster, which passes the path id in the same position.
        queryAlerts.init(request, EntityType.CLUSTER, null);
        queryAlerts.execute();
        return queryAlerts.getResult();
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getAlertsForCluster(String id,
        Long startTimeInUsecs, Long endTimeInUsecs, Integer count,
        Boolean resolved, Boolean acknowledged) throws Exception {
        AlertRequestDTO request = new AlertRequestDTO();
        request.setStartTimeInUsecs(startTimeInUsecs);
        request.setEndTimeInUsecs(endTimeInUsecs);
        request.setCount(count);
        request.setResolved(resolved);
        request.setAcknowledged(acknowledged);
        // Identical to getClusterAlerts except that the path id fills the third init argument.
        queryAlerts.init(request, EntityType.CLUSTER, id);
        queryAlerts.execute();
        return queryAlerts.getResult();
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getClusterEvents(Long startTimeInUsecs,
        Long endTimeInUsecs, Integer count, Boolean acknowledged) throws Exception {
        // The event request gets no resolved flag, matching the narrower set of event parameters.
        EventRequestDTO request = new EventRequestDTO();
        request.setStartTimeInUsecs(startTimeInUsecs);
        request.setEndTimeInUsecs(endTimeInUsecs);
        request.setCount(count);
        request.setAcknowledged(acknowledged);
        // The null id marks the all-clusters form; getEventsForClusters supplies the path id here
        // instead.
        getEvents.init(request, EntityType.CLUSTER, null);
        getEvents.execute();
        return getEvents.getResult();
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getEventsForClusters(String id,
        Long startTimeInUsecs, Long endTimeInUsecs, Integer count,
        Boolean acknowledged) throws Exception {
        EventRequestDTO request = new EventRequestDTO();
        request.setStartTimeInUsecs(startTimeInUsecs);
        request.setEndTimeInUsecs(endTimeInUsecs);
        request.setCount(count);
        request.setAcknowledged(acknowledged);
        // Same shared getEvents command as getClusterEvents, so its init state is replaced by
        // whichever of the two runs last.
        getEvents.init(request, EntityType.CLUSTER, id);
        getEvents.execute();
        return getEvents.getResult();
    }

    public GetStats getGetStats() {
        return getStats;
    }

    public GetEntities getGetEntities() {
        return getEntities;
    }

    public GetEntity getGetEntity() {
        return getEntity;
    }

    public QueryAlerts getQueryAlerts() {
        return queryAlerts;
    }

    public GetEvents getGetEvents() {
        return getEvents;
    }

    /**
     * Replacing a command through a setter affects every later call on this instance, since the
     * methods above read the field on each call.
     */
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
}
