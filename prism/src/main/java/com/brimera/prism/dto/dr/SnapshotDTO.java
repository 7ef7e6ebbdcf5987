/*
 * Describes one snapshot of a protection domain: when it was created and expires, its state, the
 * consistency groups, VMs and NFS files it holds, where it is located, and its size. Lombok
 * generates every accessor.
 */
package com.brimera.prism.dto.dr;

import com.brimera.prism.annotations.FilterParam;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

public class SnapshotDTO {

  @FilterParam
  @Setter
  @Getter
  private String protectionDomainName;

  /**
   * This field has package access rather than private, but Lombok still generates its public
   * accessors.
   */
  @Setter
  @Getter
  @FilterParam
  String snapshotId;

  @Setter
  @Getter
  private Long snapshotCreateTimeUsecs;

  @Setter
  @Getter
  private Long snapshotExpiryTimeUsecs;

  /**
   * The ids of schedules that count as out-of-band; the field is marked as a filter parameter.
   */
  @Setter
  @Getter
  @FilterParam
  private List<Long> oobScheduleIds;

  @Setter
  @Getter
  @FilterParam
  private State state;

  @Setter
  @Getter
  private List<String> consistencyGroups;

  @Setter
  @Getter
  private List<VirtualMachine> vms;

  @Setter
  @Getter
  private List<NfsFile> nfsFiles;

  @Setter
  @Getter
  private String locatedRemoteSiteName;

  @Setter
  @Getter
  private List<String> remoteSiteNames;

  @Setter
  @Getter
  private Long sizeInBytes;

  @Setter
  @Getter
  private Long exclusiveUsageInBytes;

  /**
   * Only these four constant names are valid values of the state field.
   */
  public enum State {
    EXPIRED,
    RETAIN_FOREVER,
    AVAILABLE,
    SCHEDULED;
  }
}
