/*
 * Holds the user-editable settings of one alert type as a mutable bean, with Lombok's @ToString
 * for logging: descriptive text, enable switches, two frequencies and email recipients. The
 * primitive booleans read false when not set, so a payload that omits enabled reads as disabled.
 * The boxed frequency fields stay null when absent, which lets a reader tell an omitted frequency
 * from a given one.
 */
package com.brimera.prism.dto.alerts;

import java.util.List;

import lombok.ToString;

/**
 * DTO for {@link com.brimera.alerts.Alert.AlertTypeMetadataProto} to be updated by the user.
 *
 */
@ToString
public class AlertTypeMetadataDTO {

  //=============================================================================================
  // CLASS PROPERTIES
  //=============================================================================================

  private String alertTypeUuid;
  private String title;
  private String message;
  private String severity;
  private String cause;
  private String resolution;
  private boolean enabled;
  /**
   * The two frequencies are stored separately, and the class does not choose between them; both
   * are null until set.
   */
  private Long defaultFrequencyUsecs;
  private Long userDefinedFrequencyUsecs;
  /**
   * These two email flags and the contact list are independent fields, and nothing here checks
   * that they agree, for example emails enabled with an empty list.
   */
  private boolean enableEmailAlerts;
  /**
   * Null until set; the setter keeps the caller's list reference, so later edits to that list show
   * up here.
   */
  private List<String> emailContactList;
  private boolean includeGlobalEmailContactList;

  //=============================================================================================
  // CLASS PROPERTY ACCESSORS
  //=============================================================================================

  public String getAlertTypeUuid() {
    return alertTypeUuid;
  }

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  public String getSeverity() {
    return severity;
  }

  public String getCause() {
    return cause;
  }

  public String getResolution() {
    return resolution;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * May return null, so unboxing into a long without a check throws NullPointerException.
   */
  public Long getDefaultFrequencyUsecs() {
    return defaultFrequencyUsecs;
  }

  public Long getUserDefinedFrequencyUsecs() {
    return userDefinedFrequencyUsecs;
  }

  public boolean isEnableEmailAlerts() {
    return enableEmailAlerts;
  }

  public List<String> getEmailContactList() {
    return emailContactList;
  }

  public boolean isIncludeGlobalEmailContactList() {
    return includeGlobalEmailContactList;
  }

  public void setAlertTypeUuid(String alertTypeUuid) {
    this.alertTypeUuid = alertTypeUuid;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setSeverity(String severity) {
    this.severity = severity;
  }

  public void setCause(String cause) {
    this.cause = cause;
  }

  public void setResolution(String resolution) {
    this.resolution = resolution;
  }

  /**
   * Only the flag changes; frequencies and email settings keep their values.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setDefaultFrequencyUsecs(Long defaultFrequencyUsecs) {
    this.defaultFrequencyUsecs = defaultFrequencyUsecs;
  }

  public void setUserDefinedFrequencyUsecs(Long userDefinedFrequencyUsecs) {
    this.userDefinedFrequencyUsecs = userDefinedFrequencyUsecs;
  }

  public void setEnableEmailAlerts(boolean enableEmailAlerts) {
    this.enableEmailAlerts = enableEmailAlerts;
  }

  public void setEmailContactList(List<String> emailContactList) {
    this.emailContactList = emailContactList;
  }

  public void setIncludeGlobalEmailContactList(boolean includeGlobalEmailContactList) {
    this.includeGlobalEmailContactList = includeGlobalEmailContactList;
  }
}
