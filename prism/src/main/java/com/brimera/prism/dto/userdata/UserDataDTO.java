/*
 * Carries one user data record (owner, key, kind, string value and an update time) with
 * Lombok-generated accessors and toString. DataType pairs each kind with a lowercase wire name and
 * lets Jackson build it from either that name or the constant name.
 */
package com.brimera.prism.dto.userdata;

import com.google.common.base.Joiner;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonCreator;

@Setter
@Getter
@ToString
public class UserDataDTO {
  private String username;
  private String key;
  private DataType type;
  private String value;
  private Long updatedTimeInUsecs;

  public enum DataType {
    CHART("chart"),
    FILTER("filter"),
    VANTAGE_POINT("vantage_point"),
    GAME("game"),
    WELCOME_BANNER("welcome_banner"),
    CONFIG("config")
    ;

    private final String userDataType;

    DataType(String userDataType) {
      this.userDataType = userDataType;
    }

    @JsonCreator
    public static DataType fromString(String text) {
      // Matching ignores case and tries both names, so "vantage_point" and "VANTAGE_POINT" both
      // give VANTAGE_POINT.
      if (text != null) {
        for (DataType type : DataType.values()) {
          if (text.equalsIgnoreCase(type.getUserDataType()) || text
            .equalsIgnoreCase(type.name())) {
            return type;
          }
        }
      }

      // Null or unmatched text ends here, and the message lists the constant names as the valid
      // values.
      throw new IllegalArgumentException(String
        .format("Value %s provided for type is invalid. Valid values: %s",
                text, Joiner.on(", ").join(DataType.values())));
    }

    public String getUserDataType() {
      return userDataType;
    }
  }
}
