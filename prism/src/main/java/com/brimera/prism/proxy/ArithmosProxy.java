/*
 * Declares ten RPC-style operations. Each takes one ArithmosInterfaceProto argument message and
 * returns the matching result message. Because the interface is generic in X, each implementation
 * chooses the single checked exception type that every one of these methods declares.
 */
package com.brimera.prism.proxy;

import com.brimera.arithmos.ifc.ArithmosInterfaceProto.AgentSendPersistEntitiesArg;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.AgentSendPersistEntitiesRet;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.CreateGenericAttributesAndStatsArg;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.CreateGenericAttributesAndStatsRet;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetEntitiesArg;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetEntitiesRet;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetInMemoryTimeRangeStatsForEntitiesArg;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetInMemoryTimeRangeStatsForEntitiesRet;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetRealTimeStatsArg;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetRealTimeStatsRet;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetStatsArg;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetStatsRet;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetTimeRangeStatsArg;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetTimeRangeStatsForEntityArg;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetTimeRangeStatsForEntityRet;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterGetTimeRangeStatsRet;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterSendPersistEntitiesArg;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterSendPersistEntitiesRet;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterSpotLightSearchArg;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterSpotLightSearchRet;

/*
  This is the RPC abstraction interface that exports the RPCs and data types
  defined in the protocol buffer ArithmosInterface.
 */
public interface ArithmosProxy<X extends Exception> {
  /**
   * Any failure must be expressed as X or an unchecked exception, since X is the only checked type
   * declared.
   */
  MasterGetStatsRet getStats(MasterGetStatsArg arg)
    throws X;

  MasterGetTimeRangeStatsRet getTimeRangeStats(MasterGetTimeRangeStatsArg arg)
    throws X;

  MasterGetEntitiesRet getEntities(MasterGetEntitiesArg arg)
    throws X;

  MasterGetRealTimeStatsRet getRealTimeStats(MasterGetRealTimeStatsArg arg)
    throws X;

  MasterSpotLightSearchRet spotLightSearch(MasterSpotLightSearchArg arg)
    throws X;

  /**
   * The method name says InEntities while the argument and result types say ForEntities; callers
   * bind to the method name as written.
   */
  MasterGetInMemoryTimeRangeStatsForEntitiesRet
    masterGetInMemoryTimeRangeStatsInEntities(
    MasterGetInMemoryTimeRangeStatsForEntitiesArg arg)
    throws X;

  MasterGetTimeRangeStatsForEntityRet masterGetTimeRangeStatsInEntity(
    MasterGetTimeRangeStatsForEntityArg arg)
    throws X;

  CreateGenericAttributesAndStatsRet createGenericAttributesAndStats(
    CreateGenericAttributesAndStatsArg arg)
    throws X;

  /**
   * The agent and master persist variants take distinct argument types, so one request message
   * cannot be passed to the other.
   */
  AgentSendPersistEntitiesRet agentSendPersistEntities(
    AgentSendPersistEntitiesArg arg)
    throws X;

  MasterSendPersistEntitiesRet masterSendPersistEntities(
      MasterSendPersistEntitiesArg arg)
    throws X;
}
