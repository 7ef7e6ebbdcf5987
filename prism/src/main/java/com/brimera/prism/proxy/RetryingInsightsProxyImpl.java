/*
 * Adds fixed-delay retries to an InsightsProxy whose calls may throw RetryException. The
 * constructor wraps the given proxy in a JDK dynamic proxy whose handler calls the target method
 * reflectively, sleeping and trying again while the target throws RetryException and retries
 * remain. Each public method forwards to that dynamic proxy and turns a RetryException that
 * outlasts all attempts into RetriesExhaustedException. The forInstance factories either validate
 * the caller's settings or supply defaults of two retries and one second.
 */
package com.brimera.prism.proxy;

import com.google.common.base.Throwables;
import com.brimera.insights.ifc.InsightsInterfaceProto;
import com.brimera.prism.exception.InsightsException;
import com.brimera.prism.exception.RetriesExhaustedException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryingInsightsProxyImpl implements
    InsightsProxy<RetriesExhaustedException> {

  private static final Logger LOGGER =
    LoggerFactory.getLogger(RetryingInsightsProxyImpl.class);

  /**
   * The dynamic proxy built in the constructor, not the caller's target; every public method goes
   * through it so that retries apply.
   */
  private final InsightsProxy<InsightsException.RetryException>
    insightsRetryingProxy;

  /**
   * Counts retries after the first call, so the default allows up to three calls in total.
   */
  private static final int DEFAULT_NUM_RETRIES = 2;

  private static final int DEFAULT_DELAY_BETWEEN_RETRIES_SECS = 1;

  /**
   * Invocation handler for the dynamic proxy; it holds the real target and the retry settings in
   * final fields.
   */
  private class FixedDelayRetryHandler implements InvocationHandler {

    private final InsightsProxy<InsightsException.RetryException>
      InsightsManager;
    private final int retries;
    private final long delaySecs;

    public FixedDelayRetryHandler(
      final InsightsProxy<InsightsException.RetryException> proxy,
      final int retries, final long delaySecs) {
      this.InsightsManager = proxy;
      this.retries = retries;
      this.delaySecs = delaySecs;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[]
      args) throws InsightsException {
      // Counts retries already made, not calls: with retries = 2, call one fails (0 < 2, becomes
      // 1, sleep), call two fails (1 < 2, becomes 2, sleep), call three fails (2 < 2 is false) and
      // its exception is rethrown.
      long attemptNum = 0;
      do {
        try {
          // A success on any attempt returns the target's result at once and ends the loop.
          return method.invoke(InsightsManager, args);
        } catch (InvocationTargetException e) {
          // Reflection wraps whatever the target threw, so it is unwrapped to decide whether to
          // retry.
          final Throwable targetException = e.getTargetException();
          if (targetException instanceof InsightsException.RetryException &&
            attemptNum < retries)  {
            attemptNum++;
            try {
              // Blocks the calling thread, and a delay of zero retries immediately. An interrupt
              // is wrapped in a RuntimeException by propagate, which ends the retries.
              TimeUnit.SECONDS.sleep(delaySecs);
            } catch (InterruptedException e1) {
              Throwables.propagate(e1);
            }
          } else {
            // Handles both non-retryable failures and the last RetryException once retries run
            // out. The exception is rethrown unchanged if it is an Error, a RuntimeException or an
            // InsightsException; otherwise the next line wraps it in a RuntimeException.
            Throwables.propagateIfPossible(targetException,
                InsightsException.class);
            Throwables.propagate(targetException);
          }
        } catch (Throwable e) {
          // Reached only for failures of method.invoke itself, such as access errors; they are
          // rethrown as is if unchecked, otherwise wrapped in a RuntimeException.
          Throwables.propagate(e);
        }
      } while (true);
    }

  }

  public RetryingInsightsProxyImpl(
    final InsightsProxy<InsightsException.RetryException> proxy,
    final int retries, final long delaySecs) {

    // Uses the target's class loader and exposes only the InsightsProxy interface; the constructor
    // checks no arguments, only the forInstance factories do.
    this.insightsRetryingProxy = (InsightsProxy<InsightsException
      .RetryException>) Proxy.newProxyInstance(
        proxy.getClass().getClassLoader(), new Class[]{ InsightsProxy.class },
        new FixedDelayRetryHandler(proxy, retries, delaySecs));
  }

  public static InsightsProxy<RetriesExhaustedException> forInstance(
    final InsightsProxy<InsightsException.RetryException> proxy,
    final int retries, final long delaySecs) throws NullPointerException {

    if (proxy == null) {
      throw new NullPointerException("Insights proxy instance is not " +
        "specified");
    }

    // Zero is allowed and means a single call with no retry.
    if (retries < 0) {
      throw new IllegalArgumentException("Invalid value specified for " +
        "'retries'");
    }

    if (delaySecs < 0) {
      throw new IllegalArgumentException("Invalid value specified for " +
        "'delaySecs'");
    }

    return new RetryingInsightsProxyImpl(proxy, retries, delaySecs);
  }

  /**
   * Same as the checked factory with DEFAULT_NUM_RETRIES and DEFAULT_DELAY_BETWEEN_RETRIES_SECS,
   * so only a null proxy is rejected.
   */
  public static InsightsProxy<RetriesExhaustedException> forInstance(
      final InsightsProxy<InsightsException.RetryException> proxy)
      throws NullPointerException {

    if (proxy == null) {
      throw new NullPointerException("Insights proxy instance is not " +
        "specified");
    }

    return new RetryingInsightsProxyImpl(proxy, DEFAULT_NUM_RETRIES,
      DEFAULT_DELAY_BETWEEN_RETRIES_SECS);
  }

  @Override
  public InsightsInterfaceProto.UpdateEntityTypeRet UpdateEntityType(
      final InsightsInterfaceProto.UpdateEntityTypeArg arg) throws
      RetriesExhaustedException {

    // A RetryException still thrown here means every attempt failed with it; other failures pass
    // through without conversion.
    try {
      return insightsRetryingProxy.UpdateEntityType(arg);
    } catch (InsightsException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public InsightsInterfaceProto.GetEntityTypesRet GetEntityTypes(
      final InsightsInterfaceProto.GetEntityTypesArg arg) throws
      RetriesExhaustedException {

    try {
      return insightsRetryingProxy.GetEntityTypes(arg);
    } catch (InsightsException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public InsightsInterfaceProto.UpdateEntityRet UpdateEntity(
      final InsightsInterfaceProto.UpdateEntityArg arg) throws
      RetriesExhaustedException {

    try {
      return insightsRetryingProxy.UpdateEntity(arg);
    } catch (InsightsException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public InsightsInterfaceProto.DeleteEntityRet DeleteEntity(
      final InsightsInterfaceProto.DeleteEntityArg arg) throws
      RetriesExhaustedException {

    try {
      return insightsRetryingProxy.DeleteEntity(arg);
    } catch (InsightsException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public InsightsInterfaceProto.RegisterMetricsRet RegisterMetrics(
      final InsightsInterfaceProto.RegisterMetricsArg arg) throws
      RetriesExhaustedException {

    try {
      return insightsRetryingProxy.RegisterMetrics(arg);
    } catch (InsightsException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public InsightsInterfaceProto.UnregisterMetricsRet UnregisterMetrics(
      final InsightsInterfaceProto.UnregisterMetricsArg arg) throws
      RetriesExhaustedException {

    try {
      return insightsRetryingProxy.UnregisterMetrics(arg);
    } catch (InsightsException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public InsightsInterfaceProto.GetEntitiesWithMetricsRet
  GetEntitiesWithMetrics(
      final InsightsInterfaceProto.GetEntitiesWithMetricsArg arg) throws
      RetriesExhaustedException {

    try {
      return insightsRetryingProxy.GetEntitiesWithMetrics(arg);
    } catch (InsightsException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public InsightsInterfaceProto.PutEntitiesWithMetricsRet
  PutEntitiesWithMetrics(
      final InsightsInterfaceProto.PutEntitiesWithMetricsArg arg) throws
      RetriesExhaustedException {

    try {
      return insightsRetryingProxy.PutEntitiesWithMetrics(arg);
    } catch (InsightsException.RetryException e) {
      // The original exception is kept as the cause and its message reused, so the detail of the
      // last failure survives.
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }
}
