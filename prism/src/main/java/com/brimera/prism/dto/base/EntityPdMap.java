/*
 * Lookups over the entities of one named group set: VMs keyed by name, NFS files keyed by path,
 * each placed in a consistency group. Every Optional-returning lookup is absent for an unknown
 * key. getVmName and getNfsFile go the other way, from a numeric handle back to the VM name or
 * file path.
 */
package com.brimera.prism.dto.base;

import com.google.common.base.Optional;
import com.google.protobuf.ByteString;
import com.brimera.cerebro.OuterCerebroEntityHandleProto;
import com.brimera.cerebro.master.OuterConsistencyGroupProto;

import java.util.Collection;

public interface EntityPdMap {
  String getPdName();

  boolean isVminPd(String vmName);

  boolean isNfsFileinPd(String filepath);

  Optional<String> getVmConsistencyGroup(String vmName);

  Optional<OuterConsistencyGroupProto.ConsistencyGroupProto>
  getVmConsistencyGroupProto(String vmName);

  Optional<String> getNfsFileConsistencyGroup(String filepath);

  Optional<OuterCerebroEntityHandleProto.CerebroEntityHandleProto> getVmHandle(String vmName);

  Optional<ByteString> getVmId(String vmName);

  Optional<OuterCerebroEntityHandleProto.CerebroEntityHandleProto> getNfsFileHandle(String filepath);

  Collection<OuterConsistencyGroupProto.ConsistencyGroupProto.Entity> getAllVms();

  Collection<OuterConsistencyGroupProto.ConsistencyGroupProto.Entity> getAllNfsFiles();

  Optional<String> getVmName(long handle);

  Optional<String> getNfsFile(long handle);
}
