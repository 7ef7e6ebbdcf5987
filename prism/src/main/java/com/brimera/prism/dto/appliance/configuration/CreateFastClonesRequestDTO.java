/*
 * Carries the source vdisk name, the names wanted for the clones and a snapshot name, with Lombok
 * accessors.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.util.Collection;

import lombok.Getter;
import lombok.Setter;

public class CreateFastClonesRequestDTO {

  @Getter
  @Setter
  private String vdiskName;

  @Getter
  @Setter
  private Collection<String> cloneNames;

  @Getter
  @Setter
  private String snapshotName;

  /**
   * Prints cloneNames with the collection's own toString, so their order follows the supplied
   * Collection.
   */
  @Override
  public String toString() {
    return "CreateFastClonesRequestDTO(vdiskName=" + this.getVdiskName() +
      ", cloneNames=" + this.getCloneNames() +
      ", snapshotName=" + this.getSnapshotName() + ")";
  }
}
