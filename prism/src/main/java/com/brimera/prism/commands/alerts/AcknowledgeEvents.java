package com.brimera.prism.commands.alerts;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.service.ClusterServices;
import com.brimera.util.base.CommandException;

import java.util.List;

/**
 * Acknowledges events as the calling user; the result tells, for each id in its order, whether
 * the event changed. An unknown id gives false.
 */
public class AcknowledgeEvents extends AbstractCommand<List<String>, List<Boolean>> {

  @Override
  protected List<Boolean> doExecute() throws CommandException {
    try {
      return AlertConverter.inOrder(getParameter(), ClusterServices.getAlertService()
          .acknowledgeEvents(getParameter(), AlertConverter.currentUser()));
    } catch (Exception e) {
      throw new CommandException("Failed to acknowledge events: " + e.getMessage(), e);
    }
  }
}
