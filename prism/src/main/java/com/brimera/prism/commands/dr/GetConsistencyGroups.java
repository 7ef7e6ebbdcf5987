/*
 * Builds consistency group DTOs in two passes over cerebro data. First it queries snapshots with
 * no filters and records each domain and group pair that a snapshot holds. Then it walks the
 * groups of the requested domains, keeps those the filter's predicate accepts, and marks each one
 * as within a snapshot when its pair was recorded. A group's VM count is its entities that have a
 * VM name; every other entity counts as an NFS file.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto.Entity;
import com.brimera.prism.dto.dr.ConsistencyGroupDTO;
import com.brimera.prism.dto.dr.ConsistencyGroupListFilterDTO;
import com.brimera.prism.dto.dr.QuerySnapshotResult;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the consistency groups of the protection domains named (of all when none are), only
 * those named when groups are named, leaving out groups to be removed unless they are asked for.
 * A group is within a snapshot when a local snapshot of its domain holds it.
 */
public class GetConsistencyGroups
    extends DrCommand<ConsistencyGroupListFilterDTO, List<ConsistencyGroupDTO>> {

  public void init(List<String> pdNames, List<String> groupNames, boolean includeDeleted) {
    ConsistencyGroupListFilterDTO filter = new ConsistencyGroupListFilterDTO();
    filter.setProtectionDomains(pdNames);
    filter.setConsistencyGroups(groupNames);
    filter.setIncludeDeleted(includeDeleted);
    setParameter(filter);
  }

  @Override
  protected List<ConsistencyGroupDTO> doExecute() throws CommandException {
    Predicate<Map.Entry<String, ConsistencyGroupProto>> wanted = getParameter().createPredicate();
    List<ConsistencyGroupDTO> groups = new ArrayList<>();
    try {
      // Keys are two-element lists of domain and group name, because a group name alone may repeat
      // across domains; List.of gives the value equality the HashSet needs.
      Set<List<String>> inSnapshots = new HashSet<>();
      // The query is made with no domain filter, so this pass reads snapshots regardless of which
      // domains were asked for.
      for (QuerySnapshotResult snapshot : cerebroService.querySnapshots(null, null, false, null)) {
        for (ConsistencyGroupProto group : snapshot.getConsistencyGroups()) {
          inSnapshots.add(List.of(snapshot.getProtectionDomainName(), group.getName()));
        }
      }
      for (Map.Entry<String, QueryProtectionDomainRet> pd : cerebroService
          .getProtectionDomains(getParameter().getProtectionDomains()).entrySet()) {
        for (ConsistencyGroupProto group : pd.getValue().getConsistencyGroupList()) {
          // The predicate receives the domain name and the group together, so the filter can match
          // on either.
          if (wanted.apply(Maps.immutableEntry(pd.getKey(), group))) {
            groups.add(toDto(pd.getKey(), group,
                inSnapshots.contains(List.of(pd.getKey(), group.getName()))));
          }
        }
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return groups;
  }

  private static ConsistencyGroupDTO toDto(String pdName, ConsistencyGroupProto group,
                                           boolean withinSnapshot) {
    ConsistencyGroupDTO dto = new ConsistencyGroupDTO();
    dto.setProtectionDomainName(pdName);
    dto.setConsistencyGroupName(group.getName());
    dto.setWithinSnapshot(withinSnapshot);
    dto.setAppConsistentSnapshots(group.getAppConsistentSnapshots());
    dto.setMarkedForRemoval(group.getToRemove());
    // e.g. a group with 5 entities, 3 of which have a VM name, reports 3 VMs and 2 NFS files.
    int vms = (int) group.getEntityList().stream().filter(Entity::hasVmName).count();
    dto.setVmCount(vms);
    dto.setNfsFileCount(group.getEntityCount() - vms);
    return dto;
  }
}
