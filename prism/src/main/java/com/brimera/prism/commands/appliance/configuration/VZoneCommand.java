package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VZone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the vzone commands. A vzone of the cluster configuration is a named zone of hosts and
 * the vdisks kept on them: a host names its vzone, a vzone lists its vdisks, and neither a host
 * nor a vdisk is in two vzones.
 */
public abstract class VZoneCommand<P, R> extends HardwareCommand<P, R> {

  protected static VZone.Builder vzone(ConfigurationProto.Builder config, String name)
      throws ValidationException {
    for (VZone.Builder vzone : config.getVzoneListBuilderList()) {
      if (vzone.getVzoneName().equals(name)) {
        return vzone;
      }
    }
    throw new ValidationException("Unknown vzone '" + name + "'");
  }

  /** Adds hosts and vdisks (either may be null) to a vzone: each must exist and be in no vzone. */
  protected static void add(ConfigurationProto.Builder config, VZone.Builder vzone,
                            Collection<String> hostIds, Collection<String> vdiskNames)
      throws ValidationException {
    for (String id : orNone(hostIds)) {
      Node.Builder node = node(config, id);
      if (node.hasVzoneName()) {
        throw new ValidationException("Host " + id + " is in vzone " + node.getVzoneName());
      }
      node.setVzoneName(vzone.getVzoneName());
    }
    for (String name : orNone(vdiskNames)) {
      if (config.getVdiskListList().stream().noneMatch(vdisk -> vdisk.getVdiskName().equals(name))) {
        throw new ValidationException("Unknown vdisk '" + name + "'");
      }
      for (VZone.Builder other : config.getVzoneListBuilderList()) {
        if (other.getVdiskNameList().contains(name)) {
          throw new ValidationException("VDisk " + name + " is in vzone " + other.getVzoneName());
        }
      }
      vzone.addVdiskName(name);
    }
  }

  /** Takes hosts and vdisks (either may be null) out of a vzone: each must be in it. */
  protected static void remove(ConfigurationProto.Builder config, VZone.Builder vzone,
                               Collection<String> hostIds, Collection<String> vdiskNames)
      throws ValidationException {
    String name = vzone.getVzoneName();
    for (String id : orNone(hostIds)) {
      Node.Builder node = node(config, id);
      if (!node.getVzoneName().equals(name)) {
        throw new ValidationException("Host " + id + " is not in vzone " + name);
      }
      node.clearVzoneName();
    }
    List<String> vdisks = new ArrayList<>(vzone.getVdiskNameList());
    for (String vdisk : orNone(vdiskNames)) {
      if (!vdisks.remove(vdisk)) {
        throw new ValidationException("VDisk " + vdisk + " is not in vzone " + name);
      }
    }
    vzone.clearVdiskName().addAllVdiskName(vdisks);
  }

  private static Collection<String> orNone(Collection<String> items) {
    return items == null ? List.of() : items;
  }
}
