/*
 * Names the source and destination file paths for one file snapshot, plus the
 * destinationOverwriteGaurded flag for guarding the destination against overwrite.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Specifies the file path of nfs snapshot infomation request.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class NfsFileSnapshotSpecDTO implements Serializable {

  private String absoluteSourceFilePath;
  private String absoluteDestinationFilePath;
  /**
   * Defaults to true, so both the no-argument and the two-argument constructors yield a guarded
   * spec; only the three-argument form or the setter can turn it off.
   */
  private boolean destinationOverwriteGaurded = true;

  public NfsFileSnapshotSpecDTO(String absoluteSourceFilePath,
                                String absoluteDestinationFilePath) {
    this(absoluteSourceFilePath, absoluteDestinationFilePath, true);
  }

  public NfsFileSnapshotSpecDTO(String absoluteSourceFilePath,
                                String absoluteDestinationFilePath,
                                boolean destinationOverwriteGaurded) {
    this.absoluteSourceFilePath = absoluteSourceFilePath;
    this.absoluteDestinationFilePath = absoluteDestinationFilePath;
    this.destinationOverwriteGaurded = destinationOverwriteGaurded;
  }
}
