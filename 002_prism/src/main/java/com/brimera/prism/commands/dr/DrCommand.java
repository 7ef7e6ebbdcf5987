package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeArg.Action;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.OutOfBandSchedule;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto.Entity;
import com.brimera.prism.cerebro.CerebroService;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.base.EntityPdMap;
import com.brimera.prism.dto.base.EntityPdMapImpl;
import com.brimera.prism.dto.dr.NfsFile;
import com.brimera.prism.dto.dr.ProtectionDomainDTO;
import com.brimera.prism.dto.dr.VirtualMachine;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.prism.exception.dr.CerebroRpcException.PdModeChangeException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Setter;

/**
 * Base of the DR commands: the cerebro service they work through (set by Spring), and the
 * conversions of cerebro's protection domains that several of them share. A cerebro failure
 * becomes a CommandException caused by the CerebroRpcException that tells of it.
 */
public abstract class DrCommand<P, R> extends AbstractCommand<P, R> {

  @Setter
  protected CerebroService cerebroService;

  /** The protection domain as cerebro holds it now. */
  protected ProtectionDomainDTO getProtectionDomain(String name) throws CerebroRpcException {
    return toDto(name, cerebroService.getProtectionDomain(name));
  }

  /** Activates, rolls back or deactivates a domain; a refusal is a PdModeChangeException. */
  protected PrimitiveDTO<Boolean> changeMode(String name, Action action, String snapshotId,
      String remoteName) throws CommandException {
    required(name, "protection domain name");
    try {
      cerebroService.changeProtectionDomainMode(name, action, snapshotId, remoteName);
    } catch (CerebroRpcException e) {
      throw failure(new PdModeChangeException(name, e.getMessage()));
    }
    return PrimitiveDTO.wrap(true);
  }

  /** A CommandException telling of (and caused by) a cerebro failure. */
  static CommandException failure(CerebroRpcException e) {
    return new CommandException(e.getMessage(), e);
  }

  static ProtectionDomainDTO toDto(String name, QueryProtectionDomainRet pd) {
    ProtectionDomainDTO dto = new ProtectionDomainDTO();
    dto.setName(name);
    dto.setActive(pd.getActive());
    dto.setMarkedForRemoval(pd.getMarkedForRemoval());
    EntityPdMap entities = entityMap(name, pd.getConsistencyGroupList());
    dto.setVms(vms(entities));
    dto.setNfsFiles(nfsFiles(entities));
    pd.getOobScheduleList().stream().mapToLong(OutOfBandSchedule::getStartTimeUsecs).min()
        .ifPresent(dto::setNextSnapshotTimeUsecs);
    return dto;
  }

  static EntityPdMap entityMap(String pdName, List<ConsistencyGroupProto> groups) {
    return new EntityPdMapImpl(pdName, Maps.uniqueIndex(groups, ConsistencyGroupProto::getName));
  }

  static List<VirtualMachine> vms(EntityPdMap entities) {
    List<VirtualMachine> vms = new ArrayList<>();
    for (Entity entity : entities.getAllVms()) {
      ConsistencyGroupProto group = entities.getVmConsistencyGroupProto(entity.getVmName()).get();
      VirtualMachine vm = new VirtualMachine();
      vm.setVmHandle(entity.getHandle().getEntityId());
      vm.setVmId(entity.getVmId());
      vm.setVmName(entity.getVmName());
      vm.setConsistencyGroup(group.getName());
      vm.setAppConsistentSnapshots(group.getAppConsistentSnapshots());
      vms.add(vm);
    }
    return vms;
  }

  static List<NfsFile> nfsFiles(EntityPdMap entities) {
    List<NfsFile> files = new ArrayList<>();
    for (Entity entity : entities.getAllNfsFiles()) {
      NfsFile file = new NfsFile();
      file.setNfsHandle(entity.getHandle().getEntityId());
      file.setNfsFilePath(entity.getNfsFilePath());
      file.setConsistencyGroup(
          entities.getNfsFileConsistencyGroup(entity.getNfsFilePath()).get());
      files.add(file);
    }
    return files;
  }

  static String required(String value, String what) throws ValidationException {
    if (value == null || value.isEmpty()) {
      throw new ValidationException("The " + what + " is not specified");
    }
    return value;
  }

  static <T> List<T> orEmpty(List<T> list) {
    return list == null ? Collections.<T>emptyList() : list;
  }
}
