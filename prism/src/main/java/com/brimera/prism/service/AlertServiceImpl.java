/*
 * Bridges callers to a remote alert manager through one proxy. It turns id strings, request
 * objects and policy settings into query, update and policy-management arguments, and turns the
 * replies back into maps, lists and metadata. Lookups by id send one query and fill in absent
 * entries for ids the reply lacks. The acknowledge and resolve paths reuse those lookups, then
 * send one batched update whose status list is matched back to ids by position. Filtered listing
 * pages through a moving time window until enough results arrive or a short page comes back, then
 * sorts the combined list, while metadata reads join per-alert metadata with policies gathered by
 * an iterator-driven paging loop.
 */
package com.brimera.prism.service;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.brimera.alerts.Alert;
import com.brimera.alerts.service.AlertManagerService;
import com.brimera.prism.common.AlertOrdering;
import com.brimera.prism.data.AlertPolicyMetadata;
import com.brimera.prism.data.AlertRequest;
import com.brimera.prism.data.UpdateAlertMetadataRequest;
import com.brimera.prism.exception.AlertException;
import com.brimera.prism.proxy.AlertProxy;
import com.brimera.prism.proxy.AlertProxyImpl;
import com.brimera.prism.util.AlertUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The constructor is private, so the class is reached only through getInstance. The single
 * instance holds the one proxy that every method sends its remote calls through.
 */
public class AlertServiceImpl implements AlertService {

  private static final Logger log = LoggerFactory.getLogger(
    AlertServiceImpl.class);

  /**
   * Used by the debug log lines to print id collections as one comma-separated string. The join
   * runs before the log level is checked, and Joiner throws on a null element, so a null id inside
   * a collection fails at the log call.
   */
  static final Joiner JOINER_ON_COMMA_SEPARATOR =
    Joiner.on(',');

  /**
   * Set once in the constructor from AlertProxyImpl.getRetryingProxyInstance and used for every
   * remote call in this class.
   */
  private final AlertProxy alertProxy;

  private static AlertServiceImpl INSTANCE = null;

  /**
   * Lazily creates the instance under the class lock, so concurrent first calls build only one. If
   * the constructor throws, INSTANCE stays null and the next call tries again.
   */
  public static synchronized AlertService getInstance() throws AlertException {
    if (INSTANCE == null) {
      INSTANCE = new AlertServiceImpl();
    }
    return INSTANCE;
  }

  /**
   * Any AlertException from obtaining the proxy leaves the instance uncreated and propagates out
   * of getInstance.
   */
  private AlertServiceImpl() throws AlertException {
    alertProxy = AlertProxyImpl.getRetryingProxyInstance();
  }

  @Override
  public Map<String, Optional<Alert.AlertProto>> getAlertsById(
    Collection<String> alertIdList) throws AlertException {
    Preconditions.checkNotNull(alertIdList, "Alert id list is null");

    log.debug("Proceeding to get alerts: {}",
              JOINER_ON_COMMA_SEPARATOR.join(alertIdList));

    // Ids are converted in input order, and a duplicated input id stays duplicated in the query.
    final Collection<Alert.AlertProto.AlertIdProto> idProtoList =
      Lists.newArrayList();

    for (final String id : alertIdList) {
      idProtoList.add(AlertUtil.createAlertIdProtoFromString(id));
    }

    final AlertManagerService.QueryAlertsArg.Builder queryAlertArgBuilder =
      AlertManagerService.QueryAlertsArg.newBuilder();
    queryAlertArgBuilder.addAllAlertIdList(idProtoList);
    // Results are capped at the id count. Only the three non-audit severities are requested, which
    // keeps audit entries, the ones getEventsById asks for, out of this lookup.
    queryAlertArgBuilder.setMaxResults(idProtoList.size());
    queryAlertArgBuilder.addAlertSeverityList(
      Alert.AlertProto.Severity.kCritical);
    queryAlertArgBuilder.addAlertSeverityList(
      Alert.AlertProto.Severity.kInfo);
    queryAlertArgBuilder.addAlertSeverityList(
      Alert.AlertProto.Severity.kWarning);
    final AlertManagerService.QueryAlertsRet queryAlertsRet =
      alertProxy.queryAlerts(queryAlertArgBuilder.build());

    final Map<String, Optional<Alert.AlertProto>> alertMap =
      Maps.newHashMap();
    // Keys are the reply's alert ids converted back to strings, one entry per returned alert.
    for (final Alert.AlertProto alertProto :
      queryAlertsRet.getAlertListList()) {
      alertMap.put(
        AlertUtil.convertAlertIdProtoToString(alertProto.getAlertId()),
        Optional.of(alertProto));
    }

    // Every requested id gets a key, and ids the reply lacked map to absent. Example: asking for a
    // and b when only a comes back yields {a: present, b: absent}; an id given twice yields a
    // single key.
    for (final String alertId : alertIdList) {
      if (!alertMap.containsKey(alertId))  {
        alertMap.put(alertId,
                     Optional.<Alert.AlertProto>absent());
      }
    }

    return alertMap;
  }

