/*
 * Wraps an ArithmosProxy whose methods signal transient failure with
 * ArithmosException.RetryException, and exposes it as one that throws RetriesExhaustedException
 * instead. The constructor builds a JDK dynamic proxy around the wrapped instance using
 * FixedDelayRetryHandler, which re-invokes each method after a fixed sleep until it succeeds,
 * fails with some other error, or runs out of retries. Each public method calls that dynamic proxy
 * and converts a RetryException that still escapes into RetriesExhaustedException, keeping its
 * message and cause. The forInstance factories check their arguments before building an instance.
 */
package com.brimera.prism.proxy;

import com.google.common.base.Throwables;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto;
import com.brimera.prism.exception.ArithmosException;
import com.brimera.prism.exception.RetriesExhaustedException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryingArithmosProxyImpl implements ArithmosProxy<RetriesExhaustedException> {

  private static final Logger LOGGER = LoggerFactory.getLogger(RetryingArithmosProxyImpl.class);

  /**
   * Default of 2 retries means up to 3 invocations in total, with a one-second sleep before each
   * retry.
   */
  private static final int DEFAULT_NUM_RETRIES = 2;

  private static final int DEFAULT_DELAY_BETWEEN_RETRIES_SECS = 1;

  /**
   * The dynamic proxy carrying the retry loop; it is built once in the constructor and used by
   * every delegating method.
   */
  private final ArithmosProxy<ArithmosException.RetryException> arithmosRetryingProxy;

  @SuppressWarnings("unchecked")
  private class FixedDelayRetryHandler implements InvocationHandler {
    /**
     * Target that each retried call is invoked on reflectively.
     */
    private final ArithmosProxy<ArithmosException.RetryException> ArithmosManager;
    private final int retries;
    private final long delaySecs;

    public FixedDelayRetryHandler(ArithmosProxy<ArithmosException.RetryException> proxy,
                                  int retries, long delaySecs) {
      ArithmosManager = proxy;
      this.retries = retries;
      this.delaySecs = delaySecs;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
        throws ArithmosException {
      // n counts retries done so far. With retries = 2, a RetryException at n = 0 and at n = 1
      // each causes a sleep, and one at n = 2 is propagated, giving 3 calls and 2 sleeps.
      for (long n = 0; ; ) {
        try {
          return method.invoke(ArithmosManager, args);
        } catch (InvocationTargetException e) {
          // method.invoke wraps what the target threw, so the real cause is unwrapped before it is
          // checked.
          Throwable targetException = e.getTargetException();

          // Only RetryException is retried; any other exception, or a RetryException once n
          // reaches retries, is propagated at once.
          if (targetException instanceof ArithmosException.RetryException &&
              n < retries) {
            n++;
            try {
              TimeUnit.SECONDS.sleep(delaySecs);
            } catch (InterruptedException ie) {
              // Interruption during the sleep ends the loop by rethrowing the InterruptedException
              // wrapped in a RuntimeException.
              Throwables.propagate(ie);
            }
          } else {
            // Rethrows the cause unchanged if it is unchecked or an ArithmosException; otherwise
            // the next line wraps it in a RuntimeException.
            Throwables.propagateIfPossible(targetException, ArithmosException.class);
            Throwables.propagate(targetException);
          }
        } catch (Throwable e) {
          // Handles failures of the reflective call itself, such as access or argument errors,
          // which are rethrown if unchecked or wrapped otherwise.
          Throwables.propagate(e);
        }
      }
    }
  }

  public RetryingArithmosProxyImpl(ArithmosProxy<ArithmosException.RetryException> proxy,
                                   int retries, long delaySecs) {
    // The proxy implements only ArithmosProxy and uses the wrapped instance's class loader; the
    // cast adds the generic type back.
    arithmosRetryingProxy = (ArithmosProxy<ArithmosException.RetryException>) Proxy.newProxyInstance(
        proxy.getClass().getClassLoader(),
        new Class<?>[]{ArithmosProxy.class},
        new FixedDelayRetryHandler(proxy, retries, delaySecs));
  }

  /**
   * Get a dynamic proxy instance for {@link ArithmosProxy} that retries on Arithmos
   * failures with fixed delay between retries. This proxy instance will retry the operations
   * that failed with transient error, indicated by the {@link ArithmosException.RetryException}.
   * In case the operation still fails after the retries, the dynamic proxy instance
   * will throw the specified {@link RetriesExhaustedException}.
   *
   * @param proxy    the instance of {@link ArithmosProxy} to wrap
   * @param retries  int specifying the number of times to retry the operation
   * @param delaySecs long specifying the delay after which the operation has to be
   *                              retried (in seconds)
   */
  public static ArithmosProxy<RetriesExhaustedException> forInstance(
      ArithmosProxy<ArithmosException.RetryException> proxy, int retries, long delaySecs)
      throws NullPointerException {
    // Unlike the public constructor, the factory rejects a null proxy and negative counts, since a
    // negative retries value would mean no retries and a negative delay is not a valid sleep.
    if (proxy == null) {
      throw new NullPointerException("Arithmos proxy instance is not specified");
    }
    if (retries < 0) {
      throw new IllegalArgumentException("Invalid value specified for 'retries'");
    }
    if (delaySecs < 0) {
      throw new IllegalArgumentException("Invalid value specified for 'delaySecs'");
    }
    return new RetryingArithmosProxyImpl(proxy, retries, delaySecs);
  }

  /**
   * Get a dynamic proxy instance for {@link ArithmosProxy} that retries on Arithmos
   * failures with fixed delay between retries, using the default number of retries
   * and the default delay. In case the operation still fails after the retries, the
   * dynamic proxy instance will throw the specified {@link RetriesExhaustedException}.
   *
   * @param proxy the instance of {@link ArithmosProxy} to wrap
   */
  public static ArithmosProxy<RetriesExhaustedException> forInstance(
      ArithmosProxy<ArithmosException.RetryException> proxy)
      throws NullPointerException {
    // Only the proxy needs checking here because the defaults are fixed non-negative values.
    if (proxy == null) {
      throw new NullPointerException("Arithmos proxy instance is not specified");
    }
    return new RetryingArithmosProxyImpl(proxy, DEFAULT_NUM_RETRIES,
        DEFAULT_DELAY_BETWEEN_RETRIES_SECS);
  }

  @Override
  public ArithmosInterfaceProto.MasterGetStatsRet getStats(ArithmosInterfaceProto.MasterGetStatsArg arg)
      throws RetriesExhaustedException {
    try {
      // Retries happen inside this call; the catch below sees a RetryException only after every
      // allowed retry has failed.
      return arithmosRetryingProxy.getStats(arg);
    } catch (ArithmosException.RetryException e) {
      // Converts the exhausted transient failure into the declared exception and keeps the
      // original as its cause; each method below follows the same pattern.
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public ArithmosInterfaceProto.MasterGetTimeRangeStatsRet getTimeRangeStats(ArithmosInterfaceProto.MasterGetTimeRangeStatsArg arg)
      throws RetriesExhaustedException {
    try {
      return arithmosRetryingProxy.getTimeRangeStats(arg);
    } catch (ArithmosException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public ArithmosInterfaceProto.MasterGetEntitiesRet getEntities(ArithmosInterfaceProto.MasterGetEntitiesArg arg)
      throws RetriesExhaustedException {
    try {
      return arithmosRetryingProxy.getEntities(arg);
    } catch (ArithmosException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public ArithmosInterfaceProto.MasterGetRealTimeStatsRet getRealTimeStats(ArithmosInterfaceProto.MasterGetRealTimeStatsArg arg)
      throws RetriesExhaustedException {
    try {
      return arithmosRetryingProxy.getRealTimeStats(arg);
    } catch (ArithmosException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public ArithmosInterfaceProto.MasterSpotLightSearchRet spotLightSearch(ArithmosInterfaceProto.MasterSpotLightSearchArg arg)
      throws RetriesExhaustedException {
    try {
      return arithmosRetryingProxy.spotLightSearch(arg);
    } catch (ArithmosException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public ArithmosInterfaceProto.MasterGetInMemoryTimeRangeStatsForEntitiesRet masterGetInMemoryTimeRangeStatsInEntities(ArithmosInterfaceProto.MasterGetInMemoryTimeRangeStatsForEntitiesArg arg)
      throws RetriesExhaustedException {
    try {
      return arithmosRetryingProxy.masterGetInMemoryTimeRangeStatsInEntities(arg);
    } catch (ArithmosException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public ArithmosInterfaceProto.MasterGetTimeRangeStatsForEntityRet masterGetTimeRangeStatsInEntity(ArithmosInterfaceProto.MasterGetTimeRangeStatsForEntityArg arg) throws RetriesExhaustedException {
    try {
      return arithmosRetryingProxy.masterGetTimeRangeStatsInEntity(arg);
    } catch (ArithmosException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public ArithmosInterfaceProto.CreateGenericAttributesAndStatsRet createGenericAttributesAndStats(ArithmosInterfaceProto.CreateGenericAttributesAndStatsArg arg) throws RetriesExhaustedException {
    try {
      return arithmosRetryingProxy.createGenericAttributesAndStats(arg);
    } catch (ArithmosException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public ArithmosInterfaceProto.AgentSendPersistEntitiesRet agentSendPersistEntities(ArithmosInterfaceProto.AgentSendPersistEntitiesArg arg) throws RetriesExhaustedException {
    try {
      return arithmosRetryingProxy.agentSendPersistEntities(arg);
    } catch (ArithmosException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }

  @Override
  public ArithmosInterfaceProto.MasterSendPersistEntitiesRet masterSendPersistEntities(ArithmosInterfaceProto.MasterSendPersistEntitiesArg arg) throws RetriesExhaustedException {
    try {
      return arithmosRetryingProxy.masterSendPersistEntities(arg);
    } catch (ArithmosException.RetryException e) {
      throw new RetriesExhaustedException(e.getMessage(), e);
    }
  }
}
