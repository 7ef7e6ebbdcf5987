/*
 * Replaces the cluster's remote support setting with the enabled flag and duration from the DTO,
 * in one modification, and returns true. A missing DTO or a negative duration is rejected first;
 * zero passes the check.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.dto.appliance.configuration.TimedBoolDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.RemoteSupport;

/**
 * Opens or closes the remote support tunnel of the cluster, for the given duration.
 */
public class UpdateRemoteSupport extends ZeusCommand<TimedBoolDTO, Boolean> {

  public void setEnabled(TimedBoolDTO enabled) {
    setParameter(enabled);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    TimedBoolDTO enabled = getParameter();
    if (enabled == null || enabled.getDuration() < 0) {
      throw new ValidationException("Invalid remote support setting " + enabled);
    }
    // A new RemoteSupport message is built each time, so any other fields of the stored one are
    // dropped.
    modify(config -> config.setRemoteSupport(RemoteSupport.newBuilder()
        .setEnabled(enabled.isEnabled()).setDuration(enabled.getDuration())));
    return true;
  }
}
