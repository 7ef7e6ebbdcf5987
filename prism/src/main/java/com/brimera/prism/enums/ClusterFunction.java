/*
 * Defines the cluster function display names as string constants and a nested enum that wraps each
 * one. JSON writes the display string and reads either that string or the constant name, ignoring
 * case. The enum also maps the Zeus ClusterFunctions protobuf value onto its constants, and
 * getAllClusterFunctions collects every display string into a set.
 */
package com.brimera.prism.enums;

import com.google.common.base.Joiner;
import com.brimera.zeus.protobuf.Configuration;

import java.util.HashSet;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public class ClusterFunction {
  public static final String NDFS = "NDFS";
  public static final String MULTICLUSTER = "Multicluster";
  public static final String CLOUD_DATA_GATEWAY = "Cloud Data Gateway";

  public enum Enum {
    NDFS(ClusterFunction.NDFS),
    MULTICLUSTER(ClusterFunction.MULTICLUSTER),
    CLOUDDATAGATEWAY(ClusterFunction.CLOUD_DATA_GATEWAY);

    private final String value;

    Enum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @JsonCreator
    public static Enum fromString(String text) {
      // A null text throws NullPointerException on the first comparison instead of reaching the
      // IllegalArgumentException below. For example, "cloud data gateway" and "CLOUDDATAGATEWAY"
      // both give CLOUDDATAGATEWAY.
      for (Enum clusterType : Enum.values()) {
        if (text.equalsIgnoreCase(clusterType.getValue()) || text
          .equalsIgnoreCase(clusterType.name())) {
          return clusterType;
        }
      }

      throw new IllegalArgumentException(String
        .format("Value %s provided for Cluster Function is invalid. Valid values: %s",
          text, Joiner.on(", ").join(values())));
    }

    public static Enum fromZeusType(Configuration.ConfigurationProto.ClusterFunctions clusterType) {
      switch (clusterType) {
        case kNDFS:
          return Enum.NDFS;
        case kMulticluster:
          return Enum.MULTICLUSTER;
        case kCloudDataGateway:
          return Enum.CLOUDDATAGATEWAY;
        // Any protobuf value without a case here returns null, so callers must handle a missing
        // mapping.
        default:
          return null;
      }
    }
  }

  public static Set<String> getAllClusterFunctions() {
    // Each call builds a new set holding three entries, one per enum constant, so callers may
    // change it freely.
    Set<String> stringValues = new HashSet<String>();
    for (Enum cf : ClusterFunction.Enum.values()) {
      stringValues.add(cf.getValue());
    }
    return stringValues;
  }
}
