/*
 * Declares the Insights operations as blocking calls, one method per request type, each taking a
 * protobuf argument message and returning the matching result message. The exception type X is
 * left to the implementation, so every operation can declare a single failure type;
 * InsightsProxyImpl binds it to InsightsException.RetryException.
 */
package com.brimera.prism.proxy;

import com.brimera.insights.ifc.InsightsInterfaceProto.DeleteEntityArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.DeleteEntityRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntitiesWithMetricsArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntitiesWithMetricsRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntityTypesArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntityTypesRet;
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

/**
 * X appears only in throws clauses, so an implementation chooses which one exception every
 * operation signals through its signature.
 */
public interface InsightsProxy<X extends Exception> {

  UpdateEntityTypeRet UpdateEntityType(UpdateEntityTypeArg updateEntityTypeArg) throws X;

  GetEntityTypesRet GetEntityTypes(GetEntityTypesArg entityTypesArg) throws X;

  UpdateEntityRet UpdateEntity(UpdateEntityArg updateEntityArg_) throws X;

  DeleteEntityRet DeleteEntity(DeleteEntityArg deleteEntityArg) throws X;

  RegisterMetricsRet RegisterMetrics(RegisterMetricsArg registerMetricsArg) throws X;

  UnregisterMetricsRet UnregisterMetrics(UnregisterMetricsArg unRegisterMetricsArg_) throws X;

  /**
   * Method names here start with an upper-case letter, unlike the lower-case stub methods
   * InsightsProxyImpl calls, so implementations must keep this exact spelling to override them.
   */
  GetEntitiesWithMetricsRet GetEntitiesWithMetrics(GetEntitiesWithMetricsArg getEntitiesWithMetricsArg) throws X;

  PutEntitiesWithMetricsRet PutEntitiesWithMetrics(PutEntitiesWithMetricsArg putEntitiesWithMetricsArg) throws X;
}
