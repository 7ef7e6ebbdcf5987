package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/** Takes an address ("ip", or "ip:port") from a remote site; the site keeps one at least. */
public class RemoveRemoteAddress extends RemoteSiteCommand<String> {

  private String address;

  public void init(String remoteSiteName, String address) {
    setParameter(remoteSiteName);
    this.address = address;
  }

  @Override
  protected RemoteSiteDTO doExecute() throws CommandException {
    String ip = address(address).getHost();
    return change(getParameter(), site -> {
      if (!site.containsIpPort(ip)) {
        throw new ValidationException(
            "Remote site " + site.getRemoteName() + " has no address " + ip);
      }
      site.removeIpPort(ip);
    });
  }
}
