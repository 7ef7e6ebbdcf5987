package com.brimera.prism.commands.appliance.configuration;

/** Changes an existing service center: the fields given replace its own. */
public class UpdateServiceCenter extends AddServiceCenter {

  public UpdateServiceCenter() {
    super(true);
  }
}
