package com.brimera.prism.data;

import java.util.Collection;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Used for retrieving the alerts. The request is used to define the filters and restrictions on the
 * request for alerts.
 *
 */
@Getter
@ToString
public class AlertRequest {

  /**
   * create() fills this in when maxCount was never set.
   */
  public static int DEFAULT_MAX_ALERTS = 999999;
  public static int DEFAULT_MAX_ALERTS_PER_RPC_CALL = 1000;

  /**
   * Setters are package-private, so only code in this package, such as the fluent interface, fills
   * the fields; other callers see getters only.
   */
  @Setter(AccessLevel.PACKAGE) private Long beginTimestampUsecs;

  @Setter(AccessLevel.PACKAGE) private Long endTimestampUsecs;

  @Setter(AccessLevel.PACKAGE) private Long beginLastUpdatedTimestampUsecs;

  @Setter(AccessLevel.PACKAGE) private Long endLastUpdatedTimestampUsecs;

  @Setter(AccessLevel.PACKAGE) private Integer numberOfAlerts;

  @Setter(AccessLevel.PACKAGE) private Boolean resolved;

  @Setter(AccessLevel.PACKAGE) private Boolean acknowledged;

  /**
   * create() replaces a null context type with NONE.
   */
  @Setter(AccessLevel.PACKAGE) private ContextType contextType;

  @Setter(AccessLevel.PACKAGE) private Collection<String> ids;

  @Setter(AccessLevel.PACKAGE) private Collection<String> clusterUuids;

  // AlertRequest should be created only via with()
  public static AlertRequestFluentInterface with() {
    // Each call wraps a fresh request, so separate with() chains never share state.
    return new AlertRequestFluentInterface(new AlertRequest());
  }

  // Not public so that the class can be created only via with().
  private AlertRequest() {}

  /**
   * displayName is a readable label and can differ from name(); for example, SERVICE_VM gives
   * "Service VM".
   */
  public enum ContextType {
    DISK("disk"),
    STORAGE_POOL("storage pool"),
    PROTECTION_DOMAIN("protection domain"),
    CONTAINER("container"),
    SERVICE_VM("Service VM"),
    MANAGEMENT_SERVER("management server"),
    VDISK("vDisk"),
    VM("vm"),
    HOST("host"),
    VZONE("vZone"),
    REMOTE_SITE("remote site"),
    HARDWARE("hardware"),
    STORAGE("storage"),
    BACKUP("backup"),
    DR("dr"),
    CLUSTER("cluster"),
    LICENSE("license"),
    NONE("none");

    @Getter private String displayName;

    private ContextType(String name) {
      displayName = name;
    }
  }
}
