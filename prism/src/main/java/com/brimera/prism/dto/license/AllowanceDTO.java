/*
 * Holds one license allowance: a type tag, a value in either boolValue or intValue, and the action
 * to take on a violation. Per the inline comments, allowanceType decides which value field is
 * meaningful. The setters do not check that pairing, so a caller must set the matching field. The
 * two nested enums each store a string equal to their constant name.
 */
package com.brimera.prism.dto.license;

public class AllowanceDTO {
     private AllowanceType allowanceType;
     private Boolean boolValue;     //if allowance.type is Bool
     private Long intValue;                     //if allowance.type is Int64
     /**
      * The field shares its name with the nested enum type; Java tells them apart by context, so
      * this.ViolationAction is the field and ViolationAction.Warn is the enum constant.
      */
     private ViolationAction ViolationAction;

    public static enum AllowanceType {
        BOOLEAN ("BOOLEAN"), INTEGER ("INTEGER");
        String allowanceType;
        AllowanceType(String allowanceType) {
            this.allowanceType = allowanceType;
        }
    }

    /**
     * Warn is the only violation action defined here.
     */
    public static enum ViolationAction {
        Warn ("Warn");
        String violationAction;
        ViolationAction(String violationAction) {
           this.violationAction = violationAction;
        }
    }

  public AllowanceType getAllowanceType() {
    return this.allowanceType;
  }

  public Boolean getBoolValue() {
    return this.boolValue;
  }

  public Long getIntValue() {
    return this.intValue;
  }

  public ViolationAction getViolationAction() {
    return this.ViolationAction;
  }

  public void setAllowanceType(final AllowanceType allowanceType) {
    this.allowanceType = allowanceType;
  }

  public void setBoolValue(final Boolean boolValue) {
    this.boolValue = boolValue;
  }

  public void setIntValue(final Long intValue) {
    this.intValue = intValue;
  }

  public void setViolationAction(final ViolationAction ViolationAction) {
    this.ViolationAction = ViolationAction;
  }
}
