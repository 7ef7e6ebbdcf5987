/*
 * Holds one node's license: model, license id, node id, expiry in microseconds, whole days
 * remaining, category, sub-category and a used flag. Plain getters and setters expose each field.
 * nodeId and used are declared after the accessors but behave like any other private field. used
 * is a primitive, so it reads false until set, and its getter is named isUsed.
 */
package com.brimera.prism.dto.license;

public class NodeLicenseDTO {
    private String model;
    private String licenseId;
    private long nodeExpiryUsecs;  //in microsecs
    /**
     * Stored independently of nodeExpiryUsecs; neither setter recomputes the other, so a caller
     * must set both to keep them consistent.
     */
    private int numDaysRemaining; // in whole number converted from node expiry days
    private String category; // generic
    private String subCategory; // specific to edition such as bundle

  public String getModel() {
    return this.model;
  }

  public String getLicenseId() {
    return this.licenseId;
  }

  public long getNodeExpiryUsecs() {
    return this.nodeExpiryUsecs;
  }

  public int getNumDaysRemaining() {
    return this.numDaysRemaining;
  }

  public String getCategory() {
    return this.category;
  }

  public String getSubCategory() {
    return this.subCategory;
  }

  public String getNodeId() {
    return this.nodeId;
  }

  /**
   * The is prefix on this boolean getter lets JavaBean-based tools see a property named used.
   */
  public boolean isUsed() {
    return this.used;
  }

  public void setModel(final String model) {
    this.model = model;
  }

  public void setLicenseId(final String licenseId) {
    this.licenseId = licenseId;
  }

  public void setNodeExpiryUsecs(final long nodeExpiryUsecs) {
    this.nodeExpiryUsecs = nodeExpiryUsecs;
  }

  public void setNumDaysRemaining(final int numDaysRemaining) {
    this.numDaysRemaining = numDaysRemaining;
  }

  public void setCategory(final String category) {
    this.category = category;
  }

  public void setSubCategory(final String subCategory) {
    this.subCategory = subCategory;
  }

  public void setNodeId(final String nodeId) {
    this.nodeId = nodeId;
  }

  public void setUsed(final boolean used) {
    this.used = used;
  }

  private String nodeId;
    private boolean used;

}
