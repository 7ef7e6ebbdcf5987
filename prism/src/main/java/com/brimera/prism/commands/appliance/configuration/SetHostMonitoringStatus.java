/*
 * Sets the monitored flag of each listed host inside one modify call. monitoringStatus must be set
 * through its setter beforehand and defaults to false.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;

import java.util.Collection;

/**
 * Turns the monitoring of hosts of the cluster configuration on or off.
 */
public class SetHostMonitoringStatus extends HardwareCommand<Collection<String>, Boolean> {

  private boolean monitoringStatus;

  public void setHostIds(Collection<String> hostIds) {
    setParameter(hostIds);
  }

  public void setMonitoringStatus(boolean monitoringStatus) {
    this.monitoringStatus = monitoringStatus;
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    return modify(config -> {
      for (String id : getParameter()) {
        // An unknown id makes node throw a ValidationException, which stops the loop partway
        // through the list.
        node(config, id).setMonitored(monitoringStatus);
      }
    });
  }
}
