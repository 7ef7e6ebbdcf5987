package com.brimera.standin;

import com.brimera.alerts.Alert.AlertIndexType;
import com.brimera.alerts.Alert.AlertPolicyProto;
import com.brimera.alerts.Alert.AlertProto;
import com.brimera.alerts.Alert.AlertProto.AlertIdProto;
import com.brimera.alerts.service.AlertManagerService.LeaderService;
import com.brimera.alerts.service.AlertManagerService.ManagePoliciesArg;
import com.brimera.alerts.service.AlertManagerService.ManagePoliciesRet;
import com.brimera.alerts.service.AlertManagerService.ProcessAlertsArg;
import com.brimera.alerts.service.AlertManagerService.ProcessAlertsRet;
import com.brimera.alerts.service.AlertManagerService.QueryAlertsArg;
import com.brimera.alerts.service.AlertManagerService.QueryAlertsRet;
import com.brimera.alerts.service.AlertManagerService.RetrieveAlertMetadataArg;
import com.brimera.alerts.service.AlertManagerService.RetrieveAlertMetadataRet;
import com.brimera.alerts.service.AlertManagerService.UpdateAlertsArg;
import com.brimera.alerts.service.AlertManagerService.UpdateAlertsRet;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.google.protobuf.RpcController;
import com.google.protobuf.ServiceException;

import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

/**
 * Stand-in for the cluster's alert manager (its leader service): alerts and events (severity
 * kAudit) kept in memory and queried by the indexes the caller names, alert type metadata, and
 * alert policies.
 */
public class AlertManagerStandIn implements LeaderService.BlockingInterface {

  /** Policies listed per managePolicies page. */
  private static final int POLICY_PAGE = 20;

  /** The entity type an index stands for, as alerts name their entities. */
  private static final Map<AlertIndexType, String> ENTITY_TYPES = Map.of(
      AlertIndexType.kDisk, "disk", AlertIndexType.kStoragePool, "storage_pool",
      AlertIndexType.kProtectionDomain, "protection_domain", AlertIndexType.kContainer, "container",
      AlertIndexType.kServiceVM, "service_vm", AlertIndexType.kManagementServer,
      "management_server", AlertIndexType.kVDisk, "vDisk", AlertIndexType.kVM, "vm",
      AlertIndexType.kVZone, "vZone", AlertIndexType.kRemote, "remote_site");

  private final StandInCluster cluster;
  private final Map<AlertIdProto, AlertProto> alerts = new HashMap<>();
  private final RetrieveAlertMetadataRet metadata;
  private final TreeMap<String, AlertPolicyProto> policies = new TreeMap<>();

  public AlertManagerStandIn(StandInCluster cluster, Iterable<AlertProto> seed,
                             RetrieveAlertMetadataRet metadata) {
    this.cluster = cluster;
    this.metadata = metadata;
    for (AlertProto alert : seed) {
      alerts.put(alert.getAlertId(), alert);
    }
  }

  @Override
  public synchronized QueryAlertsRet queryAlerts(RpcController controller, QueryAlertsArg arg)
      throws ServiceException {
    boolean byLastUpdate = arg.getAlertIndexTypeListList().contains(AlertIndexType.kLastUpdate);
    QueryAlertsArg.TimeRange range = byLastUpdate ? arg.getLastUpdateTimeRange() : arg.getTimeRange();
    ToLongFunction<AlertProto> time = byLastUpdate ? AlertProto::getLastUpdateTimestampUsecs
        : alert -> alert.getAlertId().getTimestampUsecs();
    String localCluster = localClusterUuid();
    List<AlertProto> matches = alerts.values().stream()
        .filter(alert -> matches(alert, arg, localCluster))
        .filter(alert -> !range.hasBeginTimestampUsecs()
            || time.applyAsLong(alert) >= range.getBeginTimestampUsecs())
        .filter(alert -> !range.hasEndTimestampUsecs()
            || time.applyAsLong(alert) <= range.getEndTimestampUsecs())
        .collect(Collectors.toList());
    // Oldest first from the range's beginning; newest first back from its end when only that is
    // given, so that a caller paging through a range moves its bound past the last one returned.
    Comparator<AlertProto> order = Comparator.comparingLong(time);
    matches.sort(range.hasEndTimestampUsecs() && !range.hasBeginTimestampUsecs()
        ? order.reversed() : order);
    return QueryAlertsRet.newBuilder().setNumAlerts(matches.size())
        .addAllAlertList(arg.hasMaxResults() && arg.getMaxResults() < matches.size()
            ? matches.subList(0, arg.getMaxResults()) : matches)
        .build();
  }

