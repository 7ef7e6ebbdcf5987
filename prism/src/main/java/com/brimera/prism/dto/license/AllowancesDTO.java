/*
 * Groups the allowances for one license feature under a display name. Depending on allowancesType,
 * it holds either a list of integer allowances or a single boolean allowance. The two value fields
 * use Jackson 1.x NON_NULL inclusion, so whichever one is left null is dropped from serialized
 * JSON. LicenseDTO maps each LicenseFeature to one of these objects.
 */
package com.brimera.prism.dto.license;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class AllowancesDTO {
     private AllowancesType allowancesType;
     /**
      * NON_NULL omits only a null list; an empty list is still written as an empty JSON array.
      */
     @JsonSerialize (include = JsonSerialize.Inclusion.NON_NULL)
     private List<AllowanceDTO> intValues; //if type is Int64List
     @JsonSerialize (include = JsonSerialize.Inclusion.NON_NULL)
     private AllowanceDTO boolValue; //if type is Bool
     private String displayName;

    /**
     * BOOLEAN pairs with boolValue and INTEGER_LIST with intValues, per the field comments.
     */
    public static enum AllowancesType {
        BOOLEAN ("BOOLEAN"), INTEGER_LIST ("INTEGER_LIST");
        String allowancesType;
        AllowancesType(String allowancesType) {
            this.allowancesType = allowancesType;
        }
    }

  public AllowancesType getAllowancesType() {
    return this.allowancesType;
  }

  public List<AllowanceDTO> getIntValues() {
    return this.intValues;
  }

  public AllowanceDTO getBoolValue() {
    return this.boolValue;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public void setAllowancesType(final AllowancesType allowancesType) {
    this.allowancesType = allowancesType;
  }

  public void setIntValues(final List<AllowanceDTO> intValues) {
    this.intValues = intValues;
  }

  public void setBoolValue(final AllowanceDTO boolValue) {
    this.boolValue = boolValue;
  }

  public void setDisplayName(final String displayName) {
    this.displayName = displayName;
  }
}
