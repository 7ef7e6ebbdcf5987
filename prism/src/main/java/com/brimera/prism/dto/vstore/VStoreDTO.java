/*
 * Holds the fields of one vStore for the Swagger API model, with id, name and container id marked
 * required and the backup, protection domain and removal fields left optional.
 */
package com.brimera.prism.dto.vstore;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ApiModel("vStore")
@ToString
public class VStoreDTO {
  @Setter
  @Getter
  @ApiModelProperty(required = true)
  private long id;

  @Setter
  @Getter
  @ApiModelProperty(required = true)
  private String name;

  @Setter
  @Getter
  @ApiModelProperty(required = true)
  private long containerId;

  @Setter
  @Getter
  private boolean backedup;

  @Setter
  @Getter
  private String protectionDomain;

  @Setter
  @Getter
  private boolean markedForRemoval;
}
