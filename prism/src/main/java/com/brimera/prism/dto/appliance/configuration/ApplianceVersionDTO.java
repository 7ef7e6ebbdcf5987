/*
 * Serializable bean of an appliance build's identity: build name and type, version string, full
 * and short commit ids, and last commit date.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ApplianceVersionDTO implements Serializable {
  private String buildName;
  private String buildType;
  private String version;
  private String commitId;
  private String commitIdShort;
  private String lastCommitDate;
}
