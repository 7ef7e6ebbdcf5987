/*
 * Request and response model for a remote site, documented for Swagger as remote-site and read and
 * written by Jackson. It holds connection endpoints, feature flags, vStore mappings, replication
 * links and a list of capabilities. The nested Capabilities enum parses incoming strings into its
 * constants.
 */
package com.brimera.prism.dto.dr;

import com.brimera.prism.dto.health.check.HealthSummaryDTO;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@ApiModel("remote-site")
@Getter
@Setter
@ToString
@NoArgsConstructor
public class RemoteSiteDTO {

  @ApiModelProperty(required = true)
  private String name;

  @ApiModelProperty(required = true, value = "Dictionary having IP address as key and Port as value")
  private Map<String, Integer> remoteIpPorts;

  /**
   * The Boolean wrappers stay null when a flag is absent, whereas compressionEnabled is a
   * primitive and defaults to false.
   */
  private Boolean proxyEnabled;
  private boolean compressionEnabled;
  private Boolean sshEnabled;

  @ApiModelProperty(required = false, value = "Dictionary having map of local vStore to remote vStore")
  private Map<String, String> vstoreNameMap;

  private Integer maxBps;

  @ApiModelProperty(required = false, value = "Dictionary of attribute name/value pairs")
  private Map<String, String> attributeMap;

  private boolean markedForRemoval;
  private Long clusterId;
  private Long clusterIncarnationId;
  private List<ReplicationLinkDTO> replicationLinks;
  private List<Capabilities> capabilities;
  private Map<String, String> stats;

  /**
   * Omitted from serialized JSON when null.
   */
  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  private HealthSummaryDTO healthSummary;

  public enum Capabilities {

    BACKUP("backup"),
    DISASTER_RECOVERY("disaster_recovery");

    private final String value;

    private Capabilities(String value) {
      this.value = value;
    }

    /**
     * Jackson uses this to deserialize a capability. Text matches case-insensitively on either the
     * lowercase value or the constant name, so backup, BACKUP and Disaster_Recovery all resolve.
     * Null or any other text throws IllegalArgumentException.
     */
    @JsonCreator
    public static Capabilities fromString(String text) {
      if (text != null) {
        for (Capabilities capabilities : Capabilities.values()) {
          if (text.equalsIgnoreCase(capabilities.getValue()) ||
            text.equalsIgnoreCase(capabilities.name())) {
            return capabilities;
          }
        }
      }
      throw new IllegalArgumentException(String.format("Invalid value for Capabilities: %s", text));
    }

    public String getValue() {
      return value;
    }
  }
}
