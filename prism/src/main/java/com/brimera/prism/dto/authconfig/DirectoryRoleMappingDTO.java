/*
 * Maps entries of a named directory to a role. entityType says whether entityValues name OUs,
 * groups or users, and every field is marked required for Swagger.
 */
package com.brimera.prism.dto.authconfig;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(value = "directory-role-mapping")
public class DirectoryRoleMappingDTO {

  @ApiModelProperty(required = true)
  private String directoryName;

  @ApiModelProperty(required = true)
  private String role;

  @ApiModelProperty(required = true)
  private DirEntityType entityType;

  /**
   * Holds identifiers of the kind named by entityType; nothing in this class checks the list's
   * contents.
   */
  @ApiModelProperty(required = true)
  private List<String> entityValues;

  /**
   * Each constant carries a lowercase string that differs from its name: OU.getType() is "ou",
   * while OU.name() is "OU".
   */
  public enum DirEntityType {
    OU("ou"),
    GROUP("group"),
    USER("user");

    private final String type;

    DirEntityType(String type) {
      this.type = type;
    }

    public String getType() {
      return this.type;
    }
  }

  public String getDirectoryName() {
    return directoryName;
  }

  public String getRole() {
    return role;
  }

  public DirEntityType getEntityType() {
    return entityType;
  }

  public List<String> getEntityValues() {
    return entityValues;
  }

  public void setDirectoryName(String directoryName) {
    this.directoryName = directoryName;
  }

  public void setRole(String role) {
    this.role = role;
  }

  public void setEntityType(DirEntityType entityType) {
    this.entityType = entityType;
  }

  public void setEntityValues(List<String> entityValues) {
    this.entityValues = entityValues;
  }

  /**
   * entityType prints through the enum's default toString, so the constant name such as GROUP
   * appears, not "group".
   */
  public String toString() {
    return "DirectoryRoleMappingDTO(directoryName=" + this.getDirectoryName() + ", role=" + this.getRole() + ", entityType=" + this.getEntityType() + ", entityValues=" + this.getEntityValues() + ")";
  }

}
