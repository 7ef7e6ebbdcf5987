/*
 * Vdisk list query whose fields name a request type, a container, vdisk names and VM ids.
 * createPredicate uses only the deleted flag; the other fields are kept for code that reads them
 * through the getters.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.common.appliance.configuration.DeletedVDiskFilteringPredicate;
import com.brimera.prism.dto.base.ListQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AllPredicate;

@Getter
@Setter
@ToString
public class VDiskListFilterDTO implements ListQuery {

  /**
   * The kind of lookup requested; it is stored in requestType and not read by createPredicate.
   */
  public enum VdiskFilterType {
    NONE, // Unknown
    VDISKS_IN_CONTAINER, // Get all Vdisks in datastore
    VDISKS_BY_NAME, // Get vdisks by list of vdisk name
    VDISKS_IN_VM_BY_ID // Get all vdisks for a list of VM IDs
  }

  private String containerId;
  private boolean includeDeleted;

  private List<String> vdiskNames;
  private List<String> vmIds;
  private VdiskFilterType requestType;

  /**
   * Boxed Boolean that starts null, so an unset value differs from false.
   */
  private Boolean shared = null;

  @Override
  public Predicate createPredicate() {

    // The collection holds one predicate, built from includeDeleted; containerId, vdiskNames,
    // vmIds and shared are not applied here.
    Collection<Predicate> predicates = new ArrayList<Predicate>();
    predicates.add(new DeletedVDiskFilteringPredicate(includeDeleted));
    return AllPredicate.getInstance(predicates);
  }

  /**
   * The argument is not read; the result is a new filter with null lists, includeDeleted false and
   * shared null.
   */
  public static VDiskListFilterDTO fromString(String jsonRepresentation) {
    return new VDiskListFilterDTO();
  }
}
