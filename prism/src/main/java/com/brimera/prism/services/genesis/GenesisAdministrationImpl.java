/*
 * Exposes the Genesis REST endpoints by forwarding each request to one injected
 * ExecuteGenesisRestApi command and wrapping its string result in a PrimitiveDTO. Both methods run
 * the same sequence on that command object: init with the request, then execute, then getResult,
 * so the three calls must stay in that order. Any exception, including a null payload, comes back
 * as GenesisAdministrationException.
 */
package com.brimera.prism.services.genesis;

import com.brimera.prism.commands.cluster.administration.ExecuteGenesisRestApi;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.exception.genesis.GenesisAdministrationException;

import org.springframework.security.access.prepost.PreAuthorize;

public class GenesisAdministrationImpl implements GenesisAdministration {

  private ExecuteGenesisRestApi executeGenesisRestApi;

  /**
   * Executes the genesis REST API call.
   *
   * @param payload execute payload call
   *
   * @return response from genesis
   * @throws GenesisAdministrationException if there is an error handled
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', '"
      + "ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<String> executeGenesisCall(final PrimitiveDTO<String> payload)
      throws GenesisAdministrationException {

    try {
      // Direct call: the false flag and null address give the command no target CVM, unlike the
      // proxy method below.
      executeGenesisRestApi.init(false, null, payload.getValue());
      executeGenesisRestApi.execute();
      return PrimitiveDTO.wrap(executeGenesisRestApi.getResult());
    } catch (Exception ex) {
      throw new GenesisAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', '"
      + "ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<String> executeGenesisProxyCall(
      String ipv6Address, final PrimitiveDTO<String> payload)
      throws GenesisAdministrationException {

    try {
      // Same command and steps as executeGenesisCall, but the true flag and the ipv6 address from
      // the URL path are passed to init.
      executeGenesisRestApi.init(true, ipv6Address, payload.getValue());
      executeGenesisRestApi.execute();
      return PrimitiveDTO.wrap(executeGenesisRestApi.getResult());
    } catch (Exception ex) {
      throw new GenesisAdministrationException(ex);
    }
  }

  public void setExecuteGenesisRestApi(ExecuteGenesisRestApi executeGenesisRestApi) {
    this.executeGenesisRestApi = executeGenesisRestApi;
  }
}
