/*
 * Bundles the authentication setup: the enabled auth types, the directory configurations and a
 * client-auth flag, exposed to Swagger under the model name auth-config.
 */
package com.brimera.prism.dto.authconfig;

import com.wordnik.swagger.annotations.ApiModel;

import java.util.List;

@ApiModel(value = "auth-config")
public class AuthConfigDTO {

  private List<AuthenticationType> authTypeList;
  private List<DirectoryConfigDTO> directoryList;
  /**
   * Boxed Boolean, so an unset null stays distinct from false; code that reads it must handle null
   * before unboxing.
   */
  private Boolean enableClientAuth;

  public List<AuthenticationType> getAuthTypeList() {
    return authTypeList;
  }

  public List<DirectoryConfigDTO> getDirectoryList() {
    return directoryList;
  }

  public Boolean getEnableClientAuth() {
    return enableClientAuth;
  }

  public void setAuthTypeList(List<AuthenticationType> authTypeList) {
    this.authTypeList = authTypeList;
  }

  public void setDirectoryList(List<DirectoryConfigDTO> directoryList) {
    this.directoryList = directoryList;
  }

  public void setEnableClientAuth(Boolean enableClientAuth) {
    this.enableClientAuth = enableClientAuth;
  }

  public String toString() {
    return "AuthConfigDTO(authTypeList=" + this.getAuthTypeList() + ", directoryList=" + this.getDirectoryList() + ", enableClientAuth=" + this.getEnableClientAuth() + ")";
  }

}
