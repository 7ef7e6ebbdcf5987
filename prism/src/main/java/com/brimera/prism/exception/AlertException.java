/*
 * Declares a checked exception family for failures when talking to the Alert service. An abstract
 * base only forwards a message and cause, and nested subclasses cover retryable errors, RPC
 * errors, bad alert ids, checksum failures, bad master location handles and proxy creation
 * failures. Most subclasses offer three constructors: one with no arguments that uses a fixed
 * default message, one that takes a custom message, and one that takes a cause and keeps the
 * default message. Catching AlertException handles every nested type at once.
 */
package com.brimera.prism.exception;

import java.text.MessageFormat;

public abstract class AlertException extends Exception {

    public AlertException(String message) {
        super(message);
    }

    public AlertException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Shares its simple name with RetryException in the other exception families here, so code
     * that imports several of them must qualify it by the outer class, as in
     * AlertException.RetryException.
     */
    public static class RetryException extends AlertException {
        private static final String RETRY_REQUESTED = "Error encountered accessing Alert service, retry requested";

        public RetryException() {
            super(RETRY_REQUESTED);
        }

        public RetryException(String message) {
            super(message);
        }

        /**
         * Keeps the fixed retry text as the message and attaches the cause, so getMessage stays
         * the same while getCause carries the underlying error.
         */
        public RetryException(Throwable cause) {
            super(RETRY_REQUESTED, cause);
        }
    }

    public static class RpcServiceException extends AlertException {
        private static final String SERVICE_ERROR = "Error encountered while accessing Alert service";

        public RpcServiceException() {
            super(SERVICE_ERROR);
        }

        public RpcServiceException(String message) {
            super(message);
        }

        public RpcServiceException(Throwable cause) {
            super(SERVICE_ERROR, cause);
        }
    }

    public static class AlertIdInvalidException extends AlertException {
        /**
         * The pattern's {0} slot receives the alert id, so an id of abc yields "Specified string
         * abc is not a valid alert identifier".
         */
        private static final MessageFormat INVALID_ALERT_ID =
                new MessageFormat("Specified string {0} is not a valid alert identifier");

        /**
         * There is no no-argument form because the offending id is needed to build the message.
         */
        public AlertIdInvalidException(String alertId) {
            super(INVALID_ALERT_ID.format(new Object[]{alertId}));
        }

        public AlertIdInvalidException(String alertId, Throwable cause) {
            super(INVALID_ALERT_ID.format(new Object[]{alertId}), cause);
        }
    }

    public static class CheckSumException extends AlertException {
        private static final String CHECKSUM_ERROR = "Error encountered while generating checksum";

        public CheckSumException() {
            super(CHECKSUM_ERROR);
        }

        public CheckSumException(String message) {
            super(message);
        }

        public CheckSumException(Throwable cause) {
            super(CHECKSUM_ERROR, cause);
        }
    }

    public static class MasterLocationHandleException extends AlertException {
        private static final String MASTER_HANDLE_INVALID = "Invalid master location handle received";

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

    public static class ProxyCreationException extends AlertException {
        private static final String PROXY_CREATION_ERROR = "Error while creating Alert proxy";

        public ProxyCreationException() {
            super(PROXY_CREATION_ERROR);
        }

        public ProxyCreationException(String message) {
            super(message);
        }

        public ProxyCreationException(Throwable cause) {
            super(PROXY_CREATION_ERROR, cause);
        }
    }
}
