/*
 * Keeps each added service under its descriptor's full name and answers each request under /rpc/
 * with HTTP 200 and a streamed body. A path not split into four parts, or an unknown service or
 * method, gives kMethodError. An AppError gives kAppError with its code; any other exception is
 * logged and gives kMethodError. The response message follows the header only on kNoError.
 */
package com.brimera.standin;

import com.brimera.net.Rpc;
import com.brimera.net.RpcProto.RpcResponseHeader;
import com.brimera.net.RpcProto.RpcResponseHeader.RpcStatus;
import com.google.protobuf.BlockingService;
import com.google.protobuf.Descriptors.MethodDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.ServiceException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server side of the stand-in RPC wire (see com.brimera.net.RpcClientOnHttp): hosts protobuf
 * BlockingServices over HTTP. A POST to /rpc/SERVICE_FULL_NAME/METHOD_NAME carries the request
 * bytes; the answer is a length-delimited RpcResponseHeader followed, on success, by the response
 * message. A service reports an application error by throwing AppError.
 */
public class RpcServer {

  private static final Logger log = LoggerFactory.getLogger(RpcServer.class);

  /** Thrown by a stand-in service to answer kAppError with the service's own error code. */
  public static class AppError extends ServiceException {
    private static final long serialVersionUID = 1L;
    private final int code;

    public AppError(int code, String message) {
      super(message);
      this.code = code;
    }

    public int getCode() {
      return code;
    }
  }

  private final Map<String, BlockingService> services = new ConcurrentHashMap<>();
  private final HttpServer server;

  public RpcServer(String host, int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(host, port), 0);
    server.setExecutor(Executors.newFixedThreadPool(8));
    server.createContext("/rpc/", this::handle);
  }

  public RpcServer add(BlockingService service) {
    services.put(service.getDescriptorForType().getFullName(), service);
    return this;
  }

  public RpcServer start() {
    server.start();
    return this;
  }

  public void stop() {
    server.stop(0);
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  private void handle(HttpExchange exchange) throws IOException {
    RpcResponseHeader.Builder header = RpcResponseHeader.newBuilder();
    Message response = null;
    String[] parts = exchange.getRequestURI().getPath().split("/");
    BlockingService service = parts.length == 4 ? services.get(parts[2]) : null;
    MethodDescriptor method =
        service == null ? null : service.getDescriptorForType().findMethodByName(parts[3]);
    if (method == null) {
      header.setRpcStatus(RpcStatus.kMethodError)
          .setErrorDetail("no such method " + exchange.getRequestURI().getPath());
    } else {
      try (InputStream in = exchange.getRequestBody()) {
        Message request = service.getRequestPrototype(method).getParserForType().parseFrom(in);
        response = service.callBlockingMethod(method, new Rpc(), request);
      } catch (AppError e) {
        header.setRpcStatus(RpcStatus.kAppError).setAppError(e.getCode())
            .setErrorDetail(String.valueOf(e.getMessage()));
      } catch (Exception e) {
        log.warn("{} failed", method.getFullName(), e);
        header.setRpcStatus(RpcStatus.kMethodError).setErrorDetail(e.toString());
      }
    }
    exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
    exchange.sendResponseHeaders(200, 0);
    try (OutputStream out = exchange.getResponseBody()) {
      header.build().writeDelimitedTo(out);
      if (response != null && header.getRpcStatus() == RpcStatus.kNoError) {
        response.writeTo(out);
      }
    }
  }
}
