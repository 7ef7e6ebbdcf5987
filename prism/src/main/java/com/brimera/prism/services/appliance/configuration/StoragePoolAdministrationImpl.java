/*
 * Storage pool service layer that checks each caller's role or privilege through Spring Security's
 * PreAuthorize, then hands the request to a command object held in a field. Add, delete and edit
 * configure their command with init or a setter, call execute, and cast its return to Boolean
 * before wrapping it in a PrimitiveDTO. The read operations configure and execute their command,
 * then read getResult. Configuration must come before execute on the same instance, because the
 * command carries the inputs between the two calls. Any exception raised along the way is wrapped
 * in StoragePoolAdministrationException.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.appliance.configuration.AddStoragePool;
import com.brimera.prism.commands.appliance.configuration.DeleteStoragePool;
import com.brimera.prism.commands.appliance.configuration.GetEntities;
import com.brimera.prism.commands.appliance.configuration.GetEntity;
import com.brimera.prism.commands.appliance.configuration.UpdateStoragePool;
import com.brimera.prism.commands.stats.GetStats;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.appliance.configuration.StoragePoolDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.exception.appliance.configuration.StoragePoolAdministrationException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class StoragePoolAdministrationImpl implements StoragePoolAdministration {

    /**
     * Command objects are long-lived fields reused by every call and are not set in any
     * constructor, so each method configures its command again before executing it.
     */
    private AddStoragePool addStoragePool;

    private UpdateStoragePool updateStoragePool;

    private DeleteStoragePool deleteStoragePool;

    private GetStats getStats;

    private GetEntities getEntities;

    private GetEntity getEntity;

    private QueryAlerts queryAlerts;

    private GetEvents getEvents;

    /**
     * Passes only if the caller holds the cluster admin role or the add-pool privilege; unlike the
     * read methods, the viewer role is not listed.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_ADD_STORAGE_POOL')")
    public PrimitiveDTO<Boolean> addStoragePool(StoragePoolDTO pool, boolean force)
            throws StoragePoolAdministrationException {
        try {
            // pool and force are passed through as given; this method inspects neither of them.
            addStoragePool.init(pool, force);
            // If execute returns something that is not a Boolean, the cast throws
            // ClassCastException, which the catch below turns into
            // StoragePoolAdministrationException.
            return PrimitiveDTO.wrap((Boolean) addStoragePool.execute());
        } catch (Exception e) {
            // Catching Exception means checked and runtime failures alike end up wrapped in this
            // one exception type, including a NullPointerException from an unset command field.
            throw new StoragePoolAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_DELETE_STORAGE_POOL')")
    public PrimitiveDTO<Boolean> deleteStoragePool(String id) throws StoragePoolAdministrationException {
        try {
            // Only the id is set; unlike add and edit, delete takes no force flag.
            deleteStoragePool.setStoragePoolId(id);
            return PrimitiveDTO.wrap((Boolean) deleteStoragePool.execute());
        } catch (Exception e) {
            throw new StoragePoolAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_STORAGE_POOL')")
    public PrimitiveDTO<Boolean> editStoragePool(StoragePoolDTO storagePool, boolean force)
            throws StoragePoolAdministrationException {
        try {
            // Mirrors add, but goes through the separate UpdateStoragePool command and is guarded
            // by the edit privilege.
            updateStoragePool.init(storagePool, force);
            return PrimitiveDTO.wrap((Boolean) updateStoragePool.execute());
        } catch (Exception e) {
            throw new StoragePoolAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_STORAGE_POOL')")
    public StoragePoolDTO getStoragePool(String poolId) throws StoragePoolAdministrationException {
        try {
            // poolId is already a String, so String.valueOf returns the same text; a null id
            // becomes the text "null" and is still sent to the lookup rather than failing here.
            getEntity.init(EntityType.STORAGE_POOL, String.valueOf(poolId));
            getEntity.execute();
            // Only the first element of the result is returned, cast to StoragePoolDTO; if get(0)
            // or the cast throws, the exception is wrapped below.
            return (StoragePoolDTO) getEntity.getResult().get(0);
        } catch (Exception e) {
            throw new StoragePoolAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_LIST_STORAGE_POOLS')")
    public EntityCollection<StoragePoolDTO> getStoragePools(Integer count, String filterCriteria, String sortCriteria)
            throws StoragePoolAdministrationException {
        try {
            // count, filterCriteria and sortCriteria are forwarded unchanged, nulls included, with
            // the entity type fixed to storage pools.
            getEntities.init(EntityType.STORAGE_POOL, count, filterCriteria, sortCriteria);
            getEntities.execute();
            return getEntities.getResult();
        } catch (Exception e) {
            throw new StoragePoolAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_STORAGE_POOL')")
    public StatsResponse getStoragePoolStats(String id, List<String> metricNames, long startTimeinUSecs, long endTimeInUSecs,
            int samplingInterval) throws StoragePoolAdministrationException {
        try {
            // The id, metric names, time range and samplingInterval go to GetStats unchecked; this
            // method adds only the storage pool entity type. It is guarded by the same privilege
            // as getStoragePool.
            getStats.init(EntityType.STORAGE_POOL, id, metricNames, startTimeinUSecs, endTimeInUSecs, samplingInterval);
            getStats.execute();
            return getStats.getResult();
        } catch (Exception e) {
            throw new StoragePoolAdministrationException(e);
        }
    }

    /**
     * No PRIV_ entry appears here, so only the two cluster roles reach the alert and event
     * methods.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getStoragePoolAlerts(Long startTimeInUsecs, Long endTimeInUsecs, Integer maxResults,
                                                           Boolean resolved, Boolean acknowledged)
            throws StoragePoolAdministrationException {
        try {
            // The boxed parameters are copied as they are, so a null start, end, count, resolved
            // or acknowledged value is stored as null in the request.
            AlertRequestDTO alertRequest = new AlertRequestDTO();
            alertRequest.setStartTimeInUsecs(startTimeInUsecs);
            alertRequest.setEndTimeInUsecs(endTimeInUsecs);
            alertRequest.setCount(maxResults);
            alertRequest.setResolved(resolved);
            alertRequest.setAcknowledged(acknowledged);
            // The null third argument is the only difference from getAlertsForStoragePool, which
            // passes a pool id in that slot; the request itself is built identically.
            queryAlerts.init(alertRequest, EntityType.STORAGE_POOL, null);
            queryAlerts.execute();
            return queryAlerts.getResult();
        } catch (Exception ex) {
            throw new StoragePoolAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getAlertsForStoragePool(String id, Long startTimeInUsecs,
                                                              Long endTimeInUsecs, Integer maxResults, Boolean resolved,
                                                              Boolean acknowledged) throws StoragePoolAdministrationException {
        try {
            AlertRequestDTO alertRequest = new AlertRequestDTO();
            alertRequest.setStartTimeInUsecs(startTimeInUsecs);
            alertRequest.setEndTimeInUsecs(endTimeInUsecs);
            alertRequest.setCount(maxResults);
            alertRequest.setResolved(resolved);
            alertRequest.setAcknowledged(acknowledged);
            // Same request as in getStoragePoolAlerts; only the id argument differs.
            queryAlerts.init(alertRequest, EntityType.STORAGE_POOL, id);
            queryAlerts.execute();
            return queryAlerts.getResult();
        } catch (Exception ex) {
            throw new StoragePoolAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getStoragePoolEvents(Long startTimeInUsecs, Long endTimeInUsecs, Integer maxResults,
                                                           Boolean acknowledged) throws StoragePoolAdministrationException {
        try {
            // Events use EventRequestDTO, which is given no resolved flag, yet the result type is
            // still an EntityCollection of AlertDTO.
            EventRequestDTO eventsRequest = new EventRequestDTO();
            eventsRequest.setStartTimeInUsecs(startTimeInUsecs);
            eventsRequest.setEndTimeInUsecs(endTimeInUsecs);
            eventsRequest.setCount(maxResults);
            eventsRequest.setAcknowledged(acknowledged);
            // Null id here versus a pool id in getEventsForStoragePool, matching the split between
            // the two alert methods.
            getEvents.init(eventsRequest, EntityType.STORAGE_POOL, null);
            getEvents.execute();
            return getEvents.getResult();
        } catch (Exception ex) {
            throw new StoragePoolAdministrationException(ex);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
    public EntityCollection<AlertDTO> getEventsForStoragePool(String id, Long startTimeInUsecs,
                                                              Long endTimeInUsecs, Integer maxResults, Boolean acknowledged)
            throws StoragePoolAdministrationException {
        try {
            EventRequestDTO eventsRequest = new EventRequestDTO();
            eventsRequest.setStartTimeInUsecs(startTimeInUsecs);
            eventsRequest.setEndTimeInUsecs(endTimeInUsecs);
            eventsRequest.setCount(maxResults);
            eventsRequest.setAcknowledged(acknowledged);
            getEvents.init(eventsRequest, EntityType.STORAGE_POOL, id);
            getEvents.execute();
            return getEvents.getResult();
        } catch (Exception ex) {
            throw new StoragePoolAdministrationException(ex);
        }
    }

    /**
     * Setter injection: each operation reads its field at call time, so a method called before its
     * setter has run fails with NullPointerException, which that method's catch wraps.
     */
    public void setAddStoragePool(AddStoragePool addStoragePool) {
        this.addStoragePool = addStoragePool;
    }

    public void setUpdateStoragePool(UpdateStoragePool updateStoragePool) {
        this.updateStoragePool = updateStoragePool;
    }

    public void setDeleteStoragePool(DeleteStoragePool deleteStoragePool) {
        this.deleteStoragePool = deleteStoragePool;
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

    public void setGetEvents(GetEvents getEvents) { this.getEvents = getEvents; }
}
