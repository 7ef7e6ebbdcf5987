/*
 * Carries the state of a communication channel as three optional microsecond timestamps, a Status
 * and a ParameterizedMessageDTO, serialized with the codehaus Jackson 1 annotations. The
 * timestamps are left out of the JSON when null, while status and message are written even when
 * null. Status values coming in from JSON go through Status.fromString.
 */
package com.brimera.prism.dto.base;

import com.google.common.base.Joiner;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class CommunicationStatusDTO {

  /**
   * NON_NULL drops this field from the output when it is null; the same rule is applied to each of
   * the three timestamps.
   */
  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  private Long lastCheckedTimeStampUsecs;

  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  private Long lastChangedTimeStampUsecs;

  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  private Long lastSuccessfulTransmissionTimeStampUsecs;

  /**
   * Has no NON_NULL annotation, so a null status is still written to the JSON.
   */
  private Status status;

  private ParameterizedMessageDTO message;

  public void setLastCheckedTimeStampUsecs(
    Long lastCheckedTimeStampUsecs) {
    this.lastCheckedTimeStampUsecs = lastCheckedTimeStampUsecs;
  }

  public void setLastChangedTimeStampUsecs(
    Long lastChangedTimeStampUsecs) {
    this.lastChangedTimeStampUsecs = lastChangedTimeStampUsecs;
  }

  public void setLastSuccessfulTransmissionTimeStampUsecs(
    Long lastSuccessfulTransmissionTimeStampUsecs) {
    this.lastSuccessfulTransmissionTimeStampUsecs =
      lastSuccessfulTransmissionTimeStampUsecs;
  }

  public void setStatus(Status status) {
    this.status = status;
  }

  public void setMessage(ParameterizedMessageDTO message) {
    this.message = message;
  }

  public Long getLastCheckedTimeStampUsecs() {
    return lastCheckedTimeStampUsecs;
  }

  public Long getLastChangedTimeStampUsecs() {
    return lastChangedTimeStampUsecs;
  }

  public Long getLastSuccessfulTransmissionTimeStampUsecs() {
    return lastSuccessfulTransmissionTimeStampUsecs;
  }

  public Status getStatus() {
    return status;
  }

  public ParameterizedMessageDTO getMessage() {
    return message;
  }

  public enum Status {
    SUCCESS("success"),
    FAILED("failed"),
    RETRYING("retrying"),
    UNKNOWN("unknown");

    private String text;

    Status(String text) {
      this.text = text;
    }

    public String getDisplayName() {
      return text;
    }

    /**
     * Compares the text, ignoring case, with both the display text and the constant name, so
     * "Retrying" and "RETRYING" both give RETRYING. Unmatched non-null text throws
     * IllegalArgumentException listing the constants as printed by Joiner through toString. Null
     * text does not throw and returns UNKNOWN.
     */
    @JsonCreator
    public static Status fromString(String text) {
      if (text != null) {
        for (Status mode : Status.values()) {
          if (text.equalsIgnoreCase(mode.getDisplayName()) ||
            text.equalsIgnoreCase(mode.name())) {
            return mode;
          }
        }

        throw new IllegalArgumentException(
          String.format("Value %s provided for mode is invalid. Valid values: %s",
            text, Joiner.on(", ").join(Status.values())));
      }

      return Status.UNKNOWN;
    }
  }
}
