/*
 * Forwards each call on a dynamic proxy to the wrapped object and, when the target throws
 * CuratorException.RetryException, sleeps a fixed delay and calls again until the retry budget is
 * spent. Any other target exception is rethrown as is when it is unchecked or a CuratorException,
 * and otherwise wrapped in a RuntimeException.
 */
package com.brimera.prism.base;

import com.google.common.base.Throwables;
import com.brimera.prism.exception.CuratorException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class RetryDelayHandler<X> implements InvocationHandler {

    private X base;
    private final int maxRetryCount;
    private final int retryDelayInMilliSecs;

    public RetryDelayHandler(X base, int maxRetryCount, int retryDelayInMilliSecs) {
        this.base = base;
        this.maxRetryCount = maxRetryCount;
        this.retryDelayInMilliSecs = retryDelayInMilliSecs;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws CuratorException {
        // Example: maxRetryCount 3 and a 100 ms delay allow up to four calls with three pauses; a
        // RetryException from the fourth call falls through to the rethrow below.
        int retryCount = 0;
        while (true) {
            try {
                return method.invoke(base, args);
            } catch (InvocationTargetException e) {
                Throwable targetException = e.getTargetException();
                if (targetException instanceof CuratorException.RetryException) {
                    if (retryCount < maxRetryCount) {
                        retryCount++;
                        try {
                            TimeUnit.MILLISECONDS.sleep(retryDelayInMilliSecs);
                        } catch (InterruptedException ie) {
                            // An interrupt during the pause ends the retries, since propagate
                            // throws it wrapped in a RuntimeException.
                            Throwables.propagate(ie);
                            continue;
                        }
                        continue;
                    }
                }
                Throwables.propagateIfPossible(targetException, CuratorException.class);
                Throwables.propagate(targetException);
            } catch (Throwable e) {
                Throwables.propagate(e);
            }
        }
    }
}
