/*
 * Carries a directory name, a username and password, and an entity type, each marked required for
 * Swagger. The entity type reuses DirEntityType from DirectoryRoleMappingDTO, so it takes the same
 * three OU, group and user constants.
 */
package com.brimera.prism.dto.authconfig;

import com.wordnik.swagger.annotations.ApiModelProperty;

public class GetDirectoryValuesRequestDTO {

  @ApiModelProperty(required = true)
  private String directoryName;

  @ApiModelProperty(required = true)
  private String username;

  @ApiModelProperty(required = true)
  private String password;

  @ApiModelProperty(required = true)
  private DirectoryRoleMappingDTO.DirEntityType entityType;

  public String getDirectoryName() {
    return directoryName;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  public DirectoryRoleMappingDTO.DirEntityType getEntityType() {
    return entityType;
  }

  public void setDirectoryName(String directoryName) {
    this.directoryName = directoryName;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setEntityType(DirectoryRoleMappingDTO.DirEntityType entityType) {
    this.entityType = entityType;
  }

  /**
   * A null password prints as null. Any other value, the empty string included, becomes exactly
   * six asterisks, so not even its length shows.
   */
  public String toString() {
    // The password is masked so it never ends up in logs.
    return "GetDirectoryValuesRequestDTO(directoryName=" + this.getDirectoryName() + ", username=" + this.getUsername() + ", password=" + (this.getPassword() == null ? null : "******") + ", entityType=" + this.getEntityType() + ")";
  }

}
