/*
 * Filters vdisk snapshots for a list query. The setters trim names, and createPredicate combines a
 * deleted predicate, a disabled predicate and, when a snapshot name is set, an exact-name match.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.common.appliance.configuration.DeletedVDiskFilteringPredicate;
import com.brimera.prism.common.appliance.configuration.DisabledVDiskFilteringPredicate;
import com.brimera.prism.common.appliance.configuration.PredicateOnVDiskName;
import com.brimera.prism.dto.base.ListQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AllPredicate;

@Getter
@Setter
@ToString
public class VDiskSnapshotsListFilterDTO implements Serializable, ListQuery {

  private String vdiskName;
  private String snapshotName;
  private boolean includeDisabled = false;
  private boolean includeDeleted = false;

  /**
   * The lower-case v means Lombok still generates setVdiskName, which stores the value untrimmed;
   * this method trims and ignores null, keeping the previous value.
   */
  public void setvdiskName(String vdiskName) {
    if (vdiskName!=null) {
      this.vdiskName = vdiskName.trim();
    }
  }

  /**
   * Replaces the Lombok setter, so " snap1 " is stored as "snap1"; null is ignored and the
   * previous name stays.
   */
  public void setSnapshotName(String snapshotName) {
    if (snapshotName!=null) {
      this.snapshotName = snapshotName.trim();
    }
  }

  @Override
  public Predicate createPredicate() {
    Collection<Predicate> predicates = new ArrayList<Predicate>();
    predicates.add(new DeletedVDiskFilteringPredicate(includeDeleted));
    predicates.add(new DisabledVDiskFilteringPredicate(includeDisabled));

    // The name test is added only when a snapshot name is set, so the stored "snap1" must equal
    // the vdisk name exactly; vdiskName takes no part in the predicate.
    if (snapshotName != null) {
      predicates.add(PredicateOnVDiskName.equals(snapshotName));
    }
    return AllPredicate.getInstance(predicates);
  }
}
