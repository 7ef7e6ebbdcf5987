/*
 * Implements the VStore endpoints by driving injected command objects, each set through a setter
 * and reused across requests. The read path configures GetVStores, runs it and returns its list.
 * Protect and unprotect set the id on their command, run it and return its result. Every command
 * failure is rethrown wrapped in VStoreAdministrationException.
 */
package com.brimera.prism.services.vstore;

import com.google.common.collect.Lists;
import com.brimera.prism.commands.vstore.GetVStores;
import com.brimera.prism.commands.vstore.ProtectVStore;
import com.brimera.prism.commands.vstore.UnprotectVStore;
import com.brimera.prism.dto.vstore.VStoreDTO;
import com.brimera.prism.exception.vstore.VStoreAdministrationException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class VStoreAdministrationImpl implements VStoreAdministration {

  private GetVStores getVStores;

  private ProtectVStore protectVStore;

  private UnprotectVStore unprotectVStore;

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<VStoreDTO> getVStores(List<Long> ids, List<String> names, boolean includeDeleted)
      throws VStoreAdministrationException {
    try {
      this.getVStores.init(ids, names, includeDeleted);
      this.getVStores.execute();
      return this.getVStores.getResult();
    } catch (Exception ex) {
      throw new VStoreAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public VStoreDTO getVStoreById(long vStoreId) throws VStoreAdministrationException {
    // Looking up one id reuses the list query with no name filter and with deleted VStores
    // excluded, so a deleted VStore is reported as missing.
    List<Long> ids = Lists.newArrayList(vStoreId);
    List<VStoreDTO> result =  getVStores(ids, null, false);
    // An empty list becomes an explicit error, and if several VStores come back, only the first is
    // returned.
    if (result.size() == 0 ) {
      throw new VStoreAdministrationException("No such vStore");
    }
    return result.get(0);
  }

  /**
   * Changing protection is limited to the cluster admin role, while both reads also admit cluster
   * viewers.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public VStoreDTO protectVStore(long vStoreId) throws VStoreAdministrationException {
    try {
      this.protectVStore.setParameter(vStoreId);
      this.protectVStore.execute();
      return this.protectVStore.doGetResult();
    } catch (Exception ex) {
      throw new VStoreAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public VStoreDTO unProtectVStore(long vStoreId) throws VStoreAdministrationException {
    try {
      this.unprotectVStore.setParameter(vStoreId);
      this.unprotectVStore.execute();
      return this.unprotectVStore.doGetResult();
    } catch (Exception ex) {
      throw new VStoreAdministrationException(ex);
    }
  }

  public void setGetVStores(GetVStores getVStores) {
    this.getVStores = getVStores;
  }

  public void setProtectVStore(ProtectVStore protectVStore) {
    this.protectVStore = protectVStore;
  }

  public void setUnprotectVStore(UnprotectVStore unprotectVStore) {
    this.unprotectVStore = unprotectVStore;
  }
}
