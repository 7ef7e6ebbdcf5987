package com.brimera.prism.commands.alerts;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.service.AlertService;
import com.brimera.prism.service.ClusterServices;
import com.brimera.util.base.CommandException;

import java.util.List;

/**
 * Acknowledges or resolves alerts (resolving also acknowledges) as the calling user; the result
 * tells, for each id in its order, whether the alert changed. An unknown id gives false.
 */
public class AcknowledgeOrResolveAlerts extends AbstractCommand<List<String>, List<Boolean>> {

  private boolean resolve;

  public void init(List<String> alertIds, boolean resolve) {
    setParameter(alertIds);
    this.resolve = resolve;
  }

  @Override
  protected List<Boolean> doExecute() throws CommandException {
    try {
      AlertService alerts = ClusterServices.getAlertService();
      return AlertConverter.inOrder(getParameter(), resolve
          ? alerts.resolveAlerts(getParameter(), AlertConverter.currentUser())
          : alerts.acknowledgeAlerts(getParameter(), AlertConverter.currentUser()));
    } catch (Exception e) {
      throw new CommandException("Failed to update alerts: " + e.getMessage(), e);
    }
  }
}
