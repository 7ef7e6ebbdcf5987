/*
 * Lists two auth types. The string each constant carries, returned by getAuthType, equals its
 * name.
 */
package com.brimera.prism.dto.authconfig;

public enum AuthenticationType {
  LOCAL("LOCAL"),
  DIRECTORY_SERVICE("DIRECTORY_SERVICE");

  private final String authType;

  AuthenticationType(String authType) {
    this.authType = authType;
  }

  public String getAuthType() {
    return authType;
  }
}
