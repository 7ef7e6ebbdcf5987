/*
 * Builds in-memory indexes once, in the constructor, from a map of consistency group name to
 * ConsistencyGroupProto, and answers the EntityPdMap lookups from them. Each entity with a VM name
 * goes into three VM maps: by name, name to group, and handle to name. Every other entity is
 * treated as an NFS file and goes into the three matching maps keyed by its path. The group map
 * passed in is kept by reference for getVmConsistencyGroupProto.
 */
package com.brimera.prism.dto.base;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;
import com.brimera.cerebro.OuterCerebroEntityHandleProto.CerebroEntityHandleProto;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto.Entity;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class EntityPdMapImpl implements EntityPdMap {
  private final String pdName;
  private final Map<String, Entity> vmEntityMap = Maps.newHashMap();
  private final Map<Long, String> vmHandleMap = Maps.newHashMap();
  private final Map<Long, String> nfsHandleMap = Maps.newHashMap();
  private final Map<String, Entity> nfsEntityMap = Maps.newHashMap();
  private final Map<String, String> vmCgMap = Maps.newHashMap();
  private final Map<String, String> NfsFileCgMap = Maps.newHashMap();
  /**
   * Not final because initMaps assigns it; it holds the caller's map object itself, so later
   * changes to that map show through here.
   */
  private Map<String, ConsistencyGroupProto> cgMap;

  public EntityPdMapImpl(String pdName, Map<String, ConsistencyGroupProto> cgMap) {
    this.pdName = pdName;
    initMaps(cgMap);
  }

  /**
   * A null cgMap fails at keySet. If one VM name or path appears in two groups, the later put
   * overwrites the earlier one. HashMap key order is not defined, so which group is kept is not
   * predictable.
   */
  private void initMaps(Map<String, ConsistencyGroupProto> cgMap) {
    this.cgMap = cgMap;
    Set<String> cgs = cgMap.keySet();
    for (String cg : cgs) {
      Collection<Entity> entities = cgMap.get(cg).getEntityList();
      // This check runs only when assertions are enabled, and an empty entity list passes it.
      assert entities != null : "Empty map";
      for (Entity entity : entities) {
        // hasVmName is protobuf field presence; any entity without it is filed as an NFS file,
        // whether or not it has a path.
        if (entity.hasVmName()) {
          vmEntityMap.put(entity.getVmName(), entity);
          vmCgMap.put(entity.getVmName(), cg);
          // Keyed by the handle's entity id; two entities sharing an id leave only the last one
          // put.
          vmHandleMap.put(entity.getHandle().getEntityId(), entity.getVmName());
        } else {
          nfsEntityMap.put(entity.getNfsFilePath(), entity);
          NfsFileCgMap.put(entity.getNfsFilePath(), cg);
          nfsHandleMap.put(entity.getHandle().getEntityId(), entity.getNfsFilePath());
        }
      }
    }
  }

  @Override
  public boolean isVminPd(String vmName) {
    if (vmEntityMap.containsKey(vmName)) {
      return true;
    }
    return false;
  }

  @Override
  public boolean isNfsFileinPd(String filepath) {
    if (nfsEntityMap.containsKey(filepath)) {
      return true;
    }
    return false;
  }

  @Override
  public String getPdName() {
    return pdName;
  }

  @Override
  public Optional<String> getVmConsistencyGroup(String vmName) {
    if (vmCgMap.containsKey(vmName)) {
      return Optional.of(vmCgMap.get(vmName));
    }
    return Optional.absent();
  }

  @Override
  public Optional<ConsistencyGroupProto> getVmConsistencyGroupProto(String vmName) {
    // Resolves in two steps, name to group name through vmCgMap and then group name to proto
    // through cgMap; fromNullable keeps the result absent if cgMap no longer holds that group.
    Optional<String> cgNameOptional = getVmConsistencyGroup(vmName);
    if (cgNameOptional.isPresent()) {
      return Optional.fromNullable(cgMap.get(cgNameOptional.get()));
    }
    return Optional.absent();
  }

  @Override
  public Optional<String> getNfsFileConsistencyGroup(String filepath) {
    if (NfsFileCgMap.containsKey(filepath)) {
      return Optional.of(NfsFileCgMap.get(filepath));
    }
    return Optional.absent();
  }

  @Override
  public Optional<CerebroEntityHandleProto> getVmHandle(String vmName) {
    if (vmEntityMap.containsKey(vmName)) {
      return Optional.of(vmEntityMap.get(vmName).getHandle());
    }
    return Optional.absent();
  }

  @Override
  public Optional<ByteString> getVmId(String vmName) {
    if (vmEntityMap.containsKey(vmName)) {
      // The stored VM id string is returned as its UTF-8 bytes.
      return Optional.of(ByteString.copyFromUtf8(vmEntityMap.get(vmName).getVmId()));
    }
    return Optional.absent();
  }

  @Override
  public Optional<CerebroEntityHandleProto> getNfsFileHandle(String filepath) {
    if (nfsEntityMap.containsKey(filepath)) {
      return Optional.of(nfsEntityMap.get(filepath).getHandle());
    }
    return Optional.absent();
  }

  @Override
  public Collection<Entity> getAllVms() {
    // Returns the live values view of the internal map, not a copy; removing through it removes
    // from vmEntityMap.
    return vmEntityMap.values();
  }

  @Override
  public Collection<Entity> getAllNfsFiles() {
    return nfsEntityMap.values();
  }

  @Override
  public Optional<String> getVmName(long handle) {
    // The long handle is boxed to Long for the lookup, matching the Long keys stored by initMaps.
    if (vmHandleMap.containsKey(handle)) {
      return Optional.of(vmHandleMap.get(handle));
    }
    return Optional.absent();
  }

  @Override
  public Optional<String> getNfsFile(long handle) {
    if (nfsHandleMap.containsKey(handle)) {
      return Optional.of(nfsHandleMap.get(handle));
    }
    return Optional.absent();
  }
}
