package com.brimera.prism.commands.appliance.configuration;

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
 * means this cluster, and vdisks are named by their names.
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
      // This cluster's HTTP proxies, service centers and other settings are in its configuration.
      ConfigurationProto config = ZeusCommand.read(zeusConfiguration);
      if (config.getClusterUuid().equals(entityId(kind, entityId))) {
        ((ClusterDTO) dto).setHttpProxies(AddHttpProxy.httpProxies(config));
        ((ClusterDTO) dto).setServiceCenters(AddServiceCenter.serviceCenters(config));
        ClusterConfigConverter.complement((ClusterDTO) dto, config);
      }
    }
    return withUsage(kind, Collections.singletonList(dto));
  }
}
