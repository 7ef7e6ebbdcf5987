/*
 * Serializable bean carrying the container name, datastore name, target path, node ids and
 * read-only flag for an NFS datastore create request.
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
public class CreateNfsDatastoreRequestDTO implements Serializable {
  private String containerName;
  private String datastoreName;
  private List<Long> nodeIds;
  private boolean readOnly;
  private String targetPath;
}
