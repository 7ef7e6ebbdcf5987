/*
 * Checked exception that always needs a message, optionally with a cause.
 */
package com.brimera.prism.exception.proxy;

public class HyperVHostProxyException extends Exception {

    public HyperVHostProxyException(String message) {
        super(message);
    }

    public HyperVHostProxyException(String message, Throwable cause) {
        super(message, cause);
    }
}