  @Override
  public Map<String, Optional<Alert.AlertProto>> getEventsById(
    Collection<String> eventIdList) throws AlertException {
    // Mirrors getAlertsById step for step; the only difference is the severity filter, which here
    // asks for audit entries alone.
    Preconditions.checkNotNull(eventIdList, "Event id list is null");

    log.debug("Proceeding to get events: {}",
              JOINER_ON_COMMA_SEPARATOR.join(eventIdList));

    final Collection<Alert.AlertProto.AlertIdProto> idProtoList =
      Lists.newArrayList();
    for (final String id : eventIdList) {
      idProtoList.add(AlertUtil.createAlertIdProtoFromString(id));
    }

    final AlertManagerService.QueryAlertsArg.Builder queryAlertArgBuilder =
      AlertManagerService.QueryAlertsArg.newBuilder();
    queryAlertArgBuilder.addAllAlertIdList(idProtoList);
    queryAlertArgBuilder.setMaxResults(idProtoList.size());
    queryAlertArgBuilder.addAlertSeverityList(
      Alert.AlertProto.Severity.kAudit);
    final AlertManagerService.QueryAlertsRet queryAlertsRet =
      alertProxy.queryAlerts(queryAlertArgBuilder.build());

    final Map<String, Optional<Alert.AlertProto>> eventMap =
      Maps.newHashMap();
    for (final Alert.AlertProto alertProto :
      queryAlertsRet.getAlertListList()) {
      eventMap.put(
        AlertUtil.convertAlertIdProtoToString(alertProto.getAlertId()),
        Optional.of(alertProto));
    }

    // Same fill-in rule as getAlertsById: an id missing from the reply maps to absent, so the
    // caller can tell unknown ids from found ones.
    for (final String eventId : eventIdList) {
      if (!eventMap.containsKey(eventId))  {
        eventMap.put(eventId,
                     Optional.<Alert.AlertProto>absent());
      }
    }

    return eventMap;
  }

  @Override
  public AlertManagerService.QueryAlertsRet getAlerts(
    AlertRequest alertRequest) throws AlertException {
    // A null request fails here with a NullPointerException, before any logging or remote call.
    Preconditions.checkNotNull(alertRequest, "AlertRequest is null");

    log.debug("Proceeding to get alerts");

    return getAlertsOrEvents(alertRequest, true);
  }

  @Override
  public AlertManagerService.QueryAlertsRet getEvents(
    AlertRequest eventRequest) throws AlertException {

    log.debug("Proceeding to get events");

    // The false flag makes the shared method ask for audit severity and, for category contexts,
    // add the extra entity index types.
    return getAlertsOrEvents(eventRequest, false);
  }

