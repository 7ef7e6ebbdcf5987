/*
 * Serializable bean naming the datastore to delete and the node ids the delete applies to.
 */
package com.brimera.prism.dto.esx;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DeleteNfsDatastoreRequestDTO implements Serializable {
  private String datastoreName;
  private List<Long> nodeIds;
}
