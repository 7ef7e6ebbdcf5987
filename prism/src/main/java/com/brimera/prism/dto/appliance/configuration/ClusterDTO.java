package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.prism.dto.multicluster.ClusterDataStateDTO;
import com.brimera.util.base.ValidationException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Boolean and Integer fields stay null when unset, whereas primitive fields such as numNodes and
 * clusterIncarnationId default to zero.
 */
@Getter
@Setter
@ToString
public class ClusterDTO implements Serializable {
  // The cluster unique id - same as the one Genesis uses.
  private String id;

  // Timestamp at which cluster was created.
  private long clusterIncarnationId;

  // The cluster uuid - same as the one Cerebro uses.
  private String clusterUuid;

  // The cluster name.
  private String name;

  // The cluster external IP address.
  private String clusterExternalIPAddress;

  // Timezone entry in /etc/timezone
  private String timezone;

  // Support information verbosity level.
  private SupportInformationVerbosityType supportVerbosityType;

  // This is the number of nodes in the cluster.
  private long numNodes;

  // List of block serial numbers. Block serial is populated using genesis
  // config. It is used in following deployments:
  // 1. Single block block single node - 1 block serial
  // 2. Single block multi node - 1 block serial
  // 3. Multi block block multi node - n block serials
  private List<String> blockSerials;

  // AOS Version of the Brimera cluster.
  private String version;

  private String externalSubnet;

  private String internalSubnet;

  // Specifies whether or not cluster lockdown is enabled.
  private Boolean enableLockDown;

  // Specifies whether or not password remote login to cluster is enabled.
  private Boolean enablePasswordRemoteLoginToCluster;

  // Percentage of SSD capacity which should be used to hold fingerprints.
  // Should be a positive value.
  private Integer fingerprintContentCachePercentage;

  // Specifies whether Shadow clones is enabled or not.
  private Boolean enableShadowClones;

  // The global NFS whitelist.
  private List<String> globalNfsWhiteList;

  // DNS server IP addresses.
  private List<String> nameServers;

  // NTPS servers (list of IP or fqdn)
  private List<String> ntpServers;

  // Service center contacts. We can have only one contact from Prism UI.
  private List<ServiceCenterDTO> serviceCenters;

  // Http proxies
  private List<HttpProxyDTO> httpProxies;

  // List of racks in the cluster.
  private List<RackableUnitDTO> rackableUnits;

  // Public Keys installed on the cluster.
  private List<PublicKeyDTO> publicKeys;

  // SMTP server details.
  private SmtpServerDTO smtpServer;

  // List of hypervisor types.
  private Set<String> hypervisorTypes;

  // Fault tolerance state, populated by ZK.
  private ClusterRedundancyStateDTO clusterRedundancyState;

  // Whether cluster in multi cluster setup.
  private Boolean multicluster;

  /**
   * Both annotated fields are dropped from the JSON when null, so clients see no key instead of a
   * null value.
   */
  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  // Stats of this entity obtained through custom cluster selector.
  private Map<String, String> stats;

  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  private ClusterDataStateDTO clusterDataState;

  private String domain;

  /**
   * Public key entry; the setters accept any value including null, so call validate before using
   * it.
   */
  @Getter
  @Setter
  @ToString
  public static class PublicKeyDTO {
    private String name;
    private String key;

    /**
     * Checks run in order: a missing name is reported before a missing key, and the character
     * check only runs once the name is known to be non-null.
     */
    public void validate() throws ValidationException {
      if (name == null) {
        throw new ValidationException("Public key name is not specified");
      }
      if (getKey() == null) {
        throw new ValidationException("Public key should be specified");
      }
      // Names failing ValidationUtils.containsAlphaNumAnd_ are rejected; a null name never reaches
      // this call.
      if (!ValidationUtils.containsAlphaNumAnd_(name)) {
        throw new ValidationException("Invalid public key name " + name);
      }
    }
  }

  /**
   * Each constant carries a display string that differs from its enum name, e.g. BASIC_COREDUMP
   * maps to BasicPlusCoreDump; use getVerbosityType for that string.
   */
  public enum SupportInformationVerbosityType {
    NOTHING("Nothing"),
    BASIC("Basic"),
    BASIC_COREDUMP("BasicPlusCoreDump"),
    ALL("All");

    private final String verbosityType;

    SupportInformationVerbosityType(String verbosityType) {
      this.verbosityType = verbosityType;
    }

    public String getVerbosityType() {
      return verbosityType;
    }

  }
}
