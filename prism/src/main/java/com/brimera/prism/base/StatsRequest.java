/*
 * Serializable request for statistics, made of StatsSpecificRequest entries that each name a
 * metric for one entity of an ArithmosEntityProto type, optionally over a start and end time in
 * microseconds at an interval in seconds. Entries are added one at a time with addSpecificRequest
 * or given as a whole list with setStatsSpecificRequests.
 */
package com.brimera.prism.base;

import com.google.common.collect.Lists;
import com.brimera.arithmos.ifc.ArithmosTypeProto;

import java.io.Serializable;
import java.util.List;

public class StatsRequest implements Serializable {
    /**
     * Creates the list on first add because the field starts null; a new StatsRequest returns null
     * from getStatsSpecificRequests until something is added or set.
     */
    public void addSpecificRequest(StatsSpecificRequest request) {
        if (statsSpecificRequests == null) {
            statsSpecificRequests = Lists.newArrayList();
        }
        statsSpecificRequests.add(request);
    }

    public List<StatsSpecificRequest> getStatsSpecificRequests() {
        return this.statsSpecificRequests;
    }

    public void setStatsSpecificRequests(List<StatsSpecificRequest> statsSpecificRequests) {
        this.statsSpecificRequests = statsSpecificRequests;
    }

    public String toString() {
        return "StatsRequest(statsSpecificRequests=" + this.getStatsSpecificRequests() + ")";
    }

    /**
     * One metric query; the three-argument constructor leaves interval, start and end at 0, and
     * the no-argument one leaves every field null or 0 for the setters to fill.
     */
    public static class StatsSpecificRequest implements Serializable {
        private String metric;

        private String entityId;

        /**
         * An enum, so Java serialization writes it by name along with the rest of the request.
         */
        private ArithmosTypeProto.ArithmosEntityProto.Type entityType;

        private int intervalInSecs;

        /**
         * Start and end are in microseconds and the interval in seconds, so a one-hour window at
         * one-minute steps has end minus start of 3600000000 and intervalInSecs 60.
         */
        private long startTimeInUsecs;

        private long endTimeInUsecs;

        public StatsSpecificRequest(ArithmosTypeProto.ArithmosEntityProto.Type entityType, String entityId, String metric) {
            this.metric = metric;
            this.entityId = entityId;
            this.entityType = entityType;
        }

        /**
         * Arguments come as start, end, then interval, unlike the order of the fields above.
         */
        public StatsSpecificRequest(ArithmosTypeProto.ArithmosEntityProto.Type entityType, String entityId, String metric, long startTimeInUsecs, long endTimeInUsecs, int intervalInSecs) {
            this.metric = metric;
            this.entityId = entityId;
            this.entityType = entityType;
            this.intervalInSecs = intervalInSecs;
            this.startTimeInUsecs = startTimeInUsecs;
            this.endTimeInUsecs = endTimeInUsecs;
        }

        public String getMetric() {
            return this.metric;
        }

        public String getEntityId() {
            return this.entityId;
        }

        public ArithmosTypeProto.ArithmosEntityProto.Type getEntityType() {
            return this.entityType;
        }

        public int getIntervalInSecs() {
            return this.intervalInSecs;
        }

        public long getStartTimeInUsecs() {
            return this.startTimeInUsecs;
        }

        public long getEndTimeInUsecs() {
            return this.endTimeInUsecs;
        }

        public void setMetric(String metric) {
            this.metric = metric;
        }

        public void setEntityId(String entityId) {
            this.entityId = entityId;
        }

        public void setEntityType(ArithmosTypeProto.ArithmosEntityProto.Type entityType) {
            this.entityType = entityType;
        }

        public void setIntervalInSecs(int intervalInSecs) {
            this.intervalInSecs = intervalInSecs;
        }

        public void setStartTimeInUsecs(long startTimeInUsecs) {
            this.startTimeInUsecs = startTimeInUsecs;
        }

        public void setEndTimeInUsecs(long endTimeInUsecs) {
            this.endTimeInUsecs = endTimeInUsecs;
        }

        public String toString() {
            return "StatsRequest.StatsSpecificRequest(metric=" + this.getMetric() + ", entityId=" + this.getEntityId() + ", entityType=" + this.getEntityType() + ", intervalInSecs=" + this.getIntervalInSecs() + ", startTimeInUsecs=" + this.getStartTimeInUsecs() + ", endTimeInUsecs=" + this.getEndTimeInUsecs() + ")";
        }

        public StatsSpecificRequest() {
        }
    }

    private List<StatsSpecificRequest> statsSpecificRequests;
}
