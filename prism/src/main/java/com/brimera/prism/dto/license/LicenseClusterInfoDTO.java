/*
 * Models the content of a license JSON file: version, cluster uuid, two logical timestamps,
 * per-model node counts, block serials, a standby flag and a signature. Field names are
 * snake_case, so Gson's default naming matches them to same-named JSON keys. When the Gson
 * instance is built to require @Expose, only version, cluster_uuid, cluster_logical_timestamp and
 * node_list are read or written. Within each node entry, only model and num_nodes are. With such a
 * Gson, the remaining fields stay at their defaults after parsing and never appear in output.
 */
package com.brimera.prism.dto.license;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Class which captures cluster and modified information within json file
 */
public class LicenseClusterInfoDTO {

  @Expose
  private int version;
  @Expose
  private String cluster_uuid;
  @Expose
  private long cluster_logical_timestamp;
  private long license_logical_timestamp;
  @Expose
  private List<LicenseNodeTypeDTO> node_list;
  private List<String> block_serial_list;
  /**
   * Boxed Boolean, so an absent value stays null rather than defaulting to false.
   */
  private Boolean standby_mode;
  private String signature;

  /**
   * Entries are ordered by model alone, using String.compareTo. Sorting a node_list therefore puts
   * entries in lexicographic model order. A null model in either entry throws
   * NullPointerException.
   */
  public static class LicenseNodeTypeDTO implements Comparable<LicenseNodeTypeDTO> {
    @Expose
    private String model;
    @Expose
    private int num_nodes;
    /**
     * changed and num_licensed_nodes are not exposed and are boxed, so they stay null unless a
     * setter is called.
     */
    private Boolean changed;
    private Integer num_licensed_nodes;

    @Override
    public String toString() {
      // For model "M1", 4 nodes and num_licensed_nodes never set, this prints {M1,4,null}.
      return "{" + model +  ","  + num_nodes + "," + num_licensed_nodes + "}";
    }

    @Override
    public int compareTo(LicenseNodeTypeDTO o) {
      return this.model.compareTo(o.model);
    }

    public String getModel() {
      return this.model;
    }

    public int getNum_nodes() {
      return this.num_nodes;
    }

    public Boolean getChanged() {
      return this.changed;
    }

    public Integer getNum_licensed_nodes() {
      return this.num_licensed_nodes;
    }

    public void setModel(final String model) {
      this.model = model;
    }

    public void setNum_nodes(final int num_nodes) {
      this.num_nodes = num_nodes;
    }

    public void setChanged(final Boolean changed) {
      this.changed = changed;
    }

    public void setNum_licensed_nodes(final Integer num_licensed_nodes) {
      this.num_licensed_nodes = num_licensed_nodes;
    }
  }

  public int getVersion() {
    return this.version;
  }

  public String getCluster_uuid() {
    return this.cluster_uuid;
  }

  public long getCluster_logical_timestamp() {
    return this.cluster_logical_timestamp;
  }

  public long getLicense_logical_timestamp() {
    return this.license_logical_timestamp;
  }

  public List<LicenseNodeTypeDTO> getNode_list() {
    return this.node_list;
  }

  public List<String> getBlock_serial_list() {
    return this.block_serial_list;
  }

  public Boolean getStandby_mode() {
    return this.standby_mode;
  }

  public String getSignature() {
    return this.signature;
  }

  public void setVersion(final int version) {
    this.version = version;
  }

  public void setCluster_uuid(final String cluster_uuid) {
    this.cluster_uuid = cluster_uuid;
  }

  public void setCluster_logical_timestamp(final long cluster_logical_timestamp) {
    this.cluster_logical_timestamp = cluster_logical_timestamp;
  }

  public void setLicense_logical_timestamp(final long license_logical_timestamp) {
    this.license_logical_timestamp = license_logical_timestamp;
  }

  public void setNode_list(final List<LicenseNodeTypeDTO> node_list) {
    this.node_list = node_list;
  }

  public void setBlock_serial_list(final List<String> block_serial_list) {
    this.block_serial_list = block_serial_list;
  }

  public void setStandby_mode(final Boolean standby_mode) {
    this.standby_mode = standby_mode;
  }

  public void setSignature(final String signature) {
    this.signature = signature;
  }
}
