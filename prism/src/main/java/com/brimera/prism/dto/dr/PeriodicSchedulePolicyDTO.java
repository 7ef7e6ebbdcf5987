/*
 * Plain data holder for a protection domain's periodic snapshot schedule: start time in
 * microseconds, interval in seconds, a key-ordered retention map, a minimum retained count and
 * remote site lists.
 */
package com.brimera.prism.dto.dr;

import java.util.List;
import java.util.SortedMap;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@ToString
public class PeriodicSchedulePolicyDTO {
  String protectionDomainName;
  Long scheduleStartTimeUsecs;
  Integer snapshotIntervalSecs;
  SortedMap<Integer, Integer> retentionPolicy;
  Integer minSnapshotToRetain;
  List<String> remoteSiteNames;
  List<Integer> remoteFactors;
}
