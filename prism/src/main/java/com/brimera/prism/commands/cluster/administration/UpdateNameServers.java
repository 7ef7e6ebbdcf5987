package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;

/**
 * Adds servers to, or removes them from, the DNS name servers of the cluster (addresses).
 */
public class UpdateNameServers extends UpdateConfigList<PrimitiveDTO<Boolean>> {

  public UpdateNameServers() {
    super("name_servers", "name server");
  }

  @Override
  protected boolean isValid(String entry) {
    return ValidationUtils.isValidIpAddress(entry);
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    return PrimitiveDTO.wrap(update());
  }
}
