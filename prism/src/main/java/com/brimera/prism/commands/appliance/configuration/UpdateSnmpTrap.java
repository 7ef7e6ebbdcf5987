package com.brimera.prism.commands.appliance.configuration;

/** Replaces the trap receiver at an existing address. Returns the trap as stored. */
public class UpdateSnmpTrap extends AddSnmpTrap {

  public UpdateSnmpTrap() {
    super(true);
  }
}
