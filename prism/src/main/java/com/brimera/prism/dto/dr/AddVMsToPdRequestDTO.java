/*
 * Carries a list of names to add under a consistency group, plus two boolean options. Lombok's
 * @ToString generates a toString that lists all four fields.
 */
package com.brimera.prism.dto.dr;

import lombok.ToString;

import java.util.List;

@ToString
public class AddVMsToPdRequestDTO {
  private String consistencyGroupName;

  /**
   * Both flags are primitives and read false unless set.
   */
  private boolean appConsistentSnapshots;

  private List<String> names;

  private boolean ignoreDupOrMissingVms;

  public String getConsistencyGroupName() {
    return consistencyGroupName;
  }

  public boolean isAppConsistentSnapshots() {
    return appConsistentSnapshots;
  }

  public List<String> getNames() {
    return names;
  }

  public boolean isIgnoreDupOrMissingVms() {
    return ignoreDupOrMissingVms;
  }

  public void setConsistencyGroupName(String consistencyGroupName) {
    this.consistencyGroupName = consistencyGroupName;
  }

  public void setAppConsistentSnapshots(boolean appConsistentSnapshots) {
    this.appConsistentSnapshots = appConsistentSnapshots;
  }

  public void setNames(List<String> names) {
    this.names = names;
  }

  public void setIgnoreDupOrMissingVms(boolean ignoreDupOrMissingVms) {
    this.ignoreDupOrMissingVms = ignoreDupOrMissingVms;
  }
}
