/*
 * Carries query parameters for storage statistics: an id, a statType string and nowMinusXInSecs,
 * all set without checks. Because nowMinusXInSecs is primitive, it reads 0 when unset.
 */
package com.brimera.prism.dto.stats;

public class StorageStatsFilterDTO {
    private String id;
    private long nowMinusXInSecs;
    private String statType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getNowMinusXInSecs() {
        return nowMinusXInSecs;
    }

    public void setNowMinusXInSecs(long nowMinusXInSecs) {
        this.nowMinusXInSecs = nowMinusXInSecs;
    }

    public String getStatType() {
        return statType;
    }

    public void setStatType(String statType) {
        this.statType = statType;
    }
}
