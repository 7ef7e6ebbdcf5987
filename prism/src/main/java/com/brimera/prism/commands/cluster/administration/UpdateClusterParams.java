/*
 * Applies a partial update of cluster-wide parameters, where every field left null in the DTO
 * keeps its stored value. All given values are validated before modify runs, so an invalid one
 * stops the command before any write. The non-null ones are then written in a single modification.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.commands.validation.EntityNameValidator;
import com.brimera.prism.commands.validation.ValidationResult;
import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.prism.dto.appliance.configuration.ClusterDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.time.DateTimeException;
import java.time.ZoneId;

/**
 * Changes the cluster's own parameters that the given cluster sets (those not null): name,
 * external IP address, time zone, support information verbosity, shadow clones and the share of
 * SSD kept for fingerprints (1 to 100 percent).
 */
public class UpdateClusterParams extends ZeusCommand<ClusterDTO, Boolean> {

  public void setClusterParams(ClusterDTO cluster) {
    setParameter(cluster);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    ClusterDTO cluster = getParameter();
    if (cluster == null) {
      throw new ValidationException("No cluster parameters given");
    }
    if (cluster.getName() != null) {
      ValidationResult name =
          new EntityNameValidator().validate(cluster.getName(), EntityType.CLUSTER);
      if (!name.getValidationStatus()) {
        throw new ValidationException(name.getResultString());
      }
    }
    if (cluster.getClusterExternalIPAddress() != null
        && !ValidationUtils.isValidIpAddress(cluster.getClusterExternalIPAddress())) {
      throw new ValidationException("Invalid IP address " + cluster.getClusterExternalIPAddress());
    }
    if (cluster.getTimezone() != null) {
      try {
        // ZoneId.of throws DateTimeException for an unknown region id or malformed offset, so only
        // its success matters; the string itself is stored unchanged.
        ZoneId.of(cluster.getTimezone());
      } catch (DateTimeException e) {
        throw new ValidationException("Unknown time zone " + cluster.getTimezone());
      }
    }
    // Read once so the check and the write use the same value; 0 or 101 fail, 1 and 100 pass.
    Integer percentage = cluster.getFingerprintContentCachePercentage();
    if (percentage != null && (percentage < 1 || percentage > 100)) {
      throw new ValidationException("The fingerprint cache share must be 1 to 100 percent, not "
          + percentage);
    }
    // Validation already happened outside modify, so each setter below only writes a value that
    // was given.
    modify(config -> {
      if (cluster.getName() != null) {
        config.setClusterName(cluster.getName());
      }
      if (cluster.getClusterExternalIPAddress() != null) {
        config.setClusterExternalIpAddress(cluster.getClusterExternalIPAddress());
      }
      if (cluster.getTimezone() != null) {
        config.setTimezone(cluster.getTimezone());
      }
      if (cluster.getSupportVerbosityType() != null) {
        // The enum constant's name() is stored as a string, so renaming a constant changes what is
        // written.
        config.setSupportVerbosityType(cluster.getSupportVerbosityType().name());
      }
      if (cluster.getEnableShadowClones() != null) {
        config.setEnableShadowClones(cluster.getEnableShadowClones());
      }
      if (percentage != null) {
        config.setFingerprintContentCachePercentage(percentage);
      }
    });
    return true;
  }
}
