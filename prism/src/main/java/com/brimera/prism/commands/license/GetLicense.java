/*
 * Turns the applied license into a LicenseDTO. read fetches and parses the license znode, and
 * nodeModels maps the configuration's nodes to hardware models. toDto combines the two: license
 * feature set fields become per-feature allowances, and node licenses are matched to configured
 * nodes of the same model in configuration order. GetLicenseClusterInfo also uses read and
 * nodeModels, and ApplyLicense uses toDto.
 */
package com.brimera.prism.commands.license;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.license.AllowanceDTO;
import com.brimera.prism.dto.license.AllowancesDTO;
import com.brimera.prism.dto.license.LicenseDTO;
import com.brimera.prism.dto.license.NodeLicenseDTO;
import com.brimera.prism.services.license.LicenseFeature;
import com.brimera.serviceability.LicenseDef.BooleanAllowance;
import com.brimera.serviceability.LicenseDef.Int64Allowance;
import com.brimera.serviceability.LicenseDef.Int64ListAllowance;
import com.brimera.serviceability.LicenseDef.LicenseProto;
import com.brimera.serviceability.LicenseDef.NodeLicense;
import com.brimera.serviceability.LicenseDef.ViolationAction.ViolationActionType;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.google.protobuf.Descriptors.FieldDescriptor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.Stat;

/**
 * The cluster's license, as it was applied (a serialized LicenseProto kept in LICENSE_ZNODE): its
 * allowances per feature, and its node licenses, each given to a cluster node of its model while
 * one is left. With no license applied it is empty: no category, no allowances, no node licenses.
 */
public class GetLicense extends AbstractCommand<Void, LicenseDTO> {

  public static final String LICENSE_ZNODE = "/appliance/logical/prism/license";

  /**
   * Microseconds in a day: 86,400 seconds times 1,000,000.
   */
  private static final long USECS_PER_DAY = 86_400_000_000L;

  private final ICloseDisabledZkConnection zkClient;
  private final ZeusConfigurationImpl zeusConfiguration;

  public GetLicense(ICloseDisabledZkConnection zkClient, ZeusConfigurationImpl zeusConfiguration) {
    this.zkClient = zkClient;
    this.zeusConfiguration = zeusConfiguration;
  }

  @Override
  protected LicenseDTO doExecute() throws CommandException {
    try {
      // read fills the Stat, but it is not used here; GetLicenseClusterInfo reads its modification
      // zxid.
      return toDto(read(zkClient, new Stat()), zeusConfiguration.get());
    } catch (Exception e) {
      throw new CommandException("Failed to read the license: " + e.getMessage(), e);
    }
  }

  /** The applied license (stat tells its znode), or an empty one. */
  static LicenseProto read(ICloseDisabledZkConnection zkClient, Stat stat) throws Exception {
    try {
      return LicenseProto.parseFrom(zkClient.getData(LICENSE_ZNODE, stat));
    } catch (KeeperException.NoNodeException e) {
      return LicenseProto.getDefaultInstance();
    }
  }

  /** Node uuid to hardware model (that of the node's rackable unit), in the configuration's order. */
  static Map<String, String> nodeModels(ConfigurationProto config) {
    Map<Long, String> unitModels = new HashMap<>();
    for (ConfigurationProto.RackableUnit unit : config.getRackableUnitListList()) {
      unitModels.put(unit.getRackableUnitId(), unit.getRackableUnitModel());
    }
    // Insertion order keeps the configuration's node order, which decides which node each node
    // license goes to in toDto; a node whose rackable unit id is not listed gets model "".
    Map<String, String> models = new LinkedHashMap<>();
    for (ConfigurationProto.Node node : config.getNodeListList()) {
      models.put(node.getUuid(), unitModels.getOrDefault(node.getRackableUnitId(), ""));
    }
    return models;
  }

