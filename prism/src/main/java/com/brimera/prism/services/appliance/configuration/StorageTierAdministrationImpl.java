/*
 * Storage tier service that implements the REST contract by checking a role or privilege with
 * Spring Security's PreAuthorize, then driving an injected command object. Mutations load the DTO,
 * name or ordering into their command, execute it and wrap the Boolean it returns; lookups execute
 * and then read getResult. getStorageTier has no command of its own and is built on
 * getStorageTiers. setStorageTierOrdering first converts its DTO into a
 * StorageTierOrderingDescriptor. Failures inside each try become
 * StorageTierAdministrationException.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.commands.appliance.configuration.AddStorageTier;
import com.brimera.prism.commands.appliance.configuration.DeleteStorageTier;
import com.brimera.prism.commands.appliance.configuration.EditStorageTierOrdering;
import com.brimera.prism.commands.appliance.configuration.GetStorageTierTypes;
import com.brimera.prism.commands.appliance.configuration.GetStorageTiers;
import com.brimera.prism.commands.appliance.configuration.StorageTierOrderingDescriptor;
import com.brimera.prism.commands.appliance.configuration.UpdateStorageTier;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.StorageTierDTO;
import com.brimera.prism.dto.appliance.configuration.StorageTierOrderingDTO;
import com.brimera.prism.dto.appliance.configuration.StorageTierTypeDTO;
import com.brimera.prism.exception.appliance.configuration.StorageTierAdministrationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class StorageTierAdministrationImpl implements StorageTierAdministration {

  /**
   * Each command is supplied by its setter at the end of the class and reused across calls, so
   * every method sets its inputs again before execute.
   */
  private GetStorageTierTypes getStorageTierTypes;
  private GetStorageTiers getStorageTiers;
  private AddStorageTier addStorageTier;
  private UpdateStorageTier updateStorageTier;
  private DeleteStorageTier deleteStorageTier;
  private EditStorageTierOrdering editStorageTierOrdering;

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_ADD_STORAGE_TIER')")
  @Override
  public PrimitiveDTO<Boolean> addStorageTier(StorageTierDTO tier)
    throws StorageTierAdministrationException {
    try {
      addStorageTier.setStorageTier(tier);
      // If execute returns something that is not a Boolean, the cast fails and is wrapped like any
      // other failure below.
      return PrimitiveDTO.wrap((Boolean) addStorageTier.execute());
    } catch (Exception e) {
      throw new StorageTierAdministrationException(e);
    }
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_DELETE_STORAGE_TIER')")
  @Override
  public PrimitiveDTO<Boolean> deleteStorageTier(String tierName)
    throws StorageTierAdministrationException {
    try {
      deleteStorageTier.setTierName(tierName);
      return PrimitiveDTO.wrap((Boolean) deleteStorageTier.execute());
    } catch (Exception e) {
      throw new StorageTierAdministrationException(e);
    }
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_STORAGE_TIER')")
  @Override
  public PrimitiveDTO<Boolean> editStorageTier(StorageTierDTO tier)
    throws StorageTierAdministrationException {
    try {
      updateStorageTier.setStorageTier(tier);
      return PrimitiveDTO.wrap((Boolean) updateStorageTier.execute());
    } catch (Exception e) {
      throw new StorageTierAdministrationException(e);
    }
  }

  /**
   * Reordering is guarded by the edit-tier privilege rather than a privilege of its own.
   */
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_STORAGE_TIER')")
  @Override
  public PrimitiveDTO<Boolean> setStorageTierOrdering(StorageTierOrderingDTO tierOrdering)
    throws StorageTierAdministrationException {
    try {
      // Both orderings are required: if either is null the method returns false without running
      // the command, whereas a null tierOrdering throws NullPointerException here and is wrapped.
      if (tierOrdering.getRandomIoPriorityOrdering() == null ||
          tierOrdering.getSeqIoPriorityOrdering() == null) {
        return PrimitiveDTO.wrap(false);
      }
      // The descriptor takes the random and sequential orderings in that order; swapping the
      // arguments would put each list in the other's slot.
      StorageTierOrderingDescriptor order = new StorageTierOrderingDescriptor(
        tierOrdering.getRandomIoPriorityOrdering(),
        tierOrdering.getSeqIoPriorityOrdering());
      editStorageTierOrdering.setTierOrdering(order);
      return PrimitiveDTO.wrap((Boolean) editStorageTierOrdering.execute());
    } catch (Exception e) {
      throw new StorageTierAdministrationException(e);
    }
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_LIST_STORAGE_TIER_TYPES')")
  @Override
  public List<StorageTierTypeDTO> getStorageTierTypes()
    throws StorageTierAdministrationException {
    try {
      // The parameter is set to null before each run; this lookup takes no input.
      getStorageTierTypes.setParameter(null);
      getStorageTierTypes.execute();
      return getStorageTierTypes.getResult();
    } catch (Exception e) {
      throw new StorageTierAdministrationException(e);
    }
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_STORAGE_TIER')")
  @Override
  public StorageTierDTO getStorageTier(String tierName)
    throws StorageTierAdministrationException {
    // Lookup by name reuses getStorageTiers with a one-element name list, deleted tiers excluded
    // and no storage type filter; for example, the name gold becomes the list [gold].
    ArrayList<String> names = new ArrayList<>();
    names.add(tierName);
    // getStorageTiers already wraps its own failures, so this method needs no try block of its
    // own.
    List<StorageTierDTO> result = getStorageTiers(false, null, names);

    // An empty list becomes a message-only exception; when several tiers match, only the first is
    // returned.
    if (result.size() == 0) {
      throw new StorageTierAdministrationException("No such tier");
    }

    return result.get(0);
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_LIST_STORAGE_TIERS')")
  @Override
  public List<StorageTierDTO> getStorageTiers(
    boolean includeDeleted,
    Collection<String> storageTypes, Collection<String> storageTierNames)
    throws StorageTierAdministrationException {
    try {
      // All three filters are forwarded unchanged, nulls included.
      getStorageTiers.init(includeDeleted, storageTypes, storageTierNames);
      getStorageTiers.execute();
      return getStorageTiers.getResult();
    } catch (Exception e) {
      throw new StorageTierAdministrationException(e);
    }
  }

  /**
   * Setters wire in the commands; a method called before its setter has run hits a null field, and
   * the resulting NullPointerException is wrapped by that method's catch.
   */
  public void setGetStorageTierTypes(GetStorageTierTypes getStorageTierTypes) {
    this.getStorageTierTypes = getStorageTierTypes;
  }

  public void setGetStorageTiers(GetStorageTiers getStorageTiers) {
    this.getStorageTiers = getStorageTiers;
  }

  public void setAddStorageTier(AddStorageTier addStorageTier) {
    this.addStorageTier = addStorageTier;
  }

  public void setUpdateStorageTier(UpdateStorageTier updateStorageTier) {
    this.updateStorageTier = updateStorageTier;
  }

  public void setDeleteStorageTier(DeleteStorageTier deleteStorageTier) {
    this.deleteStorageTier = deleteStorageTier;
  }

  public void setEditStorageTierOrdering(EditStorageTierOrdering editStorageTierOrdering) {
    this.editStorageTierOrdering = editStorageTierOrdering;
  }
}
