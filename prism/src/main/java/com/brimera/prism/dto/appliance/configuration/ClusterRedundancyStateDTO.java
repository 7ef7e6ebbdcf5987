/*
 * Holds the current and desired redundancy factors plus a map from preparation-step names to
 * flags, which the static helper decodes from an integer bit field.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.google.common.collect.Maps;
import com.brimera.zeus.protobuf.Configuration;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@Getter
@Setter
@ToString
public class ClusterRedundancyStateDTO {
  private Integer currentRedundancyFactor;

  private Integer desiredRedundancyFactor;

  // Map containing redundancy status. kZookeeperPrepareDone and
  // kCassandraPrepareDone is key here.
  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  private Map<String, Boolean> redundancyStatus;

  /**
   * Reads two bits: 0x1 sets the kZookeeperPrepareDone entry and 0x10 sets the
   * kCassandraPrepareDone entry, so 0x11 makes both true and 0x10 makes only Cassandra true. A
   * null input gives an empty map, and any other input gives exactly two entries.
   */
  public static Map<String, Boolean> translateRedundancyStatus(Integer redundancyStatus) {
    Map<String, Boolean> faultToleranceStatusMap = Maps.newHashMap();
    if (redundancyStatus != null) {
      if ((redundancyStatus & 0x1) == 0) {
        faultToleranceStatusMap.put(
          Configuration.ConfigurationProto.FaultToleranceState.PrepareForDesiredFTAck
              .kZookeeperPrepareDone.name(), false);
      } else {
        faultToleranceStatusMap.put(
          Configuration.ConfigurationProto.FaultToleranceState.PrepareForDesiredFTAck
              .kZookeeperPrepareDone.name(), true);
      }
      // 0x10 is the hexadecimal mask 16, not bit 1, so an input of 2 leaves this entry false.
      if ((redundancyStatus & 0x10) == 0) {
        faultToleranceStatusMap.put(
          Configuration.ConfigurationProto.FaultToleranceState.PrepareForDesiredFTAck
              .kCassandraPrepareDone.name(), false);
      } else {
        faultToleranceStatusMap.put(
          Configuration.ConfigurationProto.FaultToleranceState.PrepareForDesiredFTAck
              .kCassandraPrepareDone.name(), true);
      }
    }
    return faultToleranceStatusMap;

  }
}
