package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.util.base.CommandException;

/**
 * Adds entries to, or removes them from, the cluster's NFS whitelist: the networks whose clients
 * may mount any container, each "address/netmask" (netmask dotted or a prefix length).
 */
public class UpdateNfsWhitelist extends UpdateConfigList<Boolean> {

  public UpdateNfsWhitelist() {
    super("global_nfs_white_list", "NFS whitelist entry");
  }

  @Override
  protected boolean isValid(String entry) {
    return ValidationUtils.isValidSubnet(entry);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    return update();
  }
}
