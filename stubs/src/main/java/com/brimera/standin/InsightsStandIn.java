/*
 * Holds entities in memory by type, then by id, filled from the seed. updateEntity stores the
 * given entity as it is, replacing one with the same id. getEntitiesWithMetrics returns every
 * entity of the type when no ids are asked for; otherwise it returns those of the asked ids that
 * exist and skips the rest. The six other calls each throw AppError with code 1.
 */
package com.brimera.standin;

import com.brimera.insights.ifc.InsightsInterfaceProto.DeleteEntityArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.DeleteEntityRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.Entity;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntitiesWithMetricsArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntitiesWithMetricsRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntityTypesArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntityTypesRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.InsightsRpcSvc;
import com.brimera.insights.ifc.InsightsInterfaceProto.PutEntitiesWithMetricsArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.PutEntitiesWithMetricsRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.RegisterMetricsArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.RegisterMetricsRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.UnregisterMetricsArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.UnregisterMetricsRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.UpdateEntityArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.UpdateEntityRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.UpdateEntityTypeArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.UpdateEntityTypeRet;
import com.google.protobuf.RpcController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cluster's insights service (entity and metrics store): entities with their
 * attributes and metrics kept in memory by entity type and id. It serves the reads and updates of
 * entities that prism makes; the other calls are refused.
 */
public class InsightsStandIn implements InsightsRpcSvc.BlockingInterface {

  private final Map<String, Map<String, Entity>> entitiesByType = new ConcurrentHashMap<>();

  public InsightsStandIn(Iterable<Entity> seed) {
    seed.forEach(this::store);
  }

  private void store(Entity entity) {
    entitiesByType.computeIfAbsent(entity.getEntityTypeName(), type -> new ConcurrentHashMap<>())
        .put(entity.getEntityId(), entity);
  }

  @Override
  public GetEntitiesWithMetricsRet getEntitiesWithMetrics(RpcController controller,
                                                          GetEntitiesWithMetricsArg arg) {
    GetEntitiesWithMetricsRet.Builder ret = GetEntitiesWithMetricsRet.newBuilder();
    Map<String, Entity> entities = entitiesByType.getOrDefault(arg.getEntityTypeName(), Map.of());
    if (arg.getEntityIdListCount() == 0) {
      ret.addAllEntityList(entities.values());
    }
    for (String id : arg.getEntityIdListList()) {
      if (entities.containsKey(id)) {
        ret.addEntityList(entities.get(id));
      }
    }
    return ret.build();
  }

  @Override
  public UpdateEntityRet updateEntity(RpcController controller, UpdateEntityArg arg) {
    store(arg.getEntity());
    return UpdateEntityRet.getDefaultInstance();
  }

  private static RpcServer.AppError notServed() {
    return new RpcServer.AppError(1, "Not served by the stand-in insights service");
  }

  @Override
  public UpdateEntityTypeRet updateEntityType(RpcController controller, UpdateEntityTypeArg arg)
      throws RpcServer.AppError {
    throw notServed();
  }

  @Override
  public GetEntityTypesRet getEntityTypes(RpcController controller, GetEntityTypesArg arg)
      throws RpcServer.AppError {
    throw notServed();
  }

  @Override
  public DeleteEntityRet deleteEntity(RpcController controller, DeleteEntityArg arg)
      throws RpcServer.AppError {
    throw notServed();
  }

  @Override
  public RegisterMetricsRet registerMetrics(RpcController controller, RegisterMetricsArg arg)
      throws RpcServer.AppError {
    throw notServed();
  }

  @Override
  public UnregisterMetricsRet unregisterMetrics(RpcController controller,
                                                UnregisterMetricsArg arg) throws RpcServer.AppError {
    throw notServed();
  }

  @Override
  public PutEntitiesWithMetricsRet putEntitiesWithMetrics(RpcController controller,
                                                          PutEntitiesWithMetricsArg arg)
      throws RpcServer.AppError {
    throw notServed();
  }
}
