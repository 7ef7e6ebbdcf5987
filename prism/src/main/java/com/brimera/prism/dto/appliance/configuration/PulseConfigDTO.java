/*
 * Holds the settings that turn Pulse reporting on or off, the email recipients and the verbosity
 * level, with optional SMTP server and remote tunnel details.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@SuppressWarnings("checkstyle:VisibilityModifier")
@ToString
public class PulseConfigDTO {

  /**
   * The flags are boxed Booleans, so they can be null to mean "not given", unlike a primitive
   * boolean.
   */
  @Getter @Setter
  private Boolean enable;

  @Getter @Setter
  private Boolean enableDefaultBrimeraEmail;

  @Getter @Setter
  private String defaultBrimeraEmail;

  @Getter @Setter
  private List<String> emailContactList;

  @Getter @Setter
  private ClusterDTO.SupportInformationVerbosityType verbosityType;

  /**
   * Jackson omits the SMTP and tunnel objects from the JSON when they are null.
   */
  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  @Getter @Setter
  private SmtpServerDTO smtpServer;

  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  @Getter @Setter
  private RemoteTunnelDetailsDTO tunnelDetails;
}
