/*
 * Serves a dynamic proxy of the Insights RPC interface from a real RPC server on a free port, so
 * every call from the proxy under test goes over the wire. The handler counts calls and throws an
 * application error while failuresLeft is positive. Each test sets failuresLeft, calls
 * GetEntityTypes through the retrying proxy and checks the call count or the exception.
 */
package com.brimera.prism.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntityTypesArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntityTypesRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.InsightsRpcSvc;
import com.brimera.prism.exception.InsightsException;
import com.brimera.prism.exception.RetriesExhaustedException;
import com.brimera.standin.RpcServer;
import com.google.protobuf.RpcController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * How a proxy turns the RPC status that comes back over the wire into a retry or an error:
 * an application error is retried, then reported as exhausted; a transport error is not retried.
 */
class InsightsProxyRetryTest {

  private RpcServer server;
  /**
   * JUnit makes a new instance for each test, so calls starts at zero in every test; it is atomic
   * and failuresLeft volatile because the handler may run on another thread than the test.
   */
  private final AtomicInteger calls = new AtomicInteger();
  private volatile int failuresLeft;

  @BeforeEach
  void start() throws Exception {
    // Only getEntityTypes is called; it fails with an application error failuresLeft times.
    InvocationHandler handler = (proxy, method, args) -> {
      calls.incrementAndGet();
      // The post-decrement compares first: with 2, the first two calls fail (2, then 1), and the
      // third sees 0 and succeeds, giving the 3 calls asserted below.
      if (failuresLeft-- > 0) {
        throw new RpcServer.AppError(1, "busy");
      }
      return GetEntityTypesRet.getDefaultInstance();
    };
    InsightsRpcSvc.BlockingInterface service = (InsightsRpcSvc.BlockingInterface)
        Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {InsightsRpcSvc.BlockingInterface.class}, handler);
    server = new RpcServer("127.0.0.1", 0)
        .add(InsightsRpcSvc.newReflectiveBlockingService(service)).start();
  }

  @AfterEach
  void stop() {
    server.stop();
  }

  private InsightsProxy<RetriesExhaustedException> proxy(int port) {
    // Built with 2 and 0 as here, the proxy makes at most three calls, as both retry tests expect.
    return RetryingInsightsProxyImpl.forInstance(new InsightsProxyImpl("127.0.0.1", port), 2, 0);
  }

  @Test
  void applicationErrorIsRetriedUntilTheCallSucceeds() throws Exception {
    failuresLeft = 2;

    proxy(server.getPort()).GetEntityTypes(GetEntityTypesArg.getDefaultInstance());

    assertEquals(3, calls.get());
  }

  @Test
  void applicationErrorPastTheRetriesIsReportedAsExhausted() {
    failuresLeft = 10;

    assertThrows(RetriesExhaustedException.class,
        () -> proxy(server.getPort()).GetEntityTypes(GetEntityTypesArg.getDefaultInstance()));
    // Ten failures still give only 3 calls, the first and two retries, after which the proxy
    // throws instead of calling again.
    assertEquals(3, calls.get());
  }

  @Test
  void transportErrorIsNotRetried() {
    // Stopping the server leaves its port with no listener, so the call fails in transport before
    // any handler runs.
    int closedPort = server.getPort();
    server.stop();

    RuntimeException e = assertThrows(RuntimeException.class,
        () -> proxy(closedPort).GetEntityTypes(GetEntityTypesArg.getDefaultInstance()));
    // Comparing the exact class rules out every subclass, so a transport failure must come out as
    // a plain RuntimeException, not a more specific type.
    assertEquals(RuntimeException.class, e.getClass());
  }
}
