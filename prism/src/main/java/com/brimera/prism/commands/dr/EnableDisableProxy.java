/*
 * Sets a remote site's proxy flag by passing change an edit that sets it, returning the site
 * change yields.
 */
package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.util.base.CommandException;

/** Turns the proxy of a remote site on or off. */
public class EnableDisableProxy extends RemoteSiteCommand<String> {

  private Boolean enable;

  public void init(String remoteSiteName, Boolean enable) {
    setParameter(remoteSiteName);
    this.enable = enable;
  }

  @Override
  protected RemoteSiteDTO doExecute() throws CommandException {
    // notNull rejects a missing setting before the site is touched, and the unboxed value is what
    // the lambda captures.
    boolean enabled = notNull(enable, "proxy setting");
    return change(getParameter(), site -> site.setProxyEnabled(enabled));
  }
}
