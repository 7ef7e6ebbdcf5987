/*
 * Gives a protection domain name and the ids of the out-of-band schedules to track within it.
 */
package com.brimera.prism.dto.dr;

import lombok.Getter;
import lombok.ToString;

import java.util.List;

@ToString
public class TrackOobSchedulesRequestDTO {

  @Getter
  private String protectionDomainName;

  @Getter
  private List<Long> ids;

  public void setProtectionDomainName(String protectionDomainName) {
    this.protectionDomainName = protectionDomainName;
  }

  public void setIds(List<Long> ids) {
    this.ids = ids;
  }
}
