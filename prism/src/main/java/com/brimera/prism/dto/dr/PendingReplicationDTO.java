/*
 * Plain data holder pairing a protection domain name and a remote site name with one snapshot.
 */
package com.brimera.prism.dto.dr;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@ToString
public class PendingReplicationDTO {
  String protectionDomainName;
  String remoteSiteName;
  SnapshotDTO snapshot;
}