  static LicenseDTO toDto(LicenseProto license, ConfigurationProto config) {
    LicenseDTO dto = new LicenseDTO();
    // The has checks turn unset optional fields into null rather than the proto default; the
    // cluster expiry has no such check, so an unset one reads as its default.
    dto.setCategory(license.hasCategory() ? license.getCategory() : null);
    dto.setSubCategory(license.hasSubCategory() ? license.getSubCategory() : null);
    dto.setClusterExpiryUsecs(license.getClusterExpiryUsecs());
    dto.setStandbyMode(license.hasStandbyMode() ? license.getStandbyMode() : null);
    // Each feature set field is "<feature>_enabled" (on/off) or "<feature>" (limits).
    Map<LicenseFeature, AllowancesDTO> allowanceMap = new EnumMap<>(LicenseFeature.class);
    for (Map.Entry<FieldDescriptor, Object> field
        : license.getLicenseFeatureSet().getAllFields().entrySet()) {
      // The $ anchor strips only a trailing suffix: "abc_enabled" looks up "abc", while
      // "abc_enabled_x" is looked up whole.
      LicenseFeature feature =
          LicenseFeature.fromString(field.getKey().getName().replaceFirst("_enabled$", ""));
      AllowancesDTO allowances = new AllowancesDTO();
      // WordUtils.capitalize upper-cases each word's first letter, so a feature "abc_def" is shown
      // as "Abc Def".
      allowances.setDisplayName(WordUtils.capitalize(feature.getFeature().replace('_', ' ')));
      if (field.getValue() instanceof BooleanAllowance) {
        BooleanAllowance allowance = (BooleanAllowance) field.getValue();
        allowances.setAllowancesType(AllowancesDTO.AllowancesType.BOOLEAN);
        allowances.setBoolValue(allowance(AllowanceDTO.AllowanceType.BOOLEAN, allowance.getValue(),
            null, allowance.getViolationAction().getViolationActionType()));
      } else {
        // Any value that is not a BooleanAllowance is taken as an Int64ListAllowance, and its
        // allowances keep the list's order.
        List<AllowanceDTO> values = new ArrayList<>();
        for (Int64Allowance allowance
            : ((Int64ListAllowance) field.getValue()).getAllowanceListList()) {
          values.add(allowance(AllowanceDTO.AllowanceType.INTEGER, null, allowance.getValue(),
              allowance.getViolationAction().getViolationActionType()));
        }
        allowances.setAllowancesType(AllowancesDTO.AllowancesType.INTEGER_LIST);
        allowances.setIntValues(values);
      }
      allowanceMap.put(feature, allowances);
    }
    dto.setAllowanceMap(allowanceMap);
    Map<String, Deque<String>> unlicensedNodes = new HashMap<>();
    // Each model gets a queue of its node uuids in configuration order, the pool that node
    // licenses draw from below.
    nodeModels(config).forEach((node, model) ->
        unlicensedNodes.computeIfAbsent(model, m -> new ArrayDeque<>()).add(node));
    long nowUsecs = System.currentTimeMillis() * 1000;
    List<NodeLicenseDTO> nodeLicenses = new ArrayList<>();
    for (NodeLicense nodeLicense : license.getNodeLicenseListList()) {
      NodeLicenseDTO node = new NodeLicenseDTO();
      node.setModel(nodeLicense.getModel());
      node.setLicenseId(nodeLicense.getLicenseId());
      node.setNodeExpiryUsecs(nodeLicense.getNodeExpiryUsecs());
      // Integer division floors, and a past expiry clamps to 0: an expiry 1.5 days ahead is
      // 129,600,000,000 usecs, which gives 1.
      node.setNumDaysRemaining(
          (int) Math.max(0, (nodeLicense.getNodeExpiryUsecs() - nowUsecs) / USECS_PER_DAY));
      node.setCategory(nodeLicense.hasCategory() ? nodeLicense.getCategory() : null);
      node.setSubCategory(nodeLicense.hasSubCategory() ? nodeLicense.getSubCategory() : null);
      // Each license takes the next unclaimed node of its model. With 3 model-A licenses and 2
      // model-A nodes, the third gets no node id (poll on an empty queue returns null) and is
      // marked unused. So is any license whose model no node has.
      Deque<String> nodes = unlicensedNodes.get(nodeLicense.getModel());
      node.setNodeId(nodes == null ? null : nodes.poll());
      node.setUsed(node.getNodeId() != null);
      nodeLicenses.add(node);
    }
    dto.setNodeLicenseList(nodeLicenses);
    return dto;
  }

  /**
   * Exactly one of boolValue and intValue is non-null, according to the caller's type.
   */
  private static AllowanceDTO allowance(AllowanceDTO.AllowanceType type, Boolean boolValue,
      Long intValue, ViolationActionType violationAction) {
    AllowanceDTO allowance = new AllowanceDTO();
    allowance.setAllowanceType(type);
    allowance.setBoolValue(boolValue);
    allowance.setIntValue(intValue);
    // Warn is the only action a license reading knows.
    allowance.setViolationAction(violationAction == ViolationActionType.kWarn
        ? AllowanceDTO.ViolationAction.Warn : null);
    return allowance;
  }
}
