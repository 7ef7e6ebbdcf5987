/*
 * Mutable carrier for the settings of an alert metadata update; Lombok generates getters, setters
 * and toString.
 */
package com.brimera.prism.data;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Represents the request object to update the alert metadata
 *
 */
@Getter
@Setter
@ToString
public class UpdateAlertMetadataRequest {
  private String id;
  private boolean enabled;
  /**
   * Boxed, so unlike the boolean fields, which default to false, it can be left null.
   */
  private Long frequencyUsecs;
  private boolean enableEmailAlerts;
  private List<String> emailContactList;
  private boolean includeGlobalEmailContactList;
  private boolean policyExists;
}
