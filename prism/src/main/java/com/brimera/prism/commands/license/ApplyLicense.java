/*
 * Checks an uploaded license, stores it and reports it back. The bytes are parsed as a
 * LicenseProto. A parse failure, or a message with no field set, is refused with a
 * ValidationException before anything is written. The license is then created in LICENSE_ZNODE, or
 * written over the existing node, and only after that are the licensing alerts resolved. Any
 * failure in these later steps comes back as a CommandException.
 */
package com.brimera.prism.commands.license;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.commands.alerts.AlertConverter;
import com.brimera.prism.dto.license.LicenseDTO;
import com.brimera.prism.service.ClusterServices;
import com.brimera.serviceability.LicenseDef.LicenseProto;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.protobuf.InvalidProtocolBufferException;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;

/**
 * Applies a license file, a serialized LicenseProto: it must parse and hold a license; it then
 * replaces the cluster's license (GetLicense.LICENSE_ZNODE) and resolves the licensing alerts as
 * the applying user. The result is the license as GetLicense reads it.
 */
public class ApplyLicense extends AbstractCommand<byte[], LicenseDTO> {

  private final ICloseDisabledZkConnection zkClient;
  private final ZeusConfigurationImpl zeusConfiguration;

  public ApplyLicense(ICloseDisabledZkConnection zkClient, ZeusConfigurationImpl zeusConfiguration) {
    this.zkClient = zkClient;
    this.zeusConfiguration = zeusConfiguration;
  }

  public void init(byte[] licenseBytes) {
    setParameter(licenseBytes);
  }

  @Override
  protected LicenseDTO doExecute() throws CommandException {
    LicenseProto license;
    try {
      license = LicenseProto.parseFrom(getParameter());
    } catch (InvalidProtocolBufferException e) {
      throw new ValidationException("The file is not a license: " + e.getMessage());
    }
    // Parsing zero bytes succeeds with an empty message, so this check is what refuses an empty
    // file.
    if (license.getAllFields().isEmpty()) {
      throw new ValidationException("The file holds no license");
    }
    try {
      try {
        // Creating first and overwriting on NodeExistsException covers both a first license and a
        // replacement; version -1 makes setData match whatever version the node has.
        zkClient.create(GetLicense.LICENSE_ZNODE, license.toByteArray(),
            ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
      } catch (KeeperException.NodeExistsException e) {
        zkClient.setData(GetLicense.LICENSE_ZNODE, license.toByteArray(), -1);
      }
      ClusterServices.getAlertService().resolveLicensingAlerts(AlertConverter.currentUser());
      // The DTO is built from the proto just parsed and the current configuration, without reading
      // the znode back.
      return GetLicense.toDto(license, zeusConfiguration.get());
    } catch (Exception e) {
      throw new CommandException("Failed to apply the license: " + e.getMessage(), e);
    }
  }
}
