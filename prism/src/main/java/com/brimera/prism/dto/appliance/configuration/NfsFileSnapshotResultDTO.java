/*
 * Reports the outcome of one file snapshot, starting from the source and destination paths of a
 * spec.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Contains the result of single file snapshot request.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class NfsFileSnapshotResultDTO implements Serializable {
  private String absoluteSourceFilePath;
  private String absoluteDestinationFilePath;
  private boolean successful;
  private String reasonForFailure;
  private long fileId;

  public NfsFileSnapshotResultDTO(NfsFileSnapshotSpecDTO spec) {
    // Only the paths are copied; successful stays false, fileId 0 and reasonForFailure null until
    // set, and a null spec throws NullPointerException.
    this.absoluteSourceFilePath = spec.getAbsoluteSourceFilePath();
    this.absoluteDestinationFilePath = spec.getAbsoluteDestinationFilePath();
  }
}
