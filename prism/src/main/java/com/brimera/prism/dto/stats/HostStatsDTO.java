/*
 * Carries one host's statistics snapshot as a mutable bean: identity, VM count, CPU, memory, I/O
 * and network figures, an uptime Date and a sample timestamp. Each is read and written through a
 * plain getter and setter pair, with no checks or conversions; units are implied only by the field
 * names.
 */
package com.brimera.prism.dto.stats;

import java.util.Date;

public class HostStatsDTO {
    private String hostName;
    /**
     * Boxed like the other metric fields, so null means the value was never set and stays distinct
     * from a real zero.
     */
    private Long hostId;

    private Long numVms;

    private Double cpuUsagePercent;
    private Long memoryUsageInBytes;
    private Long numIOPs;
    private Long diskBandwidthInKbps;
    private Long ioLatencyInUsec;
    private Long networkBandwidthInKbps;
    /**
     * A mutable Date kept by reference: setUpTime stores the caller's instance and getUpTime
     * returns that same instance, so changing it outside also changes this DTO.
     */
    private Date upTime;
    /**
     * Primitive, unlike the metrics above, so an unset timestamp reads as 0 rather than null.
     */
    private long timeStampInUsec;

    public String getHostName() {
        return hostName;
    }

    /**
     * The parameter is spelled hostname but still fills hostName; bean tools take the property
     * name from the method name, not from the parameter.
     */
    public void setHostName(String hostname) {
        this.hostName = hostname;
    }

    public Long getHostId() {
        return hostId;
    }

    public void setHostId(Long hostId) {
        this.hostId = hostId;
    }

    public Long getNumVms() {
        return numVms;
    }

    public void setNumVms(Long numVms) {
        this.numVms = numVms;
    }

    public Double getCpuUsagePercent() {
        return cpuUsagePercent;
    }

    public void setCpuUsagePercent(Double cpuUsagePercent) {
        this.cpuUsagePercent = cpuUsagePercent;
    }

    public Long getMemoryUsageInBytes() {
        return memoryUsageInBytes;
    }

    public void setMemoryUsageInBytes(Long memoryUsageInBytes) {
        this.memoryUsageInBytes = memoryUsageInBytes;
    }

    public Long getNumIOPs() {
        return numIOPs;
    }

    public void setNumIOPs(Long numIOPs) {
        this.numIOPs = numIOPs;
    }

    public Long getDiskBandwidthInKbps() {
        return diskBandwidthInKbps;
    }

    public void setDiskBandwidthInKbps(Long diskBandwidthInKbps) {
        this.diskBandwidthInKbps = diskBandwidthInKbps;
    }

    public Long getIoLatencyInUsec() {
        return ioLatencyInUsec;
    }

    public void setIoLatencyInUsec(Long ioLatencyInUsec) {
        this.ioLatencyInUsec = ioLatencyInUsec;
    }

    public Long getNetworkBandwidthInKbps() {
        return networkBandwidthInKbps;
    }

    public void setNetworkBandwidthInKbps(Long networkBandwidthInKbps) {
        this.networkBandwidthInKbps = networkBandwidthInKbps;
    }

    public Date getUpTime() {
        return upTime;
    }

    public void setUpTime(Date upTime) {
        this.upTime = upTime;
    }

    public long getTimeStampInUsec() {
        return timeStampInUsec;
    }

    public void setTimeStampInUsec(long timeStampInUsec) {
        this.timeStampInUsec = timeStampInUsec;
    }

}
