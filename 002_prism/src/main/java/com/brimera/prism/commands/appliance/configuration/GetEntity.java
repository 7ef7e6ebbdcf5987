package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.base.zk.ProtobufZNodeManagementException;
import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.commands.cluster.administration.ClusterConfigConverter;
import com.brimera.prism.dto.appliance.configuration.ClusterDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import java.util.Collections;
import java.util.List;

/**
 * Reads one entity as its DTO, in a one-element list; an unknown id is refused. A null cluster id
 * means this cluster, and vdisks are named by their names. This cluster also shows the settings
 * that only its configuration holds.
 */
public class GetEntity extends ArithmosCommand<EntityType, List<Object>> {

  private String entityId;

  public void init(EntityType entityType, String entityId) {
    setParameter(entityType);
    this.entityId = entityId;
  }

  @Override
  protected List<Object> doExecute() throws CommandException {
    Kind kind = Kind.of(getParameter());
    Object dto = toDto(kind, entity(kind, entityId));
    if (kind == Kind.CLUSTER) {
      try {
        ConfigurationProto config = zeusConfiguration.get();
        if (entityId == null || entityId.equals(config.getClusterUuid())) {
          ClusterConfigConverter.complement((ClusterDTO) dto, config);
        }
      } catch (InterruptedException | ProtobufZNodeManagementException e) {
        throw new CommandException("Failed to read the cluster configuration: " + e.getMessage(), e);
      }
    }
    return Collections.singletonList(dto);
  }
}
