/*
 * Deletes the license znode, after which GetLicense reads an empty license; a missing node is not
 * an error.
 */
package com.brimera.prism.commands.license;

import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;

import org.apache.zookeeper.KeeperException;

/**
 * Removes the cluster's license; true when there was one.
 */
public class ResetLicense extends AbstractCommand<Void, PrimitiveDTO<Boolean>> {

  private final ICloseDisabledZkConnection zkClient;

  public ResetLicense(ICloseDisabledZkConnection zkClient) {
    this.zkClient = zkClient;
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    try {
      // Version -1 deletes whatever version the node has; the result is what the client's delete
      // returns.
      return PrimitiveDTO.wrap(zkClient.delete(GetLicense.LICENSE_ZNODE, -1));
    } catch (KeeperException.NoNodeException e) {
      // A license that is already absent gives false instead of a failure.
      return PrimitiveDTO.wrap(false);
    } catch (Exception e) {
      throw new CommandException("Failed to reset the license: " + e.getMessage(), e);
    }
  }
}
