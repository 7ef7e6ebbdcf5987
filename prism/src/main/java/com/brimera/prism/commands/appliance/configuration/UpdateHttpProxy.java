package com.brimera.prism.commands.appliance.configuration;

/** Changes an existing HTTP proxy: the fields given replace its own. */
public class UpdateHttpProxy extends AddHttpProxy {

  public UpdateHttpProxy() {
    super(true);
  }
}
