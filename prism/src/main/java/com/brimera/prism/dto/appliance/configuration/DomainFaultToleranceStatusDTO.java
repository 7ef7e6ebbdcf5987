/*
 * Describes fault tolerance for one domain type, holding a map from each component type to its
 * status object. Both nested enums pair each constant with a lower-case wire string and expose a
 * Jackson creator, so incoming text may use either form. The same lookup loop and error message
 * shape appear in each enum.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.google.common.base.Joiner;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonCreator;

/**
 * Domain fault status API response DTO.
 */
@Getter
@Setter
@ToString
public class DomainFaultToleranceStatusDTO {
  private FaultToleranceDomainType domainType;
  private Map<FaultToleranceComponentType, ComponentFaultToleranceStatusDTO>
    componentFaultToleranceStatus;

  /**
   * Component types.
   */
  public enum FaultToleranceComponentType {
    EXTENT_GROUPS("extent_groups"),
    OPLOG("oplog"),
    METADATA("metadata"),
    ZOOKEEPER("zookeeper"),
    FREE_SPACE("free_space"),
    STATIC_CONFIGURATION("static_configuration");
    private final String value;

    FaultToleranceComponentType(String value) {
      this.value = value;
    }

    @JsonCreator
    public static FaultToleranceComponentType fromString(String text) {
      // Matches case-insensitively against both the wire value and the constant name, so
      // "free_space", "FREE_SPACE" and "Free_Space" all give FREE_SPACE; a null text throws
      // NullPointerException on the first comparison.
      for (FaultToleranceComponentType toleranceComponentType : values()) {
        if (text.equalsIgnoreCase(toleranceComponentType.getValue())
          || text.equalsIgnoreCase(toleranceComponentType.name())) {

          return toleranceComponentType;
        }
      }
      // The listed valid values come from values() joined by Joiner, which prints constant names
      // such as EXTENT_GROUPS, not the wire strings.
      throw new IllegalArgumentException(String.format("Value %s provided for fault tolerance " +
        "component type is invalid. Valid values: %s", text, Joiner.on(", ").join(values())));
    }

    public String getValue() {
      return value;
    }
  }

  /**
   * Domain types.
   */
  public enum FaultToleranceDomainType {
    RACKABLE_UNIT("rackable_unit"),
    NODE("node");
    private final String value;

    FaultToleranceDomainType(String value) {
      this.value = value;
    }

    @JsonCreator
    public static FaultToleranceDomainType fromString(String text) {
      // Same lookup as the component enum: "node", "Node" or "NODE" all yield NODE, and anything
      // else falls through to the exception.
      for (FaultToleranceDomainType toleranceDomainType : values()) {
        if (text.equalsIgnoreCase(toleranceDomainType.getValue())
          || text.equalsIgnoreCase(toleranceDomainType.name())) {

          return toleranceDomainType;
        }
      }
      throw new IllegalArgumentException(String.format("Value %s provided for fault tolerance " +
        "domain type is invalid. Valid values: %s", text, Joiner.on(", ").join(values())));
    }

    public String getValue() {
      return value;
    }
  }
}
