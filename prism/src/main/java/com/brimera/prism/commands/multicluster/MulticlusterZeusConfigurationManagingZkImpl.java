/*
 * Keeps each registered cluster's ConfigurationProto under the zeus_config kind of the shared
 * repository, with a helper that reads a live configuration and stores it.
 */
package com.brimera.prism.commands.multicluster;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

/** The cluster configuration each registered cluster last sent. */
public class MulticlusterZeusConfigurationManagingZkImpl
    extends MulticlusterZkRepository<ConfigurationProto> {

  public MulticlusterZeusConfigurationManagingZkImpl(ICloseDisabledZkConnection zkClient) {
    super(zkClient, "zeus_config", ConfigurationProto.class);
  }

  public void createOrUpdate(String clusterUuid, ZeusConfigurationImpl configuration)
      throws Exception {
    // A failing read propagates unwrapped, and then nothing is stored.
    createOrUpdate(clusterUuid, configuration.get());
  }

  /** False when none was stored. */
  public boolean deleteZeusConfiguration(String clusterUuid) throws CommandException {
    // Plain delete under another name; false when no configuration was kept.
    return delete(clusterUuid);
  }
}
