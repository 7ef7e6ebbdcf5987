/*
 * Describes one virtual machine for JSON output: identity, power state, guest OS, addresses, host
 * and cluster placement, memory and CPU sizing, disks and containers, protection domain and
 * consistency group names, free-form stats and a health summary. Every field is set by an
 * unchecked setter and read back unchanged, and lists and maps are kept by reference. Lombok's
 * @ToString prints all fields. Jackson annotations drop stats and healthSummary from the JSON when
 * they are null.
 */
package com.brimera.prism.dto.stats;

import com.brimera.prism.dto.health.check.HealthSummaryDTO;

import java.util.List;
import java.util.Map;

import lombok.ToString;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@ToString
public class VMDTO {
  private String vmId;
  private String powerState;
  private String vmName;
  private String guestOperatingSystem;
  private List<String> ipAddresses;
  private String hostName;
  /**
   * Held as a String here, while HostStatsDTO keeps hostId as a Long, so code moving values
   * between the two must convert.
   */
  private String hostId;
  private String clusterUuid;
  private Long memoryCapacityInBytes;
  private Long memoryReservedCapacityInBytes;
  private Integer numVCpus;
  private Long cpuReservedInHz;
  private Long numNetworkAdapters;
  /**
   * The accessors are isControllerVm and setControllerVm, so bean tools see the property as
   * controllerVm, not isControllerVm. Because it is primitive, it is false unless set.
   */
  private boolean isControllerVm;
  private List<String> containerIds;
  /**
   * brimeraVirtualDisks and brimeraVirtualDiskIds, like vdiskNames and vdiskFilePaths, are
   * independent lists; nothing here keeps them the same length or in matching order.
   */
  private List<String> brimeraVirtualDisks;
  private List<String> brimeraVirtualDiskIds;
  private List<String> vdiskNames;
  private List<String> vdiskFilePaths;
  private Long diskCapacityInBytes;
  private long timeStampInUsec;

  private String protectionDomainName;
  private String consistencyGroupName;

  /**
   * With NON_NULL inclusion, Jackson leaves the stats key out of the JSON entirely when the map is
   * null instead of writing null; an empty map is still written.
   */
  @JsonSerialize(
    include = JsonSerialize.Inclusion.NON_NULL
  )
  private Map<String, String> stats;

  /**
   * The same NON_NULL rule applies here: a VM with no health summary set produces no healthSummary
   * key.
   */
  @JsonSerialize(
      include = JsonSerialize.Inclusion.NON_NULL
  )
  private HealthSummaryDTO healthSummary;

  public String getVmId() { return vmId; }

  public String getPowerState() { return powerState; }

  public String getVmName() { return vmName; }

  public String getGuestOperatingSystem() { return guestOperatingSystem; }

  public List<String> getIpAddresses() { return ipAddresses; }

  public String getHostName() { return hostName; }

  public String getHostId() { return hostId; }

  public String getClusterUuid() { return clusterUuid; }

  public Long getMemoryCapacityInBytes() { return memoryCapacityInBytes; }

  public Long getMemoryReservedCapacityInBytes() { return memoryReservedCapacityInBytes; }

  public Integer getNumVCpus() { return numVCpus; }

  public Long getCpuReservedInHz() { return cpuReservedInHz; }

  public Long getNumNetworkAdapters() { return numNetworkAdapters; }

  public boolean isControllerVm() { return isControllerVm; }

  public List<String> getContainerIds() { return containerIds; }

  public List<String> getBrimeraVirtualDisks() { return brimeraVirtualDisks; }

  public List<String> getBrimeraVirtualDiskIds() { return brimeraVirtualDiskIds; }

  public List<String> getVdiskNames() { return vdiskNames; }

  public List<String> getVdiskFilePaths() { return vdiskFilePaths; }

  public Long getDiskCapacityInBytes() { return diskCapacityInBytes; }

  public long getTimeStampInUsec() { return timeStampInUsec; }

  public String getProtectionDomainName() { return protectionDomainName; }

  public String getConsistencyGroupName() { return consistencyGroupName; }

  /**
   * Returns the stored map itself, so callers that modify it change this DTO.
   */
  public Map<String, String> getStats() { return stats; }
  public HealthSummaryDTO getHealthSummary() { return healthSummary; }
  /**
   * Providers to keep this DTO updated
   */
  public void setVmId(String vmId) { this.vmId = vmId; }

  public void setPowerState(String powerState) { this.powerState = powerState; }

  public void setVmName(String vmName) { this.vmName = vmName; }

  public void setGuestOperatingSystem(String guestOperatingSystem) { this.guestOperatingSystem = guestOperatingSystem; }

  public void setIpAddresses(List<String> ipAddresses) { this.ipAddresses = ipAddresses; }

  public void setHostName(String hostName) { this.hostName = hostName; }

  public void setHostId(String hostId) { this.hostId = hostId; }

  public void setClusterUuid(String clusterUuid) { this.clusterUuid = clusterUuid; }

  public void setMemoryCapacityInBytes(Long memoryCapacityInBytes) { this.memoryCapacityInBytes = memoryCapacityInBytes; }

  public void setMemoryReservedCapacityInBytes(Long memoryReservedCapacityInBytes) { this.memoryReservedCapacityInBytes = memoryReservedCapacityInBytes; }

  public void setNumVCpus(Integer numVCpus) { this.numVCpus = numVCpus; }

  public void setCpuReservedInHz(Long cpuReservedInHz) { this.cpuReservedInHz = cpuReservedInHz; }

  public void setNumNetworkAdapters(Long numNetworkAdapters) { this.numNetworkAdapters = numNetworkAdapters; }

  /**
   * The parameter is controllerVm and the field is isControllerVm; the assignment needs no "this."
   * prefix because the names differ.
   */
  public void setControllerVm(boolean controllerVm) { isControllerVm = controllerVm; }

  public void setContainerIds(List<String> containerIds) { this.containerIds = containerIds; }

  public void setBrimeraVirtualDisks(List<String> brimeraVirtualDisks) { this.brimeraVirtualDisks = brimeraVirtualDisks; }

  public void setBrimeraVirtualDiskIds(List<String> brimeraVirtualDiskIds) { this.brimeraVirtualDiskIds = brimeraVirtualDiskIds; }

  public void setVdiskNames(List<String> vdiskNames) { this.vdiskNames = vdiskNames; }

  public void setVdiskFilePaths(List<String> vdiskFilePaths) { this.vdiskFilePaths = vdiskFilePaths; }

  public void setDiskCapacityInBytes(Long diskCapacityInBytes) { this.diskCapacityInBytes = diskCapacityInBytes; }

  public void setTimeStampInUsec(long timeStampInUsec) { this.timeStampInUsec = timeStampInUsec; }

  public void setProtectionDomainName(String protectionDomainName) { this.protectionDomainName = protectionDomainName; }

  public void setConsistencyGroupName(String consistencyGroupName) { this.consistencyGroupName = consistencyGroupName; }

  /**
   * Passing null here removes stats from serialized output because of the NON_NULL setting on the
   * field.
   */
  public void setStats(Map<String, String> stats) { this.stats = stats; }

  /**
   * Passing null likewise drops healthSummary from the JSON.
   */
  public void setHealthSummary(HealthSummaryDTO healthSummary) { this.healthSummary = healthSummary; }

}
