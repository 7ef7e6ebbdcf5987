package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.util.base.CommandException;

/** Sets the most bytes a second sent to a remote site; none (null) lifts the limit. */
public class UpdateMaxBandwidth extends RemoteSiteCommand<String> {

  private Integer maxBps;

  public void init(String remoteSiteName, Integer maxBps) {
    setParameter(remoteSiteName);
    this.maxBps = maxBps;
  }

  @Override
  protected RemoteSiteDTO doExecute() throws CommandException {
    return change(getParameter(), site -> {
      if (maxBps == null) {
        site.clearMaxBps();
      } else {
        site.setMaxBps(maxBps);
      }
    });
  }
}
