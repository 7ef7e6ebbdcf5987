/*
 * Holds the outcome of one snapshot query for a protection domain: the control block, its
 * consistency groups, the remote site names, and an EntityPdMap built once at construction. The
 * constructor indexes the consistency groups by name and passes that map, with the domain name, to
 * EntityPdMapImpl. The getters only return the stored references.
 */
package com.brimera.prism.dto.dr;

import com.google.common.collect.Maps;
import com.brimera.cerebro.master.OuterConsistencyGroupProto;
import com.brimera.cerebro.master.OuterSnapshotControlBlockProto;
import com.brimera.prism.dto.base.EntityPdMap;
import com.brimera.prism.dto.base.EntityPdMapImpl;

import java.util.List;
import java.util.Map;

/**
 * A wrapper that contains the result of a query snapshot RPC call.
 */
public class QuerySnapshotResult {
  private String protectionDomainName;
  private OuterSnapshotControlBlockProto.SnapshotControlBlockProto controlBlock;
  private List<OuterConsistencyGroupProto.ConsistencyGroupProto> consistencyGroups;
  private List<String> remoteSiteNames;
  EntityPdMap entityMap;

  public QuerySnapshotResult(String pdName,
      OuterSnapshotControlBlockProto.SnapshotControlBlockProto controlBlock,
      List<OuterConsistencyGroupProto.ConsistencyGroupProto> consistencyGroups,
      List<String> remoteSites) {
    // This must be set before initCgEntityMap runs, because that method reads protectionDomainName
    // when it builds the entity map.
    this.protectionDomainName = pdName;
    this.controlBlock = controlBlock;
    this.remoteSiteNames = remoteSites;
    this.consistencyGroups = consistencyGroups;
    initCgEntityMap(consistencyGroups);
  }

  private void initCgEntityMap(
      List<OuterConsistencyGroupProto.ConsistencyGroupProto> cgProtos) {
    // Keyed by consistency group name. A null list throws NullPointerException in the loop, and
    // when two groups share a name the later one replaces the earlier.
    Map<String, OuterConsistencyGroupProto.ConsistencyGroupProto> cgProtoMap = Maps.newHashMap();
    for (OuterConsistencyGroupProto.ConsistencyGroupProto cgProto : cgProtos) {
      cgProtoMap.put(cgProto.getName(), cgProto);
    }
    this.entityMap = new EntityPdMapImpl(this.protectionDomainName, cgProtoMap);
  }

  public String getProtectionDomainName() {
    return protectionDomainName;
  }

  public OuterSnapshotControlBlockProto.SnapshotControlBlockProto getControlBlock() {
    return controlBlock;
  }

  public List<OuterConsistencyGroupProto.ConsistencyGroupProto> getConsistencyGroups() {
    return consistencyGroups;
  }

  public List<String> getRemoteSiteNames() {
    return remoteSiteNames;
  }

  public EntityPdMap getEntityMap() {
    return entityMap;
  }
}
