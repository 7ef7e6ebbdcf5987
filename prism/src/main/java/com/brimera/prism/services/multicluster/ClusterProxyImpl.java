/*
 * Implements every proxy endpoint by routing the request to one injected ClusterProxyCommand, so
 * all verbs and both content types share a single forwarding path.
 */
package com.brimera.prism.services.multicluster;

import com.brimera.prism.commands.multicluster.ClusterProxyCommand;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import lombok.Getter;
import lombok.Setter;

public class ClusterProxyImpl implements ClusterProxy {

  /**
   * Set through the Lombok setter; each request calls init, execute and getResult on this one
   * instance.
   */
  @Setter
  @Getter
  private ClusterProxyCommand clusterProxyCommand;

  /**
   * No verb is passed along, so any verb-specific handling has to come from the request object
   * itself.
   */
  @Override
  public Response postProxy(HttpServletRequest httpServletRequest) throws Exception {
    return proxy(httpServletRequest);
  }

  @Override
  public Response octetStreamPostProxy(HttpServletRequest httpServletRequest) throws Exception {
    return proxy(httpServletRequest);
  }

  @Override
  public Response putProxy(HttpServletRequest httpServletRequest) throws Exception {
    return proxy(httpServletRequest);
  }

  @Override
  public Response getProxy(HttpServletRequest httpServletRequest) throws Exception {
    return proxy(httpServletRequest);
  }

  @Override
  public Response deleteProxy(HttpServletRequest httpServletRequest) throws Exception {
    return proxy(httpServletRequest);
  }

  @Override
  public Response patchProxy(HttpServletRequest httpServletRequest) throws Exception {
    return proxy(httpServletRequest);
  }

  /**
   * init comes first so that execute works on this request. Exceptions are not wrapped here and
   * propagate as declared.
   */
  private Response proxy(HttpServletRequest httpServletRequest) throws Exception {
    clusterProxyCommand.init(httpServletRequest);
    clusterProxyCommand.execute();
    return clusterProxyCommand.getResult();
  }
}
