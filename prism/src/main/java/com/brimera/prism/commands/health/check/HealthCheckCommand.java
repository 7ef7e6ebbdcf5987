package com.brimera.prism.commands.health.check;

import com.brimera.insights.ifc.InsightsInterfaceProto.Entity;
import com.brimera.insights.ifc.InsightsInterfaceProto.Entity.Attribute;
import com.brimera.insights.ifc.InsightsInterfaceProto.Entity.Metric;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntitiesWithMetricsArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.UpdateEntityArg;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.health.check.HealthCheckDTO;
import com.brimera.prism.dto.health.check.HealthCheckDTO.HealthCheckMetricDTO;
import com.brimera.prism.exception.RetriesExhaustedException;
import com.brimera.prism.proxy.InsightsProxy;
import com.brimera.util.base.CommandException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Base of the health check commands. Health checks are kept in the insights service as entities
 * of type "health_check": the entity id is the check's id, each other field of HealthCheckDTO
 * that is set is an attribute holding the field's JSON, and the check's metrics are the entity's.
 */
public abstract class HealthCheckCommand<P, R> extends AbstractCommand<P, R> {

  static final String ENTITY_TYPE = "health_check";

  /** Leaves unset fields out, so that a partial DTO names only what it sets. */
  static final ObjectMapper MAPPER =
      new ObjectMapper().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);

  private InsightsProxy<RetriesExhaustedException> insightsProxy;

  public void setInsightsProxy(InsightsProxy<RetriesExhaustedException> insightsProxy) {
    this.insightsProxy = insightsProxy;
  }

  /** The health checks with the given ids, or all of them when none is given. */
  protected List<HealthCheckDTO> read(String... ids) throws CommandException {
    List<HealthCheckDTO> checks = new ArrayList<>();
    try {
      for (Entity entity : insightsProxy.GetEntitiesWithMetrics(GetEntitiesWithMetricsArg
          .newBuilder().setEntityTypeName(ENTITY_TYPE).addAllEntityIdList(Arrays.asList(ids))
          .build()).getEntityListList()) {
        ObjectNode check = MAPPER.createObjectNode();
        for (Attribute attribute : entity.getAttributeDataListList()) {
          check.put(attribute.getName(), MAPPER.readTree(attribute.getValue()));
        }
        check.put("id", entity.getEntityId());
        ArrayNode metrics = check.putArray("metrics");
        for (Metric metric : entity.getMetricDataListList()) {
          ObjectNode node = metrics.addObject();
          node.put("name", metric.hasName() ? metric.getName() : null);
          node.put("displayName", metric.hasDisplayName() ? metric.getDisplayName() : null);
        }
        checks.add(MAPPER.treeToValue(check, HealthCheckDTO.class));
      }
    } catch (RetriesExhaustedException | IOException e) {
      throw new CommandException("Failed to read health checks: " + e.getMessage(), e);
    }
    return checks;
  }

  /** The health check with this id; an unknown id is refused. */
  protected HealthCheckDTO find(String id) throws CommandException {
    List<HealthCheckDTO> found = id == null ? List.of() : read(id);
    if (found.isEmpty()) {
      throw new CommandException("Unknown health check id '" + id + "'");
    }
    return found.get(0);
  }

  /** Stores the check as its entity, in place of the one kept. */
  protected void write(HealthCheckDTO check) throws CommandException {
    Entity.Builder entity = Entity.newBuilder().setEntityTypeName(ENTITY_TYPE)
        .setEntityId(check.getId());
    ObjectNode fields = MAPPER.valueToTree(check);
    fields.remove(Arrays.asList("id", "metrics"));
    for (Iterator<Map.Entry<String, JsonNode>> it = fields.getFields(); it.hasNext(); ) {
      Map.Entry<String, JsonNode> field = it.next();
      entity.addAttributeDataListBuilder().setName(field.getKey())
          .setValue(field.getValue().toString());
    }
    if (check.getMetrics() != null) {
      for (HealthCheckMetricDTO metric : check.getMetrics()) {
        Metric.Builder proto = entity.addMetricDataListBuilder();
        if (metric.getName() != null) {
          proto.setName(metric.getName());
        }
        if (metric.getDisplayName() != null) {
          proto.setDisplayName(metric.getDisplayName());
        }
      }
    }
    try {
      insightsProxy.UpdateEntity(UpdateEntityArg.newBuilder().setEntity(entity).build());
    } catch (RetriesExhaustedException e) {
      throw new CommandException("Failed to update health check: " + e.getMessage(), e);
    }
  }
}
