/*
 * Names three components, each constant holding a lowercase display string returned by
 * getDisplayName.
 */
package com.brimera.prism.base.zk;

public enum ZeusComponentNames {
  ALERT_MANAGER("alert_manager"),
  PRISM_MONITOR("prism_monitor"),
  ARITHMOS("arithmos");

  private String displayName;

  ZeusComponentNames(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }
}
