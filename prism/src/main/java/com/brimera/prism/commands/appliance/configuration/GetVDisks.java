package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskListFilterDTO;
import com.brimera.util.base.CommandException;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.Predicate;

/**
 * Lists vdisks: all of them, those of a container, those named, or those the given VMs use; then
 * leaves out deleted ones unless they are asked for, and keeps only shared or unshared ones when
 * that is asked.
 */
public class GetVDisks extends ArithmosCommand<VDiskListFilterDTO, List<VDiskDTO>> {

  @Override
  protected List<VDiskDTO> doExecute() throws CommandException {
    VDiskListFilterDTO request = getParameter();
    List<String> names = request.getVdiskNames();
    String filter = null;
    switch (request.getRequestType() == null
        ? VDiskListFilterDTO.VdiskFilterType.NONE : request.getRequestType()) {
      case VDISKS_IN_CONTAINER:
        filter = "container_id==" + request.getContainerId();
        break;
      case VDISKS_IN_VM_BY_ID:
        names = new ArrayList<>();
        for (String vmId : request.getVmIds()) {
          names.addAll(attributes(entity(Kind.VM, vmId)).getOrDefault("vdisk_names", List.of()));
        }
        // The VMs' vdisks are then read by name.
      case VDISKS_BY_NAME:
        if (names == null || names.isEmpty()) {
          return new ArrayList<>();
        }
        filter = names.stream().map(name -> "vdisk_name==" + name).collect(Collectors.joining(","));
        break;
      default:
    }
    Predicate wanted = request.createPredicate();
    List<VDiskDTO> vdisks = new ArrayList<>();
    for (Message entity : entities(Kind.VDISK, null, filter, null).getEntities()) {
      VDiskDTO vdisk = toDto(Kind.VDISK, entity);
      if (wanted.evaluate(vdisk)
          && (request.getShared() == null || request.getShared() == vdisk.isShared())) {
        vdisks.add(vdisk);
      }
    }
    return vdisks;
  }
}