  private static boolean matches(AlertProto alert, QueryAlertsArg arg, String localCluster) {
    List<AlertIndexType> indexes = arg.getAlertIndexTypeListList();
    String clusterUuid =
        alert.getAlertId().hasClusterUuid() ? alert.getAlertId().getClusterUuid() : localCluster;
    if ((arg.getAlertIdListCount() > 0 && !arg.getAlertIdListList().contains(alert.getAlertId()))
        || (arg.getAlertSeverityListCount() > 0
            && !arg.getAlertSeverityListList().contains(alert.getSeverity()))
        || (arg.getAlertCategoryListCount() > 0 && (!alert.hasCategory()
            || !arg.getAlertCategoryListList().contains(alert.getCategory())))
        || (arg.hasAlertAcknowledgementStatus()
            && alert.getAcknowledged() != arg.getAlertAcknowledgementStatus())
        || (arg.hasAlertResolutionStatus()
            && alert.getResolved() != arg.getAlertResolutionStatus())
        || (indexes.contains(AlertIndexType.kUnresolved) && alert.getResolved())
        || (indexes.contains(AlertIndexType.kClusterUuid)
            && !arg.getAlertClusterUuidListList().contains(clusterUuid))) {
      return false;
    }
    // With entity indexes, the alert must be about an entity of one of their types (one of the
    // listed ids or names, when the index lists any).
    boolean entityIndexed = false;
    for (AlertIndexType index : indexes) {
      String type = ENTITY_TYPES.get(index);
      if (type == null) {
        continue;
      }
      entityIndexed = true;
      List<String> wanted = requested(arg, index).stream().map(String::valueOf)
          .collect(Collectors.toList());
      for (int i = 0; i < alert.getEntityTypesCount(); i++) {
        if (alert.getEntityTypes(i).equals(type)
            && (wanted.isEmpty() || wanted.contains(alert.getEntityIds(i)))) {
          return true;
        }
      }
    }
    return !entityIndexed;
  }

  private static List<?> requested(QueryAlertsArg arg, AlertIndexType index) {
    switch (index) {
      case kDisk: return arg.getDiskIdListList();
      case kStoragePool: return arg.getStoragePoolIdListList();
      case kContainer: return arg.getContainerIdListList();
      case kServiceVM: return arg.getServiceVmIdListList();
      case kProtectionDomain: return arg.getProtectionDomainNameListList();
      case kManagementServer: return arg.getManagementServerNameListList();
      case kVDisk: return arg.getVdiskNameListList();
      case kVM: return arg.getVmIdListList();
      case kVZone: return arg.getVzoneNameListList();
      default: return arg.getRemoteNameListList();
    }
  }

  /** An update applies only if the alert has not changed since the caller read it. */
  @Override
  public synchronized UpdateAlertsRet updateAlerts(RpcController controller, UpdateAlertsArg arg)
      throws ServiceException {
    UpdateAlertsRet.Builder ret = UpdateAlertsRet.newBuilder();
    for (UpdateAlertsArg.AlertUpdate update : arg.getAlertUpdatesList()) {
      AlertProto current = alerts.get(update.getAlertId());
      boolean applies = current != null && (!update.hasOldAlertChecksum()
          || update.getOldAlertChecksum().equals(sha1(current)));
      if (applies) {
        alerts.put(current.getAlertId(), update.getUpdatedProto().toBuilder()
            .setAlertId(current.getAlertId())
            .setLastUpdateTimestampUsecs(System.currentTimeMillis() * 1000).build());
      }
      ret.addStatus(applies);
    }
    return ret.build();
  }

  @Override
  public RetrieveAlertMetadataRet retrieveAlertMetadata(RpcController controller,
                                                        RetrieveAlertMetadataArg arg) {
    return metadata;
  }

  /** Adds and updates policies by name, and lists a page of them after the named one. */
  @Override
  public synchronized ManagePoliciesRet managePolicies(RpcController controller,
                                                       ManagePoliciesArg arg) {
    ManagePoliciesRet.Builder ret = ManagePoliciesRet.newBuilder();
    for (AlertPolicyProto policy : arg.getPoliciesToAddListList()) {
      ret.addAddStatusList(policies.putIfAbsent(policy.getPolicyName(), policy) == null);
    }
    for (AlertPolicyProto policy : arg.getPoliciesToUpdateListList()) {
      ret.addUpdateStatusList(policies.replace(policy.getPolicyName(), policy) != null);
    }
    if (arg.hasRetrievePoliciesIter()) {
      policies.tailMap(arg.getRetrievePoliciesIter(), false).values().stream().limit(POLICY_PAGE)
          .forEach(ret::addPoliciesList);
    }
    return ret.build();
  }

  /** Takes in new alerts; one already known (by id) is not taken again. */
  @Override
  public synchronized ProcessAlertsRet processAlerts(RpcController controller,
                                                     ProcessAlertsArg arg) {
    ProcessAlertsRet.Builder ret = ProcessAlertsRet.newBuilder();
    for (AlertProto alert : arg.getAlertsList()) {
      boolean taken = alert.hasAlertId() && !alerts.containsKey(alert.getAlertId());
      if (taken) {
        alerts.put(alert.getAlertId(), alert.hasLastUpdateTimestampUsecs() ? alert
            : alert.toBuilder().setLastUpdateTimestampUsecs(
                alert.getAlertId().getTimestampUsecs()).build());
      }
      ret.addStatus(taken);
    }
    return ret.build();
  }

  /** Alerts without a cluster uuid in their id belong to this cluster. */
  private String localClusterUuid() throws ServiceException {
    try {
      return ConfigurationProto.parseFrom(cluster.zooKeeper()
          .getData(StandInCluster.ZEUS_CONFIG_ZNODE, false, null)).getClusterUuid();
    } catch (Exception e) {
      throw new ServiceException("Cannot read the cluster configuration", e);
    }
  }

  private static String sha1(AlertProto alert) throws ServiceException {
    try {
      return HexFormat.of().formatHex(
          MessageDigest.getInstance("SHA-1").digest(alert.toByteArray()));
    } catch (Exception e) {
      throw new ServiceException(e);
    }
  }
}
