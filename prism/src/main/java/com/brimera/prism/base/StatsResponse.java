/*
 * Holds a batch of per-metric results: StatsResponse keeps a list of StatsSpecificResponse
 * entries, created on the first addSpecificResponse or installed whole through the setter. Each
 * entry carries a success flag, a message, a start time in microseconds, an interval in seconds, a
 * metric name and its values. Both types implement Serializable and are plain data holders with no
 * checks on any field.
 */
package com.brimera.prism.base;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * Batch of per-metric results. The list stays null until the first addSpecificResponse, so
 * getStatsSpecificResponses can return null.
 */
public class StatsResponse implements Serializable {

    public void addSpecificResponse(StatsSpecificResponse response) {
        // The list is created on the first add. After setStatsSpecificResponses(null), the next
        // add starts a fresh list.
        if (statsSpecificResponses == null) {
            statsSpecificResponses = Lists.newArrayList();
        }
        // A list installed by the setter is appended to directly, so an unmodifiable one makes
        // this throw UnsupportedOperationException.
        statsSpecificResponses.add(response);
    }

    public List<StatsSpecificResponse> getStatsSpecificResponses() {
        // Returns the live list, not a copy, so changes by the caller change this batch.
        return this.statsSpecificResponses;
    }

    public void setStatsSpecificResponses(List<StatsSpecificResponse> statsSpecificResponses) {
        this.statsSpecificResponses = statsSpecificResponses;
    }

    public String toString() {
        return "StatsResponse(statsSpecificResponses=" + this.getStatsSpecificResponses() + ")";
    }

    /**
     * Result for one metric. intervalInSecs is a long here, while StatsSpecificRequest uses int.
     * The values list is stored by reference, never copied.
     */
    public static class StatsSpecificResponse implements Serializable {
        private boolean successful;

        private String message;

        private long startTimeInUsecs;

        /**
         * In seconds, while the start time is in microseconds: an interval of 60 equals 60,000,000
         * usecs on the start time's scale.
         */
        private long intervalInSecs;

        private String metric;

        private List<Long> values;

        /**
         * Two longs sit side by side in this signature, so swapping start time and interval still
         * compiles. Callers must keep this exact order.
         */
        public StatsSpecificResponse(boolean successful, String message, long startTimeInUsecs, long intervalInSecs, String metric, List<Long> values) {
            this.successful = successful;
            this.message = message;
            this.startTimeInUsecs = startTimeInUsecs;
            this.intervalInSecs = intervalInSecs;
            this.metric = metric;
            this.values = values;
        }

        public boolean isSuccessful() {
            return this.successful;
        }

        public String getMessage() {
            return this.message;
        }

        public long getStartTimeInUsecs() {
            return this.startTimeInUsecs;
        }

        public long getIntervalInSecs() {
            return this.intervalInSecs;
        }

        public String getMetric() {
            return this.metric;
        }

        public List<Long> getValues() {
            return this.values;
        }

        public void setSuccessful(boolean successful) {
            this.successful = successful;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setStartTimeInUsecs(long startTimeInUsecs) {
            this.startTimeInUsecs = startTimeInUsecs;
        }

        public void setIntervalInSecs(long intervalInSecs) {
            this.intervalInSecs = intervalInSecs;
        }

        public void setMetric(String metric) {
            this.metric = metric;
        }

        public void setValues(List<Long> values) {
            this.values = values;
        }

        public String toString() {
            // Prints every value in the list, so a long series gives a long string.
            return "StatsResponse.StatsSpecificResponse(successful=" + this.isSuccessful() + ", message=" + this.getMessage() + ", startTimeInUsecs=" + this.getStartTimeInUsecs() + ", intervalInSecs=" + this.getIntervalInSecs() + ", metric=" + this.getMetric() + ", values=" + this.getValues() + ")";
        }

        /**
         * Leaves successful false, both numbers zero and every reference null, so getValues
         * returns null until setValues runs.
         */
        public StatsSpecificResponse() {
        }
    }

    /**
     * Null until the first addSpecificResponse or setStatsSpecificResponses call.
     */
    private List<StatsSpecificResponse> statsSpecificResponses;
}
