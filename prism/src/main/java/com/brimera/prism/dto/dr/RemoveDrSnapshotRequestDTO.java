package com.brimera.prism.dto.dr;

import java.util.List;
import java.util.Map;

/**
 * wraps the DR snapshot Ids list
 */
public class RemoveDrSnapshotRequestDTO {

  /*
   * map consisting of protection domain name as key and a list of DR snapshot ids which have to be removed
   * as values
   */
  private Map<String, List<String>> drSnapshotIdsMap;

  /**
   * @return map of protection domain name and list of DR snapshot ids
   */
  public Map<String, List<String>> getDrSnapshotIdsMap() {
    return drSnapshotIdsMap;
  }

  /**
   * Set the map of protection domain name and list of DR snapshot ids
   * @param drSnapshotIdsMap map of protection domain name and list of DR snapshot ids
   */
  public void setDrSnapshotIdsMap(Map<String, List<String>> drSnapshotIdsMap) {
    // Keeps the caller's map itself, not a copy, so later changes to it show through.
    this.drSnapshotIdsMap = drSnapshotIdsMap;
  }

  @Override
  public String toString() {
    // Same ClassName(field=value) form as the Lombok toString of the other DTOs.
    return "RemoveDrSnapshotRequestDTO(drSnapshotIdsMap=" + this.getDrSnapshotIdsMap() + ")";
  }
}
