/*
 * Aggregates a license view: category, sub-category, cluster expiry, a map from each
 * LicenseFeature to its AllowancesDTO, the per-node NodeLicenseDTO list and a standby flag. Plain
 * getters and setters expose each field. A main method also builds a protobuf LicenseProto whose
 * feature set enables only inline compression. It then writes the serialized bytes to a fixed file
 * path.
 */
package com.brimera.prism.dto.license;

import com.brimera.prism.services.license.LicenseFeature;
import com.brimera.serviceability.LicenseDef;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

public class LicenseDTO {
    private String category; // generic
    private String subCategory; // specific to edition such as bundle
    private long clusterExpiryUsecs;
    /**
     * Each key is a LicenseFeature whose value holds that feature's boolean or integer-list
     * allowances.
     */
    private Map<LicenseFeature, AllowancesDTO> allowanceMap;
    private List<NodeLicenseDTO> nodeLicenseList;
    private Boolean standbyMode;

  public static void main(String args[]) throws Exception {

    FileOutputStream fos = new FileOutputStream("/home/jdoe/license/sample_compression_license");

    // The builders nest from the inside out. The boolean allowance gets its violation action, it
    // goes into the feature set, and the feature set goes into the license proto.
    LicenseDef.LicenseProto.Builder builder = LicenseDef.LicenseProto.newBuilder();

    LicenseDef.LicenseFeatureSet.Builder fsBuilder = LicenseDef.LicenseFeatureSet.newBuilder();

    LicenseDef.BooleanAllowance.Builder bBuilder = LicenseDef.BooleanAllowance.newBuilder();
    bBuilder.setValue(true);

    LicenseDef.ViolationAction.Builder vBuilder = LicenseDef.ViolationAction.newBuilder();

    // Marks the inline-compression allowance to warn when it is violated.
    vBuilder.setViolationActionType(LicenseDef.ViolationAction.ViolationActionType.kWarn);
    bBuilder.setViolationAction(vBuilder.build());

    fsBuilder.setInlineCompressionEnabled(bBuilder.build());

    builder.setLicenseFeatureSet(fsBuilder.build());

    // toByteArray yields the protobuf wire encoding of the built message. Fields never set are not
    // encoded, so only the feature set appears.
    byte[] licenseBytes = builder.build().toByteArray();

    fos.write(licenseBytes);
    fos.close();
  }

  public String getCategory() {
    return this.category;
  }

  public String getSubCategory() {
    return this.subCategory;
  }

  public long getClusterExpiryUsecs() {
    return this.clusterExpiryUsecs;
  }

  public Map<LicenseFeature, AllowancesDTO> getAllowanceMap() {
    return this.allowanceMap;
  }

  public List<NodeLicenseDTO> getNodeLicenseList() {
    return this.nodeLicenseList;
  }

  public Boolean getStandbyMode() {
    return this.standbyMode;
  }

  public void setCategory(final String category) {
    this.category = category;
  }

  public void setSubCategory(final String subCategory) {
    this.subCategory = subCategory;
  }

  public void setClusterExpiryUsecs(final long clusterExpiryUsecs) {
    this.clusterExpiryUsecs = clusterExpiryUsecs;
  }

  public void setAllowanceMap(final Map<LicenseFeature, AllowancesDTO> allowanceMap) {
    this.allowanceMap = allowanceMap;
  }

  public void setNodeLicenseList(final List<NodeLicenseDTO> nodeLicenseList) {
    this.nodeLicenseList = nodeLicenseList;
  }

  public void setStandbyMode(final Boolean standbyMode) {
    this.standbyMode = standbyMode;
  }
}
