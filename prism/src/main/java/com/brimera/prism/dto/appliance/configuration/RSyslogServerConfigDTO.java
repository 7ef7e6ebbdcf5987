/*
 * Describes one remote syslog target by name, address, port, transport protocol and module list.
 * The validate method checks the name, port and address, throwing ValidationException at the first
 * failure. NetworkProtocol lets Jackson turn lowercase wire values or constant names into the enum
 * through its @JsonCreator factory.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.google.common.base.Joiner;
import com.brimera.prism.commands.validation.EntityNameValidator;
import com.brimera.prism.commands.validation.ValidationResult;
import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.ValidationException;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonCreator;

@SuppressWarnings("checkstyle:UnusedImports")
@ToString
public class RSyslogServerConfigDTO {
  @Getter @Setter
  private String name;

  @Getter @Setter
  private String ipAddress;

  @Getter @Setter
  private Integer port;

  @Getter @Setter
  private NetworkProtocol networkProtocol;

  @Getter @Setter
  private List<RSyslogServerModuleDTO> rsyslogServerModuleList;

  /**
   * The checks run in order (name, then port, then address), and the first failure ends the method
   * with its message.
   */
  public void validate() throws ValidationException {
    EntityNameValidator entityNameValidator = new EntityNameValidator();
    ValidationResult nameValidationResult = entityNameValidator
        .validate(name, EntityType.RSYSLOG_SERVER);
    if (!nameValidationResult.getValidationStatus()) {
      throw new ValidationException(nameValidationResult.getResultString());
    }
    // A null port skips the range check entirely, so only a port that is actually supplied must be
    // a valid system port.
    if (getPort() != null && !ValidationUtils.isValidSystemPort(getPort())) {
      throw new ValidationException(String.format("Specified port no %d is invalid", getPort()));
    }
    // The address passes if it is either an IP address or an FQDN, and is rejected only when both
    // checks fail.
    if (!ValidationUtils.isValidIpAddress(ipAddress) && !ValidationUtils.isFqdnString(ipAddress)) {
      throw new ValidationException(String.format("The address '%s' is not a valid address", ipAddress));
    }
  }

  public enum NetworkProtocol {
    TCP("tcp"),
    UDP("udp");

    @SuppressWarnings("checkstyle:HiddenField")
    private final String networkProtocol;

    NetworkProtocol(String networkProtocol) {
      this.networkProtocol = networkProtocol;
    }

    public String getNetworkProtocol() {
      return this.networkProtocol;
    }

    /**
     * Matching is case-insensitive against both the lowercase value and the constant name, so
     * "Udp" and "UDP" both give UDP. A null text throws NullPointerException because
     * equalsIgnoreCase is called on it.
     */
    @JsonCreator
    public static NetworkProtocol fromString(String text) {
      for (NetworkProtocol networkProtocol : NetworkProtocol.values()) {
        if (text.equalsIgnoreCase(networkProtocol.getNetworkProtocol()) ||
            text.equalsIgnoreCase(networkProtocol.name())) {
          /* On a successful match, the matching constant is returned */
          return networkProtocol;
        }
      }
      // The list of valid values comes from the enum's default toString, so the message ends with
      // "Valid values: TCP, UDP".
      throw new IllegalArgumentException(String.format(
          "Value %s provided for network protocol is invalid. Valid values: %s", text,
          Joiner.on(", ").join(NetworkProtocol.values())));
    }

  }
}
