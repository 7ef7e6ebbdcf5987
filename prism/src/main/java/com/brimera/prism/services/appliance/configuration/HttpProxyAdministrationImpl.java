/*
 * Implements the HTTP proxy REST contract by driving injected command objects. Each write stores
 * its argument on the matching command and runs execute. Reads run a generic entity fetch for the
 * cluster and take the proxy list from the returned ClusterDTO, and the single-proxy lookup scans
 * that list. Every failure, including a missing proxy, reaches the caller wrapped in
 * HttpProxyAdministrationException, and each interface method carries a Spring Security
 * @PreAuthorize role rule.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.commands.appliance.configuration.AddHttpProxy;
import com.brimera.prism.commands.appliance.configuration.DeleteHttpProxy;
import com.brimera.prism.commands.appliance.configuration.GetEntity;
import com.brimera.prism.commands.appliance.configuration.UpdateHttpProxy;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.ClusterDTO;
import com.brimera.prism.dto.appliance.configuration.HttpProxyDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.exception.appliance.configuration.HttpProxyAdministrationException;

import java.util.List;

import org.apache.commons.lang.Validate;
import org.springframework.security.access.prepost.PreAuthorize;

public class HttpProxyAdministrationImpl implements HttpProxyAdministration {

  /**
   * One command instance per operation, set through the setters at the bottom. Calls configure
   * these commands by mutation, so an argument stored on a command stays there until the next call
   * replaces it.
   */
  private GetEntity getEntity;
  private AddHttpProxy addHttpProxy;
  private UpdateHttpProxy updateHttpProxy;
  private DeleteHttpProxy deleteHttpProxy;

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> addHttpProxy(HttpProxyDTO httpProxy)
      throws HttpProxyAdministrationException {
    try {
      // execute takes no arguments, so the proxy must be stored on the command first. The result
      // is cast to Boolean, and a result of another type raises ClassCastException, which the
      // catch wraps.
      addHttpProxy.setHttpProxy(httpProxy);
      return PrimitiveDTO.wrap((Boolean) addHttpProxy.execute());
    } catch (Exception e) {
      throw new HttpProxyAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> editHttpProxy(HttpProxyDTO httpProxy)
      throws HttpProxyAdministrationException {
    try {
      updateHttpProxy.setHttpProxy(httpProxy);
      return PrimitiveDTO.wrap((Boolean) updateHttpProxy.execute());
    } catch (Exception e) {
      throw new HttpProxyAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public HttpProxyDTO getHttpProxy(String httpProxyName) throws HttpProxyAdministrationException {
    try {
      // Validate.notNull throws IllegalArgumentException for a null name, and the catch below
      // wraps it.
      Validate.notNull(httpProxyName, "HTTP proxy name cannot be null");
      for (HttpProxyDTO httpProxy : getHttpProxies()) {
        // Matching is exact and case-sensitive: with proxies named a and b, a request for B finds
        // nothing and falls through to the not-found exception.
        if (httpProxy.getName().equals(httpProxyName)) {
          return httpProxy;
        }
      }
      throw new HttpProxyAdministrationException(
          "Failed to find HTTP proxy named '" + httpProxyName + "'");
    } catch (Exception e) {
      // This catch also receives the not-found exception thrown above, so the caller gets it
      // nested inside a second HttpProxyAdministrationException.
      throw new HttpProxyAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public List<HttpProxyDTO> getHttpProxies() throws HttpProxyAdministrationException {
    try {
      // The proxy list is read from the cluster entity
      getEntity.init(EntityType.CLUSTER, null);
      getEntity.execute();
      // getResult is read after init and execute, and only at index 0. An empty result raises
      // IndexOutOfBoundsException and a first element of another type raises ClassCastException;
      // both are wrapped below.
      ClusterDTO clusterDTO = (ClusterDTO) getEntity.getResult().get(0);
      return clusterDTO.getHttpProxies();
    } catch (Exception e) {
      throw new HttpProxyAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> deleteHttpProxy(String name)
      throws HttpProxyAdministrationException {
    try {
      deleteHttpProxy.setHttpProxyName(name);
      return PrimitiveDTO.wrap((Boolean) deleteHttpProxy.execute());
    } catch (Exception e) {
      throw new HttpProxyAdministrationException(e);
    }
  }

  public void setGetEntity(GetEntity getEntity) {
    this.getEntity = getEntity;
  }

  public void setAddHttpProxy(AddHttpProxy addHttpProxy) {
    this.addHttpProxy = addHttpProxy;
  }

  public void setUpdateHttpProxy(UpdateHttpProxy updateHttpProxy) {
    this.updateHttpProxy = updateHttpProxy;
  }

  public void setDeleteHttpProxy(DeleteHttpProxy deleteHttpProxy) {
    this.deleteHttpProxy = deleteHttpProxy;
  }
}
