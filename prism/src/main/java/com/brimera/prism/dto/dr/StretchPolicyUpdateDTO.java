/*
 * Lists the remote site names to add to a stretch policy and the remote site names to remove from
 * it.
 */
package com.brimera.prism.dto.dr;

import lombok.Getter;
import lombok.ToString;

import java.util.List;

@ToString
public class StretchPolicyUpdateDTO {

  @Getter
  private List<String> addRemoteSiteNames;

  @Getter
  private List<String> removeRemoteSiteNames;

  public void setAddRemoteSiteNames(List<String> addRemoteSiteNames) {
    this.addRemoteSiteNames = addRemoteSiteNames;
  }

  public void setRemoveRemoteSiteNames(List<String> removeRemoteSiteNames) {
    this.removeRemoteSiteNames = removeRemoteSiteNames;
  }
}
