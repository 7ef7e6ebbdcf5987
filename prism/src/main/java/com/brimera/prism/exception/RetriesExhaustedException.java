/*
 * Unchecked exception, so it can propagate without throws clauses; its default message refers to
 * stats access.
 */
package com.brimera.prism.exception;

public class RetriesExhaustedException extends RuntimeException {

    private static final String RETRY_EXHAUSTED = "Error encountered accessing stats, all retries are exhausted";

    public RetriesExhaustedException() {
        super(RETRY_EXHAUSTED);
    }

    public RetriesExhaustedException(String message, Throwable cause) {
        super(message, cause);
    }

    public RetriesExhaustedException(String message) {
        super(message);
    }

    /**
     * Throwable's cause-only constructor sets the message to cause.toString(), not to the default
     * text.
     */
    public RetriesExhaustedException(Throwable cause) {
        super(cause);
    }
}
