/*
 * Declares a checked exception family for errors reported while reading stats from the stats
 * collector, with an abstract base that only forwards a message and cause. Catching
 * ArithmosException handles every nested type at once, while catching one subclass singles out one
 * failure. Most nested types take no arguments and carry a fixed message from a private constant.
 * Only RetryException and MasterLocationHandleException also accept a custom message or a cause,
 * and ValidationException takes only a message from the caller.
 */
package com.brimera.prism.exception;

public abstract class ArithmosException extends Exception {

    public ArithmosException(String message) {
        super(message);
    }

    public ArithmosException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * This is the only subtype with no fixed text, so the message comes entirely from the caller
     * and should describe the rejected input.
     */
    public static class ValidationException extends ArithmosException {
        public ValidationException(String message) {
            super(message);
        }
    }

    public static class RetryException extends ArithmosException {
        private static final String RETRY_REQUESTED = "Error encountered accessing stats";

        public RetryException() {
            super(RETRY_REQUESTED);
        }

        public RetryException(String message) {
            super(message);
        }

        /**
         * Attaches the cause while the message stays the fixed retry text.
         */
        public RetryException(Throwable cause) {
            super(RETRY_REQUESTED, cause);
        }
    }

    /**
     * Has no cause constructor, so an underlying error from the master lookup cannot be chained
     * onto this exception.
     */
    public static class MasterDiscoveryFailedException extends ArithmosException {
        private static final String MASTER_DISCOVERY_FAILED = "Failed to determine the stats collector master instance";

        public MasterDiscoveryFailedException() {
            super(MASTER_DISCOVERY_FAILED);
        }
    }

    /**
     * Has the same simple name as the handle exceptions in the Alert and Curator families, so
     * qualify it by the outer class when several are imported.
     */
    public static class MasterLocationHandleException extends ArithmosException {
        private static final String MASTER_HANDLE_INVALID = "Invalid stats collector master location handle received";

        public MasterLocationHandleException() {
            super(MASTER_HANDLE_INVALID);
        }

        public MasterLocationHandleException(String message) {
            super(message);
        }

        public MasterLocationHandleException(Throwable cause) {
            super(MASTER_HANDLE_INVALID, cause);
        }
    }

    /**
     * Offers only the fixed message, so no cause or detail can be chained.
     */
    public static class InstanceNotMasterException extends ArithmosException {
        private static final String INSTANCE_NOT_MASTER = "Instance to which rpc is made is not the stats collector master";

        public InstanceNotMasterException() {
            super(INSTANCE_NOT_MASTER);
        }

    }

    public static class InvalidEntityIdException extends ArithmosException {
        private static final String INVALID_ENTITY_ID = "Invalid entity id specified";

        public InvalidEntityIdException() {
            super(INVALID_ENTITY_ID);
        }
    }

    public static class InvalidEntityTypeException extends ArithmosException {
        private static final String INVALID_ENTITY_TYPE = "Invalid entity type specified";

        public InvalidEntityTypeException() {
            super(INVALID_ENTITY_TYPE);
        }
    }

    public static class InvalidFilterCriteriaException extends ArithmosException {
        private static final String INVALID_FILTER_CRITERIA = "Invalid filter criteria specified";

        public InvalidFilterCriteriaException() {
            super(INVALID_FILTER_CRITERIA);
        }
    }

    public static class InvalidSortCriteriaException extends ArithmosException {
        private static final String INVALID_SORT_CRITERIA = "Invalid sort criteria specified";

        public InvalidSortCriteriaException() {
            super(INVALID_SORT_CRITERIA);
        }
    }

    public static class InvalidFieldException extends ArithmosException {
        private static final String INVALID_FIELD_NAME = "Invalid stats field name specified";

        public InvalidFieldException() {
            super(INVALID_FIELD_NAME);
        }
    }

    public static class InvalidTimeRangeException extends ArithmosException {
        private static final String INVALID_TIME_RANGE = "Invalid stats time range specified";

        public InvalidTimeRangeException() {
            super(INVALID_TIME_RANGE);
        }
    }

    public static class NoStatsAvailableException extends ArithmosException {
        private static final String NO_STATS_VAILABLE = "No stats available for the specified time range";

        public NoStatsAvailableException() {
            super(NO_STATS_VAILABLE);
        }
    }

    /**
     * The fixed message covers two separate conditions: a request for more than five metrics in
     * one time range, or a busy server. The exception type alone does not tell which one occurred.
     */
    public static class ExceededMaxRequestException extends ArithmosException {
        private static final String EXCEEDED_MAX_REQUESTS =
                "Cannot support more than 5 metric in a single time range request " +
                        "or server is busy with many concurrent requests";

        public ExceededMaxRequestException() {
            super(EXCEEDED_MAX_REQUESTS);
        }
    }

    /**
     * Its fixed message labels the error as unknown and internal, and no detail or cause can be
     * attached.
     */
    public static class ArithmosInternalException extends ArithmosException {
        private static final String UNKNOWN_ERROR = "Unknown internal error from stats collector";

        public ArithmosInternalException() {
            super(UNKNOWN_ERROR);
        }
    }
}
