package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.util.base.CommandException;

/** Turns the compression of what is sent to a remote site on or off. */
public class EnableDisableRemoteCompression extends RemoteSiteCommand<String> {

  private Boolean enable;

  public void init(String remoteSiteName, Boolean enable) {
    setParameter(remoteSiteName);
    this.enable = enable;
  }

  @Override
  protected RemoteSiteDTO doExecute() throws CommandException {
    boolean enabled = notNull(enable, "compression setting");
    return change(getParameter(), site -> site.setCompressionEnabled(enabled));
  }
}
