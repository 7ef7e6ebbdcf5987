/*
 * Reads the named remote site's ip-to-port map from cerebro and tries a plain TCP connect to each
 * entry. It reports per-ip success plus an overall flag. The probes run one after another, so a
 * site with four silent addresses can take up to about 12 seconds (4 × 3000 ms).
 */
package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.dr.TestRemoteSiteConnectionResponseDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tests the connection to a remote site: connects to each of its addresses (giving each
 * TIMEOUT_MSEC to answer) and tells which answered.
 */
public class TestRemoteSiteConnection
    extends DrCommand<String, TestRemoteSiteConnectionResponseDTO> {

  private static final int TIMEOUT_MSEC = 3000;

  public void init(String name) {
    setParameter(name);
  }

  @Override
  protected TestRemoteSiteConnectionResponseDTO doExecute() throws CommandException {
    String name = required(getParameter(), "remote site name");
    // LinkedHashMap keeps the order in which the site's map yields its entries.
    Map<String, Boolean> status = new LinkedHashMap<>();
    try {
      cerebroService.getRemoteSite(name).getIpPortMap().forEach((ip, port) -> {
        try (Socket socket = new Socket()) {
          socket.connect(new InetSocketAddress(ip, port), TIMEOUT_MSEC);
          status.put(ip, true);
        } catch (IOException e) {
          status.put(ip, false);
        }
      });
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    TestRemoteSiteConnectionResponseDTO response = new TestRemoteSiteConnectionResponseDTO();
    response.setRemoteSiteName(name);
    // True if at least one address answered; an empty map gives false.
    response.setConnected(status.containsValue(true));
    response.setRemoteIpStatus(status);
    return response;
  }
}
