/*
 * Names a protection domain and the primary and secondary remote sites of its stretch policy.
 */
package com.brimera.prism.dto.dr;

import lombok.Getter;
import lombok.ToString;

@ToString
public class StretchPolicyDTO {

  @Getter
  private String pdName;

  @Getter
  private String primaryRemoteSiteName;

  @Getter
  private String secondaryRemoteSiteName;

  public void setPdName(String pdName) {
    this.pdName = pdName;
  }

  public void setPrimaryRemoteSiteName(String primaryRemoteSiteName) {
    this.primaryRemoteSiteName = primaryRemoteSiteName;
  }

  public void setSecondaryRemoteSiteName(String secondaryRemoteSiteName) {
    this.secondaryRemoteSiteName = secondaryRemoteSiteName;
  }
}
