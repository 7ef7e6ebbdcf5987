package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.common.net.HostAndPort;

/** Adds an address ("ip:port") to a remote site, or gives an address it has another port. */
public class AddRemoteAddress extends RemoteSiteCommand<String> {

  private String address;

  public void init(String remoteSiteName, String address) {
    setParameter(remoteSiteName);
    this.address = address;
  }

  @Override
  protected RemoteSiteDTO doExecute() throws CommandException {
    HostAndPort ipPort = address(address);
    if (!ipPort.hasPort()) {
      throw new ValidationException("The remote address " + address + " has no port");
    }
    return change(getParameter(), site -> site.putIpPort(ipPort.getHost(), ipPort.getPort()));
  }
}