  /**
   * For retrieving either alerts or events.
   */
  private AlertManagerService.QueryAlertsRet getAlertsOrEvents(
    AlertRequest alertRequest, boolean isAlertRequest)
    throws AlertException {

    // Pages through the alert store in time windows. Each pass builds a fresh query with the
    // current window, appends the page to accumulatedAlerts, then moves the window past the last
    // returned entry, until the requested count is reached or a short page shows nothing is left.
    log.debug("Proceeding to get {} number of alerts or events",
              alertRequest.getNumberOfAlerts());

    // Any last-updated bound switches the whole query to last-update time; otherwise the
    // creation-time window is used.
    boolean useLastUpdateTime = false;
    boolean fetchInForward = true;

    if (alertRequest.getBeginLastUpdatedTimestampUsecs() != null ||
      alertRequest.getEndLastUpdatedTimestampUsecs() != null) {
      useLastUpdateTime = true;
    }
    // With creation time, the walk goes forward when a begin bound is given or when neither bound
    // is; only an end bound alone walks backward. With last-update time, it goes forward exactly
    // when a begin bound is set. Example: end=9000 with no begin walks backward, lowering the end
    // after each page.
    if (!useLastUpdateTime) {
      if (alertRequest.getBeginTimestampUsecs() != null ||
        (alertRequest.getBeginTimestampUsecs() == null &&
          alertRequest.getEndTimestampUsecs() == null) ) {
        fetchInForward = true;
      } else {
        fetchInForward = false;
      }
    } else {
      if (alertRequest.getBeginLastUpdatedTimestampUsecs() != null) {
        fetchInForward = true;
      } else {
        fetchInForward = false;
      }
    }

    // Figure out total number of alerts to fetch.
    int numberRemainingToFetch = alertRequest.getNumberOfAlerts();

    // Builder for final output.
    final AlertManagerService.QueryAlertsRet.Builder queryAlertsRetBuilder =
      AlertManagerService.QueryAlertsRet.newBuilder();

    // Collects every page; it is sorted and copied into the result only after the loop ends.
    final List<Alert.AlertProto> accumulatedAlerts =
      Lists.newArrayList();

    log.debug("Current time in Usecs {}", System.currentTimeMillis() * 1000);

    // Marks the first pass, whose reply supplies the total count reported back to the caller.
    boolean firstIter = true;

    // Local copies of the bounds; the loop moves these and leaves the request's own values alone.
    Long beginTimestampUsecs = alertRequest.getBeginTimestampUsecs();
    Long endTimestampUsecs = alertRequest.getEndTimestampUsecs();

    Long beginLastUpdatedTimestampUsecs =
      alertRequest.getBeginLastUpdatedTimestampUsecs();
    Long endLastUpdatedTimestampUsecs =
      alertRequest.getEndLastUpdatedTimestampUsecs();

    while (numberRemainingToFetch > 0) {
      // Each call asks for at most the per-call cap; with a cap of 100, a request for 250 sends
      // calls for 100, 100, then 50.
      int thisFetchCount = Math.min(numberRemainingToFetch,
                                    AlertRequest.DEFAULT_MAX_ALERTS_PER_RPC_CALL);

      log.debug("Number of alerts/events to fetch: {}", numberRemainingToFetch);

      final AlertManagerService.QueryAlertsArg.Builder queryAlertsArgBuilder =
        AlertManagerService.QueryAlertsArg.newBuilder();
      // The short-page check further down reads this value back from the builder to compare with
      // the page size.
      queryAlertsArgBuilder.setMaxResults(thisFetchCount);

      // Creation-time mode fills TimeRange with whichever bounds are set; an unset bound is left
      // off the proto rather than sent as a value.
      if (!useLastUpdateTime) {
        final AlertManagerService.QueryAlertsArg.TimeRange.Builder
          timeRangeBuilder =
          AlertManagerService.QueryAlertsArg.TimeRange.newBuilder();
        if (beginTimestampUsecs != null) {
          timeRangeBuilder.setBeginTimestampUsecs(beginTimestampUsecs);
          log.debug("Begin time for time range: {}", beginTimestampUsecs);
        }
        if (endTimestampUsecs != null) {
          timeRangeBuilder.setEndTimestampUsecs(endTimestampUsecs);
          log.debug("End time for time range: {}", endTimestampUsecs);
        }
        queryAlertsArgBuilder.setTimeRange(timeRangeBuilder.build());
      } else {
        // Last-update mode puts the window in the separate last-update range and adds the
        // kLastUpdate index type, leaving TimeRange unset.
        final AlertManagerService.QueryAlertsArg.TimeRange.Builder
          timeRangeBuilder =
          AlertManagerService.QueryAlertsArg.TimeRange.newBuilder();
        if (beginLastUpdatedTimestampUsecs != null) {
          timeRangeBuilder.setBeginTimestampUsecs(
            beginLastUpdatedTimestampUsecs);
          log.debug("Begin time for last updated time range: {}",
                    beginLastUpdatedTimestampUsecs);
        }
        if (endLastUpdatedTimestampUsecs != null) {
          timeRangeBuilder.setEndTimestampUsecs(endLastUpdatedTimestampUsecs);
          log.debug("End time for last upated time range: {}",
                    endLastUpdatedTimestampUsecs);
        }
        queryAlertsArgBuilder.addAlertIndexTypeList(
          Alert.AlertIndexType.kLastUpdate);
        queryAlertsArgBuilder.setLastUpdateTimeRange(timeRangeBuilder.build());
      }

      // A non-null cluster list adds both the cluster index type and the uuids, so an empty but
      // non-null list still adds the index type.
      if (alertRequest.getClusterUuids() != null) {
        queryAlertsArgBuilder.addAlertIndexTypeList(
          Alert.AlertIndexType.kClusterUuid);
        queryAlertsArgBuilder.addAllAlertClusterUuidList(
          alertRequest.getClusterUuids());
      }

      // Entity contexts add one index type plus the request's ids. Disk, storage pool, container
      // and host or service VM ids go through getIdLongs and must parse as longs, while the other
      // entity contexts pass the strings as given.
      switch (alertRequest.getContextType()) {

        case DISK:
          queryAlertsArgBuilder.addAlertIndexTypeList(
            Alert.AlertIndexType.kDisk);
          queryAlertsArgBuilder.addAllDiskIdList(
            getIdLongs(alertRequest.getIds()));
          break;

        case STORAGE_POOL:
          queryAlertsArgBuilder.addAlertIndexTypeList(
            Alert.AlertIndexType.kStoragePool);
          queryAlertsArgBuilder.addAllStoragePoolIdList(
            getIdLongs(alertRequest.getIds()));
          break;

        case PROTECTION_DOMAIN:
          queryAlertsArgBuilder.addAlertIndexTypeList(
            Alert.AlertIndexType.kProtectionDomain);
          queryAlertsArgBuilder.addAllProtectionDomainNameList(
            alertRequest.getIds());
          break;

        case CONTAINER:
          queryAlertsArgBuilder.addAlertIndexTypeList(
            Alert.AlertIndexType.kContainer);
          queryAlertsArgBuilder.addAllContainerIdList(
            getIdLongs(alertRequest.getIds()));
          break;

        // HOST shares the service VM index type and id list.
        case HOST:
        case SERVICE_VM:
          queryAlertsArgBuilder.addAlertIndexTypeList(
            Alert.AlertIndexType.kServiceVM);
          queryAlertsArgBuilder.addAllServiceVmIdList(
            getIdLongs(alertRequest.getIds()));
          break;

        case MANAGEMENT_SERVER:
          queryAlertsArgBuilder.addAlertIndexTypeList(
            Alert.AlertIndexType.kManagementServer);
          queryAlertsArgBuilder.addAllManagementServerNameList(
            alertRequest.getIds());
          break;

        case VDISK:
          queryAlertsArgBuilder.addAlertIndexTypeList(
            Alert.AlertIndexType.kVDisk);
          queryAlertsArgBuilder.addAllVdiskNameList(
            alertRequest.getIds());
          break;

        case VM:
          queryAlertsArgBuilder.addAlertIndexTypeList(
            Alert.AlertIndexType.kVM);
          queryAlertsArgBuilder.addAllVmIdList(
            alertRequest.getIds());
          break;

        case VZONE:
          queryAlertsArgBuilder.addAlertIndexTypeList(
            Alert.AlertIndexType.kVZone);
          queryAlertsArgBuilder.addAllVzoneNameList(
            alertRequest.getIds());
          break;

        case REMOTE_SITE:
          queryAlertsArgBuilder.addAlertIndexTypeList(
            Alert.AlertIndexType.kRemote);
          queryAlertsArgBuilder.addAllRemoteNameList(
            alertRequest.getIds());
          break;

        // Category contexts filter by category. For event requests they also add the index types
        // of the entities that category covers, which alert requests leave out.
        case HARDWARE:
          queryAlertsArgBuilder.addAlertCategoryList(
            Alert.AlertCategory.kHardware);
          if (!isAlertRequest) {
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kDisk);
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kServiceVM);
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kManagementServer);
          }
          break;

