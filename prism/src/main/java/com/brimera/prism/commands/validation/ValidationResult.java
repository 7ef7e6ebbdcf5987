package com.brimera.prism.commands.validation;

/**
 * Outcome of a validation: whether it passed and, if not, why.
 */
public class ValidationResult {

  private final boolean validationStatus;
  private final String resultString;

  public ValidationResult(boolean validationStatus, String resultString) {
    this.validationStatus = validationStatus;
    this.resultString = resultString;
  }

  public boolean getValidationStatus() {
    return validationStatus;
  }

  public String getResultString() {
    return resultString;
  }
}
