/*
 * Implements the virtual disk endpoints by delegating each call to an injected command object. The
 * init call loads the entity type and request arguments, execute runs the command, and getResult
 * hands back what it produced, so these three calls must happen in that order on the same object.
 * The commands live in fields set through setters and are reused for every request rather than
 * created per call. Any exception along the way is rethrown wrapped in
 * VirtualDiskAdministrationException.
 */
package com.brimera.prism.services.vmmanagement;

import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.appliance.configuration.GetEntities;
import com.brimera.prism.commands.appliance.configuration.GetEntity;
import com.brimera.prism.commands.stats.GetStats;
import com.brimera.prism.dto.appliance.configuration.VirtualDiskDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.exception.vmmanagement.VirtualDiskAdministrationException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class VirtualDiskAdministrationImpl implements VirtualDiskAdministration {

  private GetEntities getEntities;

  private GetEntity getEntity;

  private GetStats getStats;

  /**
   * Listing accepts PRIV_LIST_VM alongside the cluster admin and viewer roles, while the
   * single-disk and stats calls below accept PRIV_GET_VM instead.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_LIST_VM')")
  public EntityCollection<VirtualDiskDTO> getVirtualDisks(Integer count, String filterCriteria,
                                                          String sortCriteria)
      throws VirtualDiskAdministrationException {
    try {
      this.getEntities.init(EntityType.VIRTUAL_DISK, count, filterCriteria, sortCriteria);
      this.getEntities.execute();
      return this.getEntities.getResult();
    } catch (Exception e) {
      throw new VirtualDiskAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_VM')")
  public VirtualDiskDTO getVirtualDisk(String virtualDiskId) throws VirtualDiskAdministrationException {
    try {
      this.getEntity.init(EntityType.VIRTUAL_DISK, virtualDiskId);
      this.getEntity.execute();
      // The single-entity command returns a list, and its first element is cast to VirtualDiskDTO,
      // so an empty result or an element of another type fails here and is caught below as a
      // wrapped exception.
      return (VirtualDiskDTO) this.getEntity.getResult().get(0);
    } catch (Exception e) {
      throw new VirtualDiskAdministrationException(e);
    }
  }
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_VM')")
  public StatsResponse getVirtualDiskStats(String name, List<String> metrics,
                                           long startTimeInUsecs, long endTimeInUsecs,
                                           int samplingInterval) throws VirtualDiskAdministrationException {
    try {
      this.getStats.init(EntityType.VIRTUAL_DISK, name, metrics, startTimeInUsecs, endTimeInUsecs,
          samplingInterval);
      this.getStats.execute();
      return this.getStats.getResult();
    } catch (Exception e) {
      throw new VirtualDiskAdministrationException(e);
    }
  }

  /**
   * Until this setter and the two below are called, the command fields are null, and any endpoint
   * call fails with a NullPointerException that surfaces wrapped in the service exception.
   */
  public void setGetEntities(GetEntities getEntities) {
    this.getEntities = getEntities;
  }

  public void setGetEntity(GetEntity getEntity) {
    this.getEntity = getEntity;
  }

  public void setGetStats(GetStats getStats) {
    this.getStats = getStats;
  }
}