        case STORAGE:
          queryAlertsArgBuilder.addAlertCategoryList(
            Alert.AlertCategory.kStorage);
          if (!isAlertRequest) {
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kDisk);
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kStoragePool);
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kContainer);
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kVDisk);
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kVZone);
          }
          break;

        case BACKUP:
          queryAlertsArgBuilder.addAlertCategoryList(
            Alert.AlertCategory.kDR);
          if (!isAlertRequest) {
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kVM);
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kRemote);
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kProtectionDomain);
          }
          break;

        // DR builds the same filter as BACKUP: the kDR category, plus VM, remote and protection
        // domain indexes for events.
        case DR:
          queryAlertsArgBuilder.addAlertCategoryList(
            Alert.AlertCategory.kDR);
          if (!isAlertRequest) {
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kVM);
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kRemote);
            queryAlertsArgBuilder.addAlertIndexTypeList(
              Alert.AlertIndexType.kProtectionDomain);
          }
          break;

        case LICENSE:
          queryAlertsArgBuilder.addAlertCategoryList(
            Alert.AlertCategory.kLicense);
          // Falls through: the unresolved filter applies when the request asks for unresolved
          // alerts.
        case NONE:
          // Find unresolved alerts.
          if (isAlertRequest) {
            // The unresolved index is added only for alert requests that explicitly set resolved
            // to false; a null resolved flag adds nothing.
            if (alertRequest.getResolved() != null &&
              !alertRequest.getResolved()) {
              queryAlertsArgBuilder.addAlertIndexTypeList(
                Alert.AlertIndexType.kUnresolved);
            }
          }
          break;

        // Any other context type adds no entity or category filter.
        default:
          break;
      }

      // Acknowledged and resolved flags are sent only when the request sets them; null means no
      // filter on that status.
      if (alertRequest.getAcknowledged() != null) {
        queryAlertsArgBuilder.setAlertAcknowledgementStatus(
          alertRequest.getAcknowledged());
      }
      if (alertRequest.getResolved() != null) {
        queryAlertsArgBuilder.setAlertResolutionStatus(
          alertRequest.getResolved());
      }

      // If it is audit event, only retrieve that. Only Audit alerts should
      // have this severity.
      if (isAlertRequest) {
        // Alert requests list the three non-audit severities, and event requests list audit alone.
        queryAlertsArgBuilder.addAlertSeverityList(
          Alert.AlertProto.Severity.kCritical);
        queryAlertsArgBuilder.addAlertSeverityList(
          Alert.AlertProto.Severity.kInfo);
        queryAlertsArgBuilder.addAlertSeverityList(
          Alert.AlertProto.Severity.kWarning);
      } else {
        queryAlertsArgBuilder.addAlertSeverityList(
          Alert.AlertProto.Severity.kAudit);
      }

      // One remote call per pass; an AlertException from the proxy ends the whole listing and
      // drops the pages already gathered, since they live only in this method.
      final AlertManagerService.QueryAlertsRet resultRet =
        alertProxy.queryAlerts(queryAlertsArgBuilder.build());

      final List<Alert.AlertProto> alerts =
        resultRet.getAlertListList();
      accumulatedAlerts.addAll(alerts);

      // If this is first iteration, set the numAlerts to return back to user.
      // Since all the queries are sent with the same parameters, first query's
      // num results should be same as others.
      if (firstIter) {
        queryAlertsRetBuilder.setNumAlerts(resultRet.getNumAlerts());
        firstIter = false;
      }

      // If we get empty result or
      // if the the number of results returned are less than the asked
      // then we can be assured that we dont have any more alerts/events to
      // query in the db.
      if (alerts.size() == 0 ||
        (alerts.size() < queryAlertsArgBuilder.getMaxResults())) {
        log.debug("No more result to fetch");
        break;
      }

      // Only full pages get here; a short page, say 40 returned for 100 asked, has already left
      // the loop with those 40 kept.
      numberRemainingToFetch -= alerts.size();


      // The new bound is taken from the page's last entry, so the next page starts just past it in
      // the walk direction.
      if (!useLastUpdateTime) {
        if (fetchInForward) {
          // Set the new begin time from the last time stamp we got.
          final Long nextLowerLimit =
            alerts.get(alerts.size() - 1).getAlertId().getTimestampUsecs() +
              1L;
          // Example: if the last alert's timestamp is 5000, the next begin is 5001, so that alert
          // is not fetched twice. A value below the current begin means the reply fell outside the
          // window, and the listing aborts with an unchecked exception.
          if (beginTimestampUsecs != null &&
            nextLowerLimit < beginTimestampUsecs) {
            throw new RuntimeException("Alert returned not in requested range");
          }
          beginTimestampUsecs = nextLowerLimit;
          log.debug("Resetting begin timestamp to {}", beginTimestampUsecs);
        } else {
          // Set the new end time from the last time stamp we got.
          final Long nextUpperLimit =
            alerts.get(alerts.size() - 1).getAlertId().getTimestampUsecs() -
              1L;
          // The backward walk mirrors this: a last timestamp of 5000 sets the next end to 4999,
          // and a value above the current end aborts.
          if (nextUpperLimit > endTimestampUsecs) {
            throw new RuntimeException("Alert returned not in requested range");
          }
          endTimestampUsecs = nextUpperLimit;
          log.debug("Resetting end timestamp to {}", endTimestampUsecs);
        }
      } else {
        if (fetchInForward) {
          // Last-update mode steps on lastUpdateTimestampUsecs instead of the id's timestamp, with
          // the same plus-or-minus-one rule.
          final Long nextLowerLimit =
            alerts.get(alerts.size() - 1).getLastUpdateTimestampUsecs() + 1L;
          if (nextLowerLimit < beginLastUpdatedTimestampUsecs) {
            throw new RuntimeException("Alert returned not in requested range");
          }
          beginLastUpdatedTimestampUsecs = nextLowerLimit;
          log.debug("Resetting begin last updated timestamp to {}",
                    beginLastUpdatedTimestampUsecs);
        } else {
          final Long nextUpperLimit =
            alerts.get(alerts.size() - 1).getLastUpdateTimestampUsecs() - 1L;
          if (nextUpperLimit > endLastUpdatedTimestampUsecs) {
            throw new RuntimeException("Alert returned not in requested range");
          }
          endLastUpdatedTimestampUsecs = nextUpperLimit;
          log.debug("Resetting end last updated timestamp to {}",
                    endLastUpdatedTimestampUsecs);
        }
      }
    }

    // Sorting uses the reverse of AlertOrdering and runs after all pages are joined, so the
    // returned order does not depend on walk direction or page boundaries.
    final Ordering<Alert.AlertProto> alertOrdering =
      new AlertOrdering().reverse();

    // Duplicates are removed only in last-update mode, and before sorting, because
    // eliminateDuplicates rebuilds the list from a hash set and loses its order.
    if (useLastUpdateTime) {
      eliminateDuplicates(accumulatedAlerts);
    }
    Collections.sort(accumulatedAlerts, alertOrdering);
    // If the loop never ran because the requested count was zero or less, the list is empty and
    // numAlerts stays unset.
    queryAlertsRetBuilder.addAllAlertList(accumulatedAlerts);

    return queryAlertsRetBuilder.build();
  }

  /**
   * Keeps one entry per alert id. The loop walks from the end, and HashSet.add ignores an equal
   * element already present, so for a repeated id the copy from the latest page wins. Example:
   * [A(v1), B, A(v2)] leaves A(v2) and B, in hash order.
   */
  private void eliminateDuplicates(
    final List<Alert.AlertProto> accumulatedAlerts) {
    log.debug("Before eliminating duplicates {}", accumulatedAlerts.size());
    Set<AlertProtoWrapper> uniqueAlerts = Sets.newHashSet();
    for (int alertIdx = accumulatedAlerts.size() - 1; alertIdx >= 0; alertIdx--) {
      Alert.AlertProto alertProto = accumulatedAlerts.get(alertIdx);
      AlertProtoWrapper alertProtoWrapper = new AlertProtoWrapper(alertProto);
      uniqueAlerts.add(alertProtoWrapper);
    }
    // Clear the list.
    accumulatedAlerts.clear();
    // Copy from the set to the list.
    for (AlertProtoWrapper alertProtoWrapper : uniqueAlerts) {
      accumulatedAlerts.add(alertProtoWrapper.getAlert());
    }
    log.debug("After eliminating duplicates {}", accumulatedAlerts.size());
  }

  /**
   * Gives an AlertProto identity by alert id alone, so two versions of the same alert count as
   * equal in the set. hashCode uses the id proto's hash, while equals compares the ids' string
   * forms.
   */
  private static class AlertProtoWrapper {
    Alert.AlertProto alert;

    public AlertProtoWrapper(Alert.AlertProto alert) {
      this.alert = alert;
    }

    @Override
    public int hashCode() {
      return alert.getAlertId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      String ourAlertId = AlertUtil.convertAlertIdProtoToString(
                            alert.getAlertId());
      // The cast assumes only wrappers are compared, which holds inside eliminateDuplicates.
      AlertProtoWrapper otherAlertProtoWrapper = (AlertProtoWrapper) obj;
      String otherAlertId = AlertUtil.convertAlertIdProtoToString(
                              otherAlertProtoWrapper.getAlert().getAlertId());
      return ourAlertId.equals(otherAlertId);
    }

    public Alert.AlertProto getAlert() {
      return alert;
    }

  }

  /**
   * Parses each id with Long.valueOf, keeping order. A non-numeric id throws NumberFormatException
   * and aborts the listing before any query is sent.
   */
  private Collection<Long> getIdLongs(Collection<String> idStrings) {
    final List<Long> idLongs = Lists.newArrayList();
    for (final String id : idStrings) {
      idLongs.add(Long.valueOf(id));
    }
    return idLongs;
  }

  @Override
  public Map<String, Boolean> acknowledgeEvents(Collection<String> eventIdList,
                                                Optional<String> userName)
    throws AlertException {
    Preconditions.checkNotNull(eventIdList, "eventIds is null");

    log.debug("Proceeding to mark following events as acknowledged: {}",
              JOINER_ON_COMMA_SEPARATOR.join(eventIdList));

    // The events are looked up first, so every id gets a result: unknown ids are set false here
    // without being sent, and only found events join the batch update.
    Map<String, Optional<Alert.AlertProto>> eventMap =
      getEventsById(eventIdList);

    Map<String, Boolean> resultMap = Maps.newHashMap();
    Collection<String> eventIdsWithPresentEvents = Lists.newArrayList();

    AlertManagerService.UpdateAlertsArg.Builder updateAlertArgBuilder =
      AlertManagerService.UpdateAlertsArg.newBuilder();

    // One timestamp, taken before the loop, is shared by every acknowledgement in this batch;
    // milliseconds times 1000 gives microseconds.
    long acknowledgedTimeInUsecs = System.currentTimeMillis() * 1000;
    for (final String eventId : eventMap.keySet()) {
      Optional<Alert.AlertProto> alertProtoOptional =
        eventMap.get(eventId);

      if (!alertProtoOptional.isPresent()) {
        log.debug("Event having id {} does not exist", eventId);
        resultMap.put(eventId, false);
        continue;
      }

      // Recorded in the same order the updates are added, so position idx in this list matches
      // status idx in the reply.
      eventIdsWithPresentEvents.add(eventId);

      AlertManagerService.UpdateAlertsArg.AlertUpdate.Builder alertUpdateBuilder =
        AlertManagerService.UpdateAlertsArg.AlertUpdate.newBuilder();
      alertUpdateBuilder.setAlertId(alertProtoOptional.get().getAlertId());
      // The update carries a checksum of the fetched proto next to the modified copy built from
      // that same proto.
      alertUpdateBuilder.setOldAlertChecksum(
        AlertUtil.generateSHA1CheckSum(alertProtoOptional.get()));
      Alert.AlertProto.Builder updatedAlertProtoBuilder =
        Alert.AlertProto.newBuilder(alertProtoOptional.get());
      updatedAlertProtoBuilder.setAcknowledged(true);
      // With no user name, the acknowledging user keeps whatever value the fetched proto held,
      // since the builder starts as a copy of it.
      if (userName.isPresent()) {
        updatedAlertProtoBuilder.setAcknowledgingUser(userName.get());
      }
      updatedAlertProtoBuilder.setAcknowledgedTimestampUsecs(
        acknowledgedTimeInUsecs);
      alertUpdateBuilder.setUpdatedProto(updatedAlertProtoBuilder.build());
      updateAlertArgBuilder.addAlertUpdates(alertUpdateBuilder.build());
    }

    // If the list of events to acknowledge is empty, return here.
    if (updateAlertArgBuilder.getAlertUpdatesCount() == 0) {
      log.debug("List of events to acknowledge is empty, returning");
      // Returning here skips the remote call when none of the ids exist or the input is empty; the
      // map then holds only false entries.
      return resultMap;
    }

    AlertManagerService.UpdateAlertsRet updateAlertsRet =
      alertProxy.updateAlerts(updateAlertArgBuilder.build());

    String[] eventIdArray =
      eventIdsWithPresentEvents.toArray(
        new String[eventIdsWithPresentEvents.size()]);

    for (int idx = 0; idx < eventIdArray.length; idx++) {
      // Example: found ids [e1, e3] with statuses [true, false] give e1 true and e3 false, beside
      // false for a missing e2.
      resultMap.put(eventIdArray[idx], updateAlertsRet.getStatus(idx));
      log.debug("Status of ack request for event {}: {}",
                eventIdArray[idx], updateAlertsRet.getStatus(idx));
    }

    return resultMap;
  }

  @Override
  public Map<String, Boolean> acknowledgeAlerts(Collection<String> alertIdList,
                                                Optional<String> userName)
    throws AlertException {
    Preconditions.checkNotNull(alertIdList, "alertIds is null");

    log.debug("Proceeding to mark following alerts as acknowledged: {}",
              JOINER_ON_COMMA_SEPARATOR.join(alertIdList));

    // Same flow as acknowledgeEvents, but the lookup uses getAlertsById, so audit entries count as
    // missing here.
    Map<String, Optional<Alert.AlertProto>> alertMap =
      getAlertsById(alertIdList);

    Map<String, Boolean> resultMap = Maps.newHashMap();
    Collection<String> alertIdsWithPresentAlerts = Lists.newArrayList();

    AlertManagerService.UpdateAlertsArg.Builder updateAlertArgBuilder =
      AlertManagerService.UpdateAlertsArg.newBuilder();

    long acknowledgedTimeInUsecs = System.currentTimeMillis() * 1000;
    for (final String alertId : alertMap.keySet()) {
      Optional<Alert.AlertProto> alertProtoOptional =
        alertMap.get(alertId);

      if (!alertProtoOptional.isPresent()) {
        log.debug("Alert having id {} does not exist", alertId);
        resultMap.put(alertId, false);
        continue;
      }

      alertIdsWithPresentAlerts.add(alertId);

      AlertManagerService.UpdateAlertsArg.AlertUpdate.Builder alertUpdateBuilder =
        AlertManagerService.UpdateAlertsArg.AlertUpdate.newBuilder();
      alertUpdateBuilder.setAlertId(alertProtoOptional.get().getAlertId());
      alertUpdateBuilder.setOldAlertChecksum(
        AlertUtil.generateSHA1CheckSum(alertProtoOptional.get()));
      Alert.AlertProto.Builder updatedAlertProtoBuilder =
        Alert.AlertProto.newBuilder(alertProtoOptional.get());
      updatedAlertProtoBuilder.setAcknowledged(true);
      if (userName.isPresent()) {
        updatedAlertProtoBuilder.setAcknowledgingUser(userName.get());
      }
      updatedAlertProtoBuilder.setAcknowledgedTimestampUsecs(
          acknowledgedTimeInUsecs);
      alertUpdateBuilder.setUpdatedProto(updatedAlertProtoBuilder.build());
      updateAlertArgBuilder.addAlertUpdates(alertUpdateBuilder.build());
    }

    // If the list of alerts to acknowledge is empty, return here.
    if (updateAlertArgBuilder.getAlertUpdatesCount() == 0) {
      log.debug("List of alerts to acknowledge is empty, returning");
      return resultMap;
    }

    AlertManagerService.UpdateAlertsRet updateAlertsRet =
      alertProxy.updateAlerts(updateAlertArgBuilder.build());

    String[] alertIdArray =
      alertIdsWithPresentAlerts.toArray(
        new String[alertIdsWithPresentAlerts.size()]);

    // Statuses map back to ids by position, matching the order the updates were added in the loop
    // above.
    for (int idx = 0; idx < alertIdArray.length; idx++) {
      resultMap.put(alertIdArray[idx], updateAlertsRet.getStatus(idx));
      log.debug("Status of ack request for alert {}: {}",
                alertIdArray[idx], updateAlertsRet.getStatus(idx));
    }

    return resultMap;
  }

  /**
   * Resolves every unresolved alert a LICENSE-context query returns. Every map entry is present,
   * so false can only come from the update status.
   */
  @Override
  public Map<String, Boolean> resolveLicensingAlerts(Optional<String> userName)
    throws AlertException {
    log.debug("Proceeding to mark licensing alerts as resolved");

    // The LICENSE context with resolved set to false makes the query add the license category, the
    // unresolved index and a resolution status filter of false. The ids of whatever comes back
    // become the map handed to resolveAlertMap.
    AlertManagerService.QueryAlertsRet queryAlertsRet =
      getAlerts(AlertRequest.with().contextType(
        AlertRequest.ContextType.LICENSE).isResolved(false).create());

    final Map<String, Optional<Alert.AlertProto>> alertMap =
      Maps.newHashMap();

    for (final Alert.AlertProto alertProto :
      queryAlertsRet.getAlertListList()) {
      alertMap.put(
        AlertUtil.convertAlertIdProtoToString(alertProto.getAlertId()),
        Optional.of(alertProto));
    }

    return resolveAlertMap(alertMap, userName);
  }

  @Override
  public Map<String, Boolean> resolveAlerts(Collection<String> alertIdList,
                                 Optional<String> userName)
    throws AlertException {
    Preconditions.checkNotNull(alertIdList, "alertIds is null");

    log.debug("Proceeding to mark following alerts as resolved: {}",
              JOINER_ON_COMMA_SEPARATOR.join(alertIdList));

    // Unknown ids come back absent from getAlertsById and are reported false by resolveAlertMap
    // without being sent.
    Map<String, Optional<Alert.AlertProto>> alertMap =
      getAlertsById(alertIdList);

    return resolveAlertMap(alertMap, userName);
  }

  /**
   * Shared by both resolve paths: it marks each present alert resolved and acknowledged, sends one
   * batch, and maps statuses back to ids by position.
   */
  private Map<String, Boolean> resolveAlertMap(
    Map<String, Optional<Alert.AlertProto>> alertMap,
    Optional<String> userName)
    throws AlertException {
    Map<String, Boolean> resultMap = Maps.newHashMap();
    Collection<String> alertIdsWithPresentAlerts = Lists.newArrayList();

    AlertManagerService.UpdateAlertsArg.Builder updateAlertArgBuilder =
      AlertManagerService.UpdateAlertsArg.newBuilder();

    long acknowledgedTimeInUsecs = System.currentTimeMillis() * 1000;
    for (final String alertId : alertMap.keySet()) {
      Optional<Alert.AlertProto> alertProtoOptional =
        alertMap.get(alertId);

      if (!alertProtoOptional.isPresent()) {
        log.debug("Alert having id {} does not exist", alertId);
        resultMap.put(alertId, false);
        continue;
      }

      alertIdsWithPresentAlerts.add(alertId);

      AlertManagerService.UpdateAlertsArg.AlertUpdate.Builder alertUpdateBuilder =
        AlertManagerService.UpdateAlertsArg.AlertUpdate.newBuilder();
      alertUpdateBuilder.setAlertId(alertProtoOptional.get().getAlertId());
      alertUpdateBuilder.setOldAlertChecksum(
        AlertUtil.generateSHA1CheckSum(alertProtoOptional.get()));
      Alert.AlertProto.Builder updatedAlertProtoBuilder =
        Alert.AlertProto.newBuilder(alertProtoOptional.get());
      updatedAlertProtoBuilder.setResolved(true);
      updatedAlertProtoBuilder.setAcknowledged(true);
      if (userName.isPresent()) {
        updatedAlertProtoBuilder.setAcknowledgingUser(userName.get());
        // The one user name fills both the acknowledging and the resolving user; without it both
        // fields keep their fetched values.
        updatedAlertProtoBuilder.setResolvingUser(userName.get());
      }
      updatedAlertProtoBuilder.setAcknowledgedTimestampUsecs(acknowledgedTimeInUsecs);
      // Acknowledged and resolved times use the same value, so resolving also records an
      // acknowledgement at that instant.
      updatedAlertProtoBuilder.setResolvedTimestampUsecs(acknowledgedTimeInUsecs);
      alertUpdateBuilder.setUpdatedProto(updatedAlertProtoBuilder.build());
      updateAlertArgBuilder.addAlertUpdates(alertUpdateBuilder.build());
    }

    // If the list of alerts to resolve is empty, return here.
    if (updateAlertArgBuilder.getAlertUpdatesCount() == 0) {
      log.debug("List of alerts to resolve is empty, returning");
      return resultMap;
    }

    AlertManagerService.UpdateAlertsRet updateAlertsRet =
      alertProxy.updateAlerts(updateAlertArgBuilder.build());

    String[] alertIdArray =
      alertIdsWithPresentAlerts.toArray(
        new String[alertIdsWithPresentAlerts.size()]);

    for (int idx = 0; idx < alertIdArray.length; idx++) {
      resultMap.put(alertIdArray[idx], updateAlertsRet.getStatus(idx));
      log.debug("Status of resolution request for alert {}: {}",
                alertIdArray[idx], updateAlertsRet.getStatus(idx));
    }

    return resultMap;
  }

  @Override
  public Collection<AlertPolicyMetadata> getAllAlertMetadata()
    throws AlertException {

    log.debug("Proceeding to get the alert metadata");

    final Collection<AlertPolicyMetadata> allAlertMetadata =
      Lists.newArrayList();

    final AlertManagerService.RetrieveAlertMetadataArg.Builder
      metadataArgBuilder =
      AlertManagerService.RetrieveAlertMetadataArg.newBuilder();

    final AlertManagerService.RetrieveAlertMetadataRet metadataRet =
      alertProxy.getAlertMetadata(metadataArgBuilder.build());

    // A null reply yields an empty collection instead of an exception, and the policy fetch below
    // is skipped.
    if (metadataRet == null) {
      log.warn("Received null value.");
      return allAlertMetadata;
    }

    log.debug("Count of alert metadata received {}",
              metadataRet.getAlertMetadataListCount());

    // Policies are keyed by policy name and looked up by metadata uid; updateAlertMetadata names
    // each policy after the alert id, which is what lets the two match.
    final Map<String, Alert.AlertPolicyProto> alertPolicyMap =
      getAllAlertPolicies();

    for (final AlertManagerService.RetrieveAlertMetadataRet.AlertMetadata alertMetadata :
      metadataRet.getAlertMetadataListList()) {
      final AlertPolicyMetadata alertPolicyMetadata =
        new AlertPolicyMetadata();
      alertPolicyMetadata.setMetadata(alertMetadata);
      // Metadata without a matching policy is kept, with an absent policy.
      alertPolicyMetadata.setPolicy(Optional.fromNullable(
        alertPolicyMap.get(alertMetadata.getUid())));
      allAlertMetadata.add(alertPolicyMetadata);
    }
    return allAlertMetadata;
  }

  @Override
  public Optional<AlertPolicyMetadata> getAlertMetadata(String id) throws
    AlertException {

    Preconditions.checkNotNull(id, "uuid cannot be null");

    log.debug("Proceeding to get the metadata of alert having id: {}", id);

    // Each call fetches all metadata and all policies again and scans them in order; the first uid
    // match wins.
    for (final AlertPolicyMetadata metadata : getAllAlertMetadata()) {
      if (metadata.getMetadata().getUid().equals(id)) {
        return Optional.<AlertPolicyMetadata>of(metadata);
      }
    }

    return Optional.absent();
  }

  @Override
  public boolean updateAlertMetadata(final UpdateAlertMetadataRequest request)
  throws AlertException {
    Preconditions.checkNotNull(request, "request cannot be null");

    log.debug("Proceeding to update the metadata of alert having id: {}",
              request.getId());

    final Alert.AlertPolicyProto.Builder alertPolicyBuilder =
      Alert.AlertPolicyProto.newBuilder();
    // The policy is named after the alert id and its selector targets that id, so
    // getAllAlertMetadata can find it by uid.
    alertPolicyBuilder.setPolicyName(request.getId());

    Alert.AlertPolicyProto.Squelch.Builder squelchBuilder =
      Alert.AlertPolicyProto.Squelch.newBuilder();

    // Enabled means squelch is off, with an optional unresolved-age value; disabled sets squelch
    // to always, and any frequency is ignored.
    if (request.isEnabled()) {
      squelchBuilder.setAlways(false);
      if (request.getFrequencyUsecs() != null) {
        squelchBuilder.setByUnresolvedAge(request.getFrequencyUsecs());
      }
    } else {
      squelchBuilder.setAlways(true);
    }

    alertPolicyBuilder.setSquelch(squelchBuilder);

    final Alert.AlertPolicyProto.Email.Builder emailBuilder =
      Alert.AlertPolicyProto.Email.newBuilder();
    emailBuilder.setEnabled(request.isEnableEmailAlerts());
    emailBuilder.setIncludeDefaultEmailAlertContactList(
      request.isIncludeGlobalEmailContactList());
    // A TreeSet sorts the recipients and drops duplicates; a null contact list sends none.
    final Collection<String> recipientList = Sets.newTreeSet();
    if (request.getEmailContactList() != null) {
      recipientList.addAll(request.getEmailContactList());
    }
    emailBuilder.addAllRecipientList(recipientList);
    alertPolicyBuilder.setEmail(emailBuilder);

    final Alert.AlertPolicyProto.Selector.Builder selectorBuilder =
      Alert.AlertPolicyProto.Selector.newBuilder();
    selectorBuilder.addAlertUidList(request.getId());
    alertPolicyBuilder.setSelector(selectorBuilder);

    final AlertManagerService.ManagePoliciesArg.Builder manageArgBuilder =
      AlertManagerService.ManagePoliciesArg.newBuilder();
    // The request's own flag, not a lookup, picks update or add, and the same flag then picks
    // which status list to read.
    if (request.isPolicyExists()) {
      manageArgBuilder.addPoliciesToUpdateList(alertPolicyBuilder.build());
    } else {
      manageArgBuilder.addPoliciesToAddList(alertPolicyBuilder.build());
    }

    final AlertManagerService.ManagePoliciesRet policiesRet =
      alertProxy.managePolicies(manageArgBuilder.build());

    if (request.isPolicyExists()) {
      // Only one policy is sent, so index 0 holds its status.
      return policiesRet.getUpdateStatusList(0);
    } else {
      return policiesRet.getAddStatusList(0);
    }
  }

  @Override
  public List<Boolean> processAlerts(List<Alert.AlertProto> alertList) throws
    AlertException {
    // Sends the list as given in one call and returns the reply's status list unchanged.
    final AlertManagerService.ProcessAlertsArg.Builder argBuilder =
      AlertManagerService.ProcessAlertsArg.newBuilder();
    argBuilder.addAllAlerts(alertList);
    return alertProxy.processAlerts(argBuilder.build()).getStatusList();
  }

  @Override
  public List<Boolean> updateAlerts(final List<Alert.AlertProto> alertList)
  throws AlertException {
    final List<AlertManagerService.UpdateAlertsArg.AlertUpdate> alertUpdateList =
      Lists.newArrayList();
    // Each update carries only the id and the full new proto; unlike the acknowledge and resolve
    // paths, no old checksum is set.
    for (final Alert.AlertProto alert : alertList) {
      final AlertManagerService.UpdateAlertsArg.AlertUpdate.Builder
        alertUpdateBuilder =
        AlertManagerService.UpdateAlertsArg.AlertUpdate.newBuilder();
      alertUpdateBuilder.setAlertId(alert.getAlertId());
      alertUpdateBuilder.setUpdatedProto(alert);
      alertUpdateList.add(alertUpdateBuilder.build());
    }

    final AlertManagerService.UpdateAlertsArg.Builder argBuilder =
      AlertManagerService.UpdateAlertsArg.newBuilder();
    argBuilder.addAllAlertUpdates(alertUpdateList);

    return alertProxy.updateAlerts(argBuilder.build()).getStatusList();
  }

  private Map<String, Alert.AlertPolicyProto> getAllAlertPolicies()
    throws AlertException {

    log.debug("Proceeding to get all alert policies");

    final Map<String, Alert.AlertPolicyProto> allAlertPolicies =
      Maps.newHashMap();

    // Paging starts from this iterator value. After each page the iterator becomes the name of the
    // page's last policy, and the loop ends only when a call returns no policies.
    String retrievalIter = "";
    while (true) {
      final AlertManagerService.ManagePoliciesArg.Builder policyArgBuilder =
        AlertManagerService.ManagePoliciesArg.newBuilder();
      policyArgBuilder.setRetrievePoliciesIter(retrievalIter);

      final AlertManagerService.ManagePoliciesRet policiesRet =
        alertProxy.managePolicies(policyArgBuilder.build());

      log.debug("Number of alert policies retrieved is {}",
               policiesRet.getPoliciesListCount());

      if (policiesRet.getPoliciesListCount() <= 0) {
        break;
      } else {
        for (final Alert.AlertPolicyProto alertPolicyProto :
          policiesRet.getPoliciesListList()) {
          // A name repeated across pages overwrites the earlier entry, so the map holds one policy
          // per name.
          allAlertPolicies.put(alertPolicyProto.getPolicyName(),
                               alertPolicyProto);
        }
        // Set the last policy's name as the new retrieval iterator.
        retrievalIter = policiesRet.getPoliciesList(
          policiesRet.getPoliciesListCount() - 1).getPolicyName();

      }
    }
    return allAlertPolicies;
  }
}
