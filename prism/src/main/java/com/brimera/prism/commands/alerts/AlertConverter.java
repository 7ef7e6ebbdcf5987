package com.brimera.prism.commands.alerts;

import com.brimera.alerts.Alert.AlertPolicyProto;
import com.brimera.alerts.Alert.AlertProto;
import com.brimera.alerts.service.AlertManagerService.QueryAlertsRet;
import com.brimera.alerts.service.AlertManagerService.RetrieveAlertMetadataRet.AlertMetadata;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.Metadata;
import com.brimera.prism.data.AlertPolicyMetadata;
import com.brimera.prism.data.AlertRequest;
import com.brimera.prism.data.AlertRequestFluentInterface;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertTypeMetadataDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.exception.AlertException;
import com.brimera.prism.util.AlertUtil;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * What the alert commands share: the alert manager request for an entity type and id, alerts and
 * alert types as DTOs, per-id outcomes in the caller's order, and the calling user.
 */
public final class AlertConverter {

  private AlertConverter() {
  }

  /**
   * The request for the alerts of an entity type (a category such as HARDWARE, or the entities
   * of a type such as DISK), of one entity when id is given; a null type asks for all.
   */
  static AlertRequest request(EntityType entityType, String id, Long startTimeUsecs,
                              Long endTimeUsecs, Integer count, Boolean resolved,
                              Boolean acknowledged) {
    AlertRequestFluentInterface request = AlertRequest.with().startTimeUsecs(startTimeUsecs)
        .endTimeUsecs(endTimeUsecs).maxCount(count).isResolved(resolved)
        .isAcknowledged(acknowledged);
    if (entityType == EntityType.CLUSTER) {
      // The alert manager knows a cluster by its uuid rather than as a context.
      request.clusterUuids(id == null ? null : Collections.singletonList(id));
    } else if (entityType != null) {
      request.contextType(AlertRequest.ContextType.valueOf(entityType.name()))
          .ids(id == null ? Collections.<String>emptyList() : Collections.singletonList(id));
    }
    return request.create();
  }

  /** The alerts found, newest first, with the number that matched in all. */
  static EntityCollection<AlertDTO> toCollection(QueryAlertsRet ret) {
    EntityCollection<AlertDTO> alerts = new EntityCollection<>();
    for (AlertProto alert : ret.getAlertListList()) {
      alerts.addEntity(toDto(alert));
    }
    Metadata metadata = new Metadata();
    metadata.setTotalEntities((int) ret.getNumAlerts());
    alerts.setMetadata(metadata);
    return alerts;
  }

  private static AlertDTO toDto(AlertProto alert) {
    AlertDTO dto = new AlertDTO();
    dto.setId(AlertUtil.convertAlertIdProtoToString(alert.getAlertId()));
    dto.setAlertTypeUuid(alert.getAlertUid());
    dto.setAlertType(alert.getAlertTitle());
    dto.setSeverity(displayName(alert.getSeverity()));
    dto.setServiceVMId(alert.getAlertId().getServiceVmId());
    dto.setCreatedTimeStampInUsecs(alert.getAlertId().getTimestampUsecs());
    dto.setClusterUuid(alert.getAlertId().hasClusterUuid() ? alert.getAlertId().getClusterUuid()
        : null);
    dto.setMessage(alert.getMessage());
    dto.setDetailedMessage(alert.hasDetailedMessage() ? alert.getDetailedMessage() : null);
    dto.setAcknowledged(alert.getAcknowledged());
    dto.setAcknowledgedByUsername(
        alert.hasAcknowledgingUser() ? alert.getAcknowledgingUser() : null);
    dto.setAcknowledgedTimeStampInUsecs(alert.getAcknowledgedTimestampUsecs());
    dto.setResolved(alert.getResolved());
    dto.setResolvedByUsername(alert.hasResolvingUser() ? alert.getResolvingUser() : null);
    dto.setResolvedTimeStampInUsecs(alert.getResolvedTimestampUsecs());
    dto.setContextTypes(alert.getContextTypesList());
    dto.setContextValues(alert.getContextValuesList());
    dto.setEntityTypes(alert.getEntityTypesList());
    dto.setEntityIds(alert.getEntityIdsList());
    return dto;
  }

  static AlertTypeMetadataDTO toDto(AlertPolicyMetadata alertType) {
    AlertMetadata metadata = alertType.getMetadata();
    AlertTypeMetadataDTO dto = new AlertTypeMetadataDTO();
    dto.setAlertTypeUuid(metadata.getUid());
    dto.setTitle(metadata.getTitle());
    dto.setMessage(metadata.getMessage());
    dto.setSeverity(displayName(metadata.getSeverity()));
    dto.setCause(metadata.getCause());
    dto.setResolution(metadata.getResolution());
    dto.setDefaultFrequencyUsecs(
        metadata.hasDefaultFrequencyUsecs() ? metadata.getDefaultFrequencyUsecs() : null);
    if (alertType.getPolicy().isPresent()) {
      AlertPolicyProto policy = alertType.getPolicy().get();
      dto.setEnabled(!policy.getSquelch().getAlways());
      dto.setUserDefinedFrequencyUsecs(policy.getSquelch().hasByUnresolvedAge()
          ? policy.getSquelch().getByUnresolvedAge() : null);
      dto.setEnableEmailAlerts(policy.getEmail().getEnabled());
      dto.setEmailContactList(policy.getEmail().getRecipientListList());
      dto.setIncludeGlobalEmailContactList(
          policy.getEmail().getIncludeDefaultEmailAlertContactList());
    } else {
      // With no policy of its own, a type is raised at its default frequency and mailed to the
      // global contacts.
      dto.setEnabled(true);
      dto.setEnableEmailAlerts(true);
      dto.setIncludeGlobalEmailContactList(true);
      dto.setEmailContactList(Collections.<String>emptyList());
    }
    return dto;
  }

  /** kCritical is "critical". */
  private static String displayName(Enum<?> value) {
    return value.name().substring(1).toLowerCase();
  }

  /**
   * The outcome of each id, in the order given; the alert service reports by normalised id
   * ("timestamp:serviceVmId[:clusterUuid]"), and an id it does not report failed.
   */
  static List<Boolean> inOrder(List<String> ids, Map<String, Boolean> outcomes)
      throws AlertException {
    List<Boolean> ordered = new ArrayList<>();
    for (String id : ids) {
      Boolean outcome = outcomes.get(
          AlertUtil.convertAlertIdProtoToString(AlertUtil.createAlertIdProtoFromString(id)));
      ordered.add(outcome != null && outcome);
    }
    return ordered;
  }

  /** The user making the call, recorded as the one who acknowledged or resolved. */
  public static Optional<String> currentUser() {
    Authentication caller = SecurityContextHolder.getContext().getAuthentication();
    return Optional.fromNullable(caller == null ? null : caller.getName());
  }
}
