package com.brimera.prism.dto.health.check;

import com.google.common.base.Joiner;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

/**
 * HealthStatus class which serves the enum to model the health check status.
 */
public enum HealthStatus {

  /**
   * Define the supported Health Status serialize type enum
   */
  CRITICAL("critical"), WARNING("warning"), GOOD("good"), UNKNOWN("unknown");

  // Arithmos filter strings
  private static final String ARITHMOS_LESS_THAN_EQUAL_HEALTH_FILTER = "check.score=le=%s";
  private static final String ARITHMOS_GREATER_THAN_HEALTH_FILTER = "check.score=gt=%s";
  private static final Joiner ARITHMOS_AND_FILTER_JOINER = Joiner.on(";");

  /**
   * Serialized value of the status.
   */
  private final String value;

  HealthStatus(final String value) {
    this.value = value;
  }

  /**
   * Maps a serialized string (value or enum name, case-insensitive) to its enum value.
   * @param health serialized health status
   * @return matching Health Status, or UNKNOWN for null
   */
  @JsonCreator
  public static HealthStatus fromString(String health) {
    // Null maps to UNKNOWN rather than failing; any other unmatched text throws.
    if (health != null) {
      for (HealthStatus hs : HealthStatus.values()) {
        // Matches either the value or the constant name, ignoring case, so "Good", "GOOD" and
        // "good" all give GOOD.
        if (health.equalsIgnoreCase(hs.getValue()) || health.equalsIgnoreCase(hs.name())) {
          return hs;
        }
      }
      throw new IllegalArgumentException(
        String.format("Value %s provided for status is invalid. Valid values: %s", health,
          Joiner.on(", ").join(HealthStatus.values())));
    }
    return UNKNOWN;
  }

  /**
   * Serializes the object to the respective string value
   * @param severity HealthStatus
   * @return Health Status serializer
   */
  @JsonCreator
  public static String fromString(HealthStatus severity) {
    // Null is treated as UNKNOWN, giving "Unknown".
    if (severity == null) {
      severity = UNKNOWN;
    }

    // Capitalizes the constant name, e.g. WARNING gives "Warning".
    String state = severity.name().toLowerCase();
    if (state.length() > 1) {
      state = Character.toString(state.charAt(0)).toUpperCase() + state.substring(1);
    } else {
      state = state.toUpperCase();
    }

    return state;
  }

  /**
   * Returns the value with its first letter capitalized.
   */
  @JsonValue()
  @Override
  public String toString() {
    // Serialized form is the value with a leading capital, e.g. "critical" gives "Critical";
    // fromString reads it back because matching ignores case.
    String state = value.toLowerCase();
    if (state.length() > 1) {
      state = Character.toString(state.charAt(0)).toUpperCase() + state.substring(1);
    } else {
      state = state.toUpperCase();
    }

    return state;
  }

  /**
   * Get the arithmos filter for the health check summary depending on the specified {@code healthStatus}.
   * @param healthStatus health status filter
   * @return arithmos filter depending on the health status
   */
  public static String getArithmosFilterCriteriaForHealthStatus(HealthStatus healthStatus) {
    // A null argument throws NullPointerException from the switch.
    switch (healthStatus) {
      case CRITICAL:
        // CRITICAL gives "check.score=gt=-1;check.score=le=25", that is -1 < score <= 25.
        return ARITHMOS_AND_FILTER_JOINER.join(
                String.format(ARITHMOS_GREATER_THAN_HEALTH_FILTER, -1),
                String.format(ARITHMOS_LESS_THAN_EQUAL_HEALTH_FILTER, 25)
                );
      case WARNING:
        // WARNING gives 25 < score <= 75, joined with ";" like CRITICAL.
        return ARITHMOS_AND_FILTER_JOINER.join(
                String.format(ARITHMOS_GREATER_THAN_HEALTH_FILTER, 25),
                String.format(ARITHMOS_LESS_THAN_EQUAL_HEALTH_FILTER, 75)
                );
      case GOOD:
        return String.format(ARITHMOS_GREATER_THAN_HEALTH_FILTER, 75);
      case UNKNOWN:
        // UNKNOWN selects scores at or below -1.
        return String.format(ARITHMOS_LESS_THAN_EQUAL_HEALTH_FILTER, -1);
      default:
    }
    // Reached only for a constant with no case above.
    return null;
  }

  /**
   * Get the health status from the health score.
   * @param healthScore health score
   * @return health status from the score
   */
  public static HealthStatus getHealthStatusFromHealthScore(long healthScore) {
    // Negatives are UNKNOWN; upper bounds are inclusive, e.g. 0 and 25 are CRITICAL, 26 and 75
    // are WARNING, 76 is GOOD.
    if (healthScore < 0) {
      return UNKNOWN;
    } else if (healthScore >= 0 && healthScore <= 25) {
      return CRITICAL;
    } else if (healthScore > 25 && healthScore <= 75) {
      return WARNING;
    } else if (healthScore > 75) {
      return GOOD;
    } else {
      throw new RuntimeException("Invalid health check score");
    }
  }

  public String getValue() {
    return value;
  }

}
