package com.brimera.prism.commands.appliance.configuration;

/** Replaces an existing SNMP user's types and keys. Returns the user, without its keys. */
public class UpdateSnmpUser extends AddSnmpUser {

  public UpdateSnmpUser() {
    super(true);
  }
}
