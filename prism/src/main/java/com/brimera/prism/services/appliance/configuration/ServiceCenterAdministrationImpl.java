/*
 * Exposes service-center administration for the cluster by delegating to injected command objects,
 * with Spring Security role checks on each method. Write methods put their argument on the
 * matching command, run execute and wrap its Boolean result in a PrimitiveDTO. Read methods load
 * the cluster entity and take its service centers. Any exception, including one raised here,
 * reaches the caller wrapped in a ServiceCenterAdministrationException.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.commands.appliance.configuration.AddServiceCenter;
import com.brimera.prism.commands.appliance.configuration.DeleteServiceCenter;
import com.brimera.prism.commands.appliance.configuration.GetEntity;
import com.brimera.prism.commands.appliance.configuration.UpdateServiceCenter;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.ClusterDTO;
import com.brimera.prism.dto.appliance.configuration.ServiceCenterDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.exception.appliance.configuration.ServiceCenterAdministrationException;

import java.util.Collection;

import org.apache.commons.lang.Validate;
import org.springframework.security.access.prepost.PreAuthorize;

public class ServiceCenterAdministrationImpl implements ServiceCenterAdministration {

  /**
   * These command instances are held in fields and reused on every call, so each method sets their
   * input immediately before executing them.
   */
  private GetEntity getEntity;
  private AddServiceCenter addServiceCenter;
  private UpdateServiceCenter updateServiceCenter;
  private DeleteServiceCenter deleteServiceCenter;

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> addServiceCenter(ServiceCenterDTO serviceCenter)
    throws ServiceCenterAdministrationException {

    try {
      // The command reads its input from its own state, so it must be set before execute runs.
      addServiceCenter.setServiceCenter(serviceCenter);
      return PrimitiveDTO.wrap((Boolean) addServiceCenter.execute());
    } catch (Exception e) {
      throw new ServiceCenterAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> editServiceCenter(ServiceCenterDTO serviceCenter)
    throws ServiceCenterAdministrationException {

    try {
      updateServiceCenter.setServiceCenter(serviceCenter);
      return PrimitiveDTO.wrap((Boolean) updateServiceCenter.execute());
    } catch (Exception e) {
      throw new ServiceCenterAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public ServiceCenterDTO getServiceCenter(String scName)
      throws ServiceCenterAdministrationException {
    try {
      // A null name fails here and, like every failure in this method, leaves through the catch
      // below as a wrapped exception.
      Validate.notNull(scName, "Service center name cannot be null");

      // Reuses the full cluster list and returns the first exact, case-sensitive name match, so
      // finding one center costs a whole cluster fetch.
      for (ServiceCenterDTO serviceCenter : getServiceCenters()) {
        if (serviceCenter.getName().equals(scName)) {
          return serviceCenter;
        }
      }
      // Thrown inside the try, so the catch below wraps this exception once more before it reaches
      // the caller.
      throw new ServiceCenterAdministrationException("Failed to find service center named '" +
                                                       scName + "'");
    } catch (Exception e) {
      throw new ServiceCenterAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public Collection<ServiceCenterDTO> getServiceCenters()
      throws ServiceCenterAdministrationException {
    try {
      // Re-initialised on every call so no earlier query state carries over.
      getEntity.init(EntityType.CLUSTER, null);
      getEntity.execute();

      // Only the first result is read; an empty result fails here and is wrapped by the catch.
      ClusterDTO clusterDTO = (ClusterDTO) getEntity.getResult().get(0);
      return clusterDTO.getServiceCenters();
    } catch (Exception e) {
      throw new ServiceCenterAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> deleteServiceCenter(String serviceCenterName)
      throws ServiceCenterAdministrationException {

    try {
      deleteServiceCenter.setServiceCenterName(serviceCenterName);
      return PrimitiveDTO.wrap((Boolean) deleteServiceCenter.execute());
    } catch (Exception e) {
      throw new ServiceCenterAdministrationException(e);
    }
  }

  /**
   * The four command fields are filled only through these setters and must all be set before the
   * service methods are used.
   */
  public void setGetEntity(GetEntity getEntity) {
    this.getEntity = getEntity;
  }

  public void setAddServiceCenter(
    AddServiceCenter addServiceCenter) {
    this.addServiceCenter = addServiceCenter;
  }

  public void setUpdateServiceCenter(
    UpdateServiceCenter updateServiceCenter) {
    this.updateServiceCenter = updateServiceCenter;
  }

  public void setDeleteServiceCenter(
      DeleteServiceCenter deleteServiceCenter) {
    this.deleteServiceCenter = deleteServiceCenter;
  }
}
