/*
 * Hands each entity type's entities from the pushed increment to arithmosService, tagged with the
 * sending cluster's uuid, then notes the data time in the state that SaveClusterData stores.
 */
package com.brimera.prism.commands.multicluster;

import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntityType;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterDataState;
import com.brimera.prism.service.ArithmosService;

import lombok.Setter;

/** Hands a registered cluster's entities and their stats to arithmos, marked with its uuid. */
public class SaveArithmosData extends SaveClusterData {

  /**
   * Used without a null check, so it must be set before execution.
   */
  @Setter
  private ArithmosService arithmosService;

  @Override
  protected void save(long timeUsecs, ClusterDataState.Builder state) {
    for (PersistEntityType entities : getParameter().getArithmosData().getPersistEntityTypeList()) {
      arithmosService.storeData(entities.getPersistEntityListList(), entities.getEntityType(),
          clusterUuid);
    }
    // Reached only after every storeData call returned; a throw leaves the stored state untouched.
    state.setLastArithmosDataTransferredUsecs(timeUsecs);
  }
}
