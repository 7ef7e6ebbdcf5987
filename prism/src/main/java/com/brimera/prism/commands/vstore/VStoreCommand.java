package com.brimera.prism.commands.vstore;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.commands.dr.DrCommand;
import com.brimera.prism.common.vstore.DeletedVStoreFilteringPredicate;
import com.brimera.prism.common.vstore.PredicateOnVStoreId;
import com.brimera.prism.dto.vstore.VStoreDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VStore;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Setter;

/**
 * Base of the vStore commands: the vStores are those of the cluster configuration, and one is
 * protected (backed up) while a protection domain of cerebro protects it.
 */
public abstract class VStoreCommand<P, R> extends DrCommand<P, R> {

  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  /** The vStores that pass, each with the protection domain protecting it (if one does). */
  protected List<VStoreDTO> vStores(Predicate<VStore> wanted) throws CommandException {
    Map<Long, String> protectedBy = new HashMap<>();
    try {
      cerebroService.getProtectionDomains(List.of()).forEach((name, pd) -> {
        if (pd.hasVstoreId() && !pd.getMarkedForRemoval()) {
          protectedBy.put(pd.getVstoreId(), name);
        }
      });
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    List<VStoreDTO> vStores = new ArrayList<>();
    for (VStore vStore : ZeusCommand.read(zeusConfiguration).getVstoreListList()) {
      if (wanted.apply(vStore)) {
        VStoreDTO dto = new VStoreDTO();
        dto.setId(vStore.getVstoreId());
        dto.setName(vStore.getVstoreName());
        dto.setContainerId(vStore.getContainerId());
        dto.setProtectionDomain(protectedBy.get(vStore.getVstoreId()));
        dto.setBackedup(dto.getProtectionDomain() != null);
        dto.setMarkedForRemoval(vStore.getToRemove());
        vStores.add(dto);
      }
    }
    return vStores;
  }

  /** The vStore of that id; one unknown or marked for removal is refused. */
  protected VStoreDTO vStore(long id) throws CommandException {
    List<VStoreDTO> found = vStores(Predicates.and(new DeletedVStoreFilteringPredicate(false),
        new PredicateOnVStoreId(List.of(id))));
    if (found.isEmpty()) {
      throw new ValidationException("vStore " + id + " does not exist");
    }
    return found.get(0);
  }
}
