package com.brimera.net;

import com.brimera.net.RpcProto.RpcResponseHeader;
import com.brimera.net.RpcProto.RpcResponseHeader.RpcStatus;
import com.google.protobuf.Descriptors.MethodDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.RpcController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Stand-in for the maker's RPC client over HTTP. A call POSTs the request bytes to
 * http://host:port/rpc/SERVICE_FULL_NAME/METHOD_NAME and reads back a length-delimited
 * RpcResponseHeader followed by the response message. Transport failures, time-outs and
 * application errors are reported through the Rpc controller; the call then returns the default
 * response instead of throwing.
 */
public class RpcClientOnHttp implements RpcClient {

  private static final int CONNECT_TIMEOUT_MILLIS = 5000;
  private static final int READ_TIMEOUT_MILLIS = 60000;

  private final String host;
  private final int port;

  public RpcClientOnHttp(String host, int port) {
    this.host = host;
    this.port = port;
  }

  @Override
  public Message callBlockingMethod(MethodDescriptor method, RpcController controller,
                                    Message request, Message responsePrototype) {
    Rpc rpc = (Rpc) controller;
    Message empty = responsePrototype.getDefaultInstanceForType();
    HttpURLConnection connection = null;
    try {
      URL url = new URL("http", host, port,
          "/rpc/" + method.getService().getFullName() + "/" + method.getName());
      connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
      connection.setReadTimeout(READ_TIMEOUT_MILLIS);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/x-protobuf");
      try (OutputStream out = connection.getOutputStream()) {
        request.writeTo(out);
      }
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        rpc.setResponse(RpcStatus.kMethodError, 0, "HTTP " + connection.getResponseCode());
        return empty;
      }
      try (InputStream in = connection.getInputStream()) {
        RpcResponseHeader header = RpcResponseHeader.parseDelimitedFrom(in);
        if (header == null) {
          rpc.setResponse(RpcStatus.kTransportError, 0, "empty response");
          return empty;
        }
        rpc.setResponse(header.getRpcStatus(), header.getAppError(),
            header.hasErrorDetail() ? header.getErrorDetail() : null);
        if (header.getRpcStatus() != RpcStatus.kNoError) {
          return empty;
        }
        return responsePrototype.newBuilderForType().mergeFrom(in).build();
      }
    } catch (SocketTimeoutException e) {
      rpc.setResponse(RpcStatus.kTimeout, 0, e.toString());
    } catch (IOException e) {
      rpc.setResponse(RpcStatus.kTransportError, 0, e.toString());
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return empty;
  }
}
