package com.brimera.prism.commands.license;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.license.LicenseClusterInfoDTO;
import com.brimera.prism.dto.license.LicenseClusterInfoDTO.LicenseNodeTypeDTO;
import com.brimera.serviceability.LicenseDef.LicenseProto;
import com.brimera.serviceability.LicenseDef.NodeLicense;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.zookeeper.data.Stat;

/**
 * The cluster's summary that a license is made for: the cluster's uuid and configuration logical
 * timestamp, its nodes counted per hardware model and its blocks' serials, from the cluster
 * configuration; with a license applied, its ZooKeeper logical timestamp (zxid), the licensed nodes
 * per model (changed when they differ from the nodes) and its standby mode. It carries no
 * signature.
 */
public class GetLicenseClusterInfo extends AbstractCommand<Void, LicenseClusterInfoDTO> {

  /** Version of the summary's format. */
  public static final int SUMMARY_VERSION = 1;

  private final ICloseDisabledZkConnection zkClient;
  private final ZeusConfigurationImpl zeusConfiguration;

  public GetLicenseClusterInfo(ICloseDisabledZkConnection zkClient,
      ZeusConfigurationImpl zeusConfiguration) {
    this.zkClient = zkClient;
    this.zeusConfiguration = zeusConfiguration;
  }

  @Override
  protected LicenseClusterInfoDTO doExecute() throws CommandException {
    try {
      ConfigurationProto config = zeusConfiguration.get();
      Stat stat = new Stat();
      LicenseProto license = GetLicense.read(zkClient, stat);
      LicenseClusterInfoDTO info = new LicenseClusterInfoDTO();
      info.setVersion(SUMMARY_VERSION);
      info.setCluster_uuid(config.getClusterUuid());
      info.setCluster_logical_timestamp(config.getLogicalTimestamp());
      info.setLicense_logical_timestamp(stat.getMzxid());
      Map<String, LicenseNodeTypeDTO> nodeTypes = new TreeMap<>();
      for (String model : GetLicense.nodeModels(config).values()) {
        LicenseNodeTypeDTO nodeType = nodeTypes.computeIfAbsent(model, m -> {
          LicenseNodeTypeDTO type = new LicenseNodeTypeDTO();
          type.setModel(m);
          return type;
        });
        nodeType.setNum_nodes(nodeType.getNum_nodes() + 1);
      }
      if (stat.getMzxid() != 0) {
        for (LicenseNodeTypeDTO nodeType : nodeTypes.values()) {
          int licensed = 0;
          for (NodeLicense nodeLicense : license.getNodeLicenseListList()) {
            licensed += nodeLicense.getModel().equals(nodeType.getModel()) ? 1 : 0;
          }
          nodeType.setNum_licensed_nodes(licensed);
          nodeType.setChanged(licensed != nodeType.getNum_nodes());
        }
        info.setStandby_mode(license.hasStandbyMode() ? license.getStandbyMode() : null);
      }
      info.setNode_list(new ArrayList<>(nodeTypes.values()));
      List<String> serials = new ArrayList<>();
      for (ConfigurationProto.RackableUnit unit : config.getRackableUnitListList()) {
        serials.add(unit.getRackableUnitSerial());
      }
      info.setBlock_serial_list(serials);
      return info;
    } catch (Exception e) {
      throw new CommandException("Failed to read the cluster summary: " + e.getMessage(), e);
    }
  }
}
