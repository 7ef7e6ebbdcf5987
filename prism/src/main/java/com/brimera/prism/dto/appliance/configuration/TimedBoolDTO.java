/*
 * Serializable pair of an on/off flag and a duration number, with Lombok getters, setters and
 * toString.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TimedBoolDTO implements Serializable {
  private boolean enabled;
  private long duration;
}
