/*
 * Pairs a global on/off switch with the list of remote syslog servers that logs are forwarded to.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@SuppressWarnings("checkstyle:HiddenField")
@ToString
public class RSyslogConfigDTO {
  @Getter @Setter
  private boolean enabled;

  @Getter @Setter
  private List<RSyslogServerConfigDTO> rsyslogServerConfigList;
}
