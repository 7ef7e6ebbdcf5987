/*
 * Plain data holder describing a protection domain: its protected entities, schedules, replication
 * counts, links and an optional health summary, with Lombok accessors.
 */
package com.brimera.prism.dto.dr;

import com.google.common.collect.Lists;
import com.brimera.prism.dto.health.check.HealthSummaryDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@ToString
public class ProtectionDomainDTO {

  String name;
  Collection<VirtualMachine> vms;
  Collection<NfsFile> nfsFiles;
  Long vstoreId;
  boolean active;
  /**
   * Starts as an empty list rather than null, so the remote sites and cron schedules of a fresh
   * instance can be iterated directly.
   */
  Collection<String> remoteSiteNames = Lists.newArrayList();
  Collection<CronScheduleDTO> cronSchedules = Lists.newArrayList();
  Integer minSnapshotToRetain;
  Long nextSnapshotTimeUsecs;
  long pendingReplicationCount;
  long ongoingReplicationCount;
  boolean markedForRemoval;
  Long totalUserWrittenBytes;
  List<ReplicationLinkDTO> replicationLinks;
  Map<String, String> stats;

  /**
   * Left out of serialized JSON when null instead of being written as a null field.
   */
  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  HealthSummaryDTO healthSummary;
}
