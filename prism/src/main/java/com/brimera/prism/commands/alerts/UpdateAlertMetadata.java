/*
 * Writes a full alert policy for one alert type through the cluster AlertService and reads it
 * back. The type must already be known. Every policy field of the DTO is sent, not only the
 * changed ones, and the request records whether the type had a policy before. A refused update or
 * any other failure becomes a CommandException.
 */
package com.brimera.prism.commands.alerts;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.data.AlertPolicyMetadata;
import com.brimera.prism.data.UpdateAlertMetadataRequest;
import com.brimera.prism.dto.alerts.AlertTypeMetadataDTO;
import com.brimera.prism.service.AlertService;
import com.brimera.prism.service.ClusterServices;
import com.brimera.util.base.CommandException;
import com.google.common.base.Optional;

/**
 * Sets an alert type's policy (enabled, raise frequency, e-mail and its contacts) and returns the
 * type as stored.
 */
public class UpdateAlertMetadata extends AbstractCommand<AlertTypeMetadataDTO, AlertTypeMetadataDTO> {

  @Override
  protected AlertTypeMetadataDTO doExecute() throws CommandException {
    AlertTypeMetadataDTO metadata = getParameter();
    try {
      AlertService alerts = ClusterServices.getAlertService();
      Optional<AlertPolicyMetadata> current = alerts.getAlertMetadata(metadata.getAlertTypeUuid());
      if (!current.isPresent()) {
        throw new CommandException("Unknown alert type " + metadata.getAlertTypeUuid());
      }
      UpdateAlertMetadataRequest request = new UpdateAlertMetadataRequest();
      request.setId(metadata.getAlertTypeUuid());
      request.setEnabled(metadata.isEnabled());
      request.setFrequencyUsecs(metadata.getUserDefinedFrequencyUsecs());
      request.setEnableEmailAlerts(metadata.isEnableEmailAlerts());
      request.setEmailContactList(metadata.getEmailContactList());
      request.setIncludeGlobalEmailContactList(metadata.isIncludeGlobalEmailContactList());
      // Tells the alert service whether the type already has a policy, taken from the lookup
      // above.
      request.setPolicyExists(current.get().getPolicy().isPresent());
      if (!alerts.updateAlertMetadata(request)) {
        throw new CommandException(
            "The alert manager refused the policy of " + metadata.getAlertTypeUuid());
      }
      // Reads the type again so the answer shows what was stored; if it is absent by then, Guava's
      // get throws IllegalStateException, which the last catch wraps.
      return AlertConverter.toDto(alerts.getAlertMetadata(metadata.getAlertTypeUuid()).get());
    } catch (CommandException e) {
      // Rethrown as is so the messages above are not wrapped a second time by the catch below.
      throw e;
    } catch (Exception e) {
      throw new CommandException("Failed to update alert metadata: " + e.getMessage(), e);
    }
  }
}
