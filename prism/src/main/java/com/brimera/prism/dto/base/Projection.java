/*
 * Enum of five values, each with a lower-case string; JSON input is turned into a constant through
 * the @JsonCreator fromString.
 */
package com.brimera.prism.dto.base;

import com.google.common.base.Joiner;

import org.codehaus.jackson.annotate.JsonCreator;

public enum Projection {
  ALL("all"),
  METADATA("metadata"),
  CONFIGURATION("configuration"),
  STATS("stats"),
  HEALTH("health");

  private final String value;

  Projection(String value) {
    this.value = value;
  }

  /**
   * Matches, ignoring case, either the string or the constant name, so "Stats" or "STATS" gives
   * STATS. Null gives ALL, and unmatched non-null text throws IllegalArgumentException.
   */
  @JsonCreator
  public static Projection fromString(String text) {
    if (text != null) {
      for (final Projection projection : Projection.values()) {
        if (text.equalsIgnoreCase(projection.getValue()) ||
          (text.equalsIgnoreCase(projection.name()))) {
          return projection;
        }
      }
      throw new IllegalArgumentException(String.format(
        "Value %s provided for projection is invalid. Valid values: %s",
        text, Joiner.on(", ").join(Projection.values())));
    }

    return ALL;
  }

  public String getValue() {
    return value;
  }
}
