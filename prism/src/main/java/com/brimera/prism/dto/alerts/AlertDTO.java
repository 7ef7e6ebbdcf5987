/*
 * Holds one alert's data as a mutable Java bean, where each private field has a getter and a
 * setter that store and return the value unchanged, and Lombok's @ToString builds a text form
 * listing the fields. The class does no validation, conversion or cross-field checks, so whatever
 * fills it decides whether the flags, names and time stamps agree. It implements Serializable, so
 * its field names and types make up its standard Java serialized form.
 */
package com.brimera.prism.dto.alerts;

import java.io.Serializable;
import java.util.List;

import lombok.ToString;

/**
 * DTO for {@link com.brimera.alerts.Alert} to be returned to the user.
 *
 */
@ToString
public class AlertDTO implements Serializable {

  //=============================================================================================
  // CLASS PROPERTIES
  //=============================================================================================

  private String id;
  private String alertTypeUuid;
  /**
   * Primitive flags read false until set, so an alert never filled in reads as neither resolved
   * nor acknowledged.
   */
  private boolean resolved;
  private boolean acknowledged;
  /**
   * As a primitive long this reads 0 when never set, so an unset id cannot be told apart from an
   * id of 0.
   */
  private long serviceVMId;
  /**
   * The number is kept exactly as given, with no unit conversion or range check.
   */
  private long createdTimeStampInUsecs;
  private String clusterUuid;
  private String severity;
  private String acknowledgedByUsername;
  private String message;
  private String detailedMessage;
  private String alertType;
  /**
   * Both of these time stamps read 0 until set, whatever the resolved and acknowledged flags say.
   */
  private long acknowledgedTimeStampInUsecs;
  private long resolvedTimeStampInUsecs;
  private String resolvedByUsername;
  /**
   * All four lists are null until set, so callers must null-check before iterating.
   */
  private List<String> entityTypes;
  private List<String> entityIds;
  private List<String> contextTypes;
  private List<String> contextValues;

  //=============================================================================================
  // CLASS PROPERTY ACCESSORS
  //=============================================================================================

  public String getId() {
    return id;
  }

  public String getAlertTypeUuid() {
    return alertTypeUuid;
  }

  public boolean isResolved() {
    return resolved;
  }

  public boolean isAcknowledged() {
    return acknowledged;
  }

  public long getServiceVMId() {
    return serviceVMId;
  }

  public long getCreatedTimeStampInUsecs() {
    return createdTimeStampInUsecs;
  }

  public String getClusterUuid() {
    return clusterUuid;
  }

  public String getSeverity() {
    return severity;
  }

  public String getAcknowledgedByUsername() {
    return acknowledgedByUsername;
  }

  public String getMessage() {
    return message;
  }

  public String getDetailedMessage() {
    return detailedMessage;
  }

  public String getAlertType() {
    return alertType;
  }

  public long getAcknowledgedTimeStampInUsecs() {
    return acknowledgedTimeStampInUsecs;
  }

  public long getResolvedTimeStampInUsecs() {
    return resolvedTimeStampInUsecs;
  }

  public String getResolvedByUsername() {
    return resolvedByUsername;
  }

  /**
   * Returns the stored list itself, so a caller that edits it changes this DTO as well.
   */
  public List<String> getEntityTypes() {
    return entityTypes;
  }

  public List<String> getEntityIds() {
    return entityIds;
  }

  public List<String> getContextTypes() {
    return contextTypes;
  }

  public List<String> getContextValues() {
    return contextValues;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setAlertTypeUuid(String alertTypeUuid) {
    this.alertTypeUuid = alertTypeUuid;
  }

  /**
   * Changing the flag leaves the resolved time stamp and username as they were; callers that need
   * them to match must set all three.
   */
  public void setResolved(boolean resolved) {
    this.resolved = resolved;
  }

  /**
   * Like setResolved, this does not touch the acknowledged time stamp or username.
   */
  public void setAcknowledged(boolean acknowledged) {
    this.acknowledged = acknowledged;
  }

  public void setServiceVMId(long serviceVMId) {
    this.serviceVMId = serviceVMId;
  }

  public void setCreatedTimeStampInUsecs(long createdTimeStampInUsecs) {
    this.createdTimeStampInUsecs = createdTimeStampInUsecs;
  }

  public void setClusterUuid(String clusterUuid) {
    this.clusterUuid = clusterUuid;
  }

  public void setSeverity(String severity) {
    this.severity = severity;
  }

  public void setAcknowledgedByUsername(String acknowledgedByUsername) {
    this.acknowledgedByUsername = acknowledgedByUsername;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setDetailedMessage(String detailedMessage) {
    this.detailedMessage = detailedMessage;
  }

  public void setAlertType(String alertType) {
    this.alertType = alertType;
  }

  public void setAcknowledgedTimeStampInUsecs(long acknowledgedTimeStampInUsecs) {
    this.acknowledgedTimeStampInUsecs = acknowledgedTimeStampInUsecs;
  }

  public void setResolvedTimeStampInUsecs(long resolvedTimeStampInUsecs) {
    this.resolvedTimeStampInUsecs = resolvedTimeStampInUsecs;
  }

  public void setResolvedByUsername(String resolvedByUsername) {
    this.resolvedByUsername = resolvedByUsername;
  }

  /**
   * Stores the caller's list reference, so later edits to that list show up here; the setters for
   * ids, context types and values behave the same way.
   */
  public void setEntityTypes(List<String> entityTypes) {
    this.entityTypes = entityTypes;
  }

  public void setEntityIds(List<String> entityIds) {
    this.entityIds = entityIds;
  }

  public void setContextTypes(List<String> contextTypes) {
    this.contextTypes = contextTypes;
  }

  public void setContextValues(List<String> contextValues) {
    this.contextValues = contextValues;
  }
}
