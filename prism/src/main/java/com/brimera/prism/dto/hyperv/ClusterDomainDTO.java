/*
 * Carries a username, a password and five boolean flags for a cluster domain operation, with
 * Lombok generating a getter and setter for each field. The hand-written toString prints every
 * field except password.
 */
package com.brimera.prism.dto.hyperv;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ClusterDomainDTO implements Serializable {

  private String username;

  private String password;

  private boolean joined;

  private boolean force;

  private boolean kerberizeSmb;

  private boolean modifyActiveDirectory;

  private boolean removeDns;

  @Override
  public String toString() {
    // Omitting password keeps it out of any log line or message built from this object's text.
    StringBuilder builder =
        new StringBuilder("ClusterDomainDTO(username=").append(username)
            .append(", joined=")
            .append(joined)
            .append(", force=")
            .append(force)
            .append(", kerberizeSmb=")
            .append(kerberizeSmb)
            .append(", modifyActiveDirectory=")
            .append(modifyActiveDirectory)
            .append(", removeDns=")
            .append(removeDns)
            .append(")");
    return builder.toString();
  }
}
