package com.brimera.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Server side of the stand-ins for the HTTP services on the cluster's nodes (genesis, hades): a
 * JSON object POSTed to / names the method ("method") and its arguments; the answer is the JSON
 * result (200), or the error's text with its status.
 */
public abstract class JsonHttpStandIn {

  /** A refused request: the status to answer and the message. */
  public static class Failure extends Exception {
    private static final long serialVersionUID = 1L;
    private final int status;

    public Failure(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  private HttpServer server;

  /** Serves on host:port until the process ends. */
  public JsonHttpStandIn start(String host, int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(host, port), 0);
    server.setExecutor(Executors.newFixedThreadPool(4));
    server.createContext("/", this::serve);
    server.start();
    return this;
  }

  /** The result of the request. */
  protected abstract JsonElement handle(String method, JsonObject request) throws Exception;

  /** The request's string argument name; refused when it is missing. */
  protected static String text(JsonObject request, String name) throws Failure {
    JsonElement value = request.get(name);
    if (value == null || value.isJsonNull()) {
      throw new Failure(400, "Missing argument '" + name + "'");
    }
    return value.getAsString();
  }

  protected static Failure unknownMethod(String method) {
    return new Failure(400, "Unknown method '" + method + "'");
  }

  private void serve(HttpExchange exchange) throws IOException {
    int status = 200;
    String reply;
    try (InputStreamReader in =
             new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
      JsonObject request = JsonParser.parseReader(in).getAsJsonObject();
      reply = handle(text(request, "method"), request).toString();
    } catch (Failure e) {
      status = e.status;
      reply = e.getMessage();
    } catch (JsonParseException | IllegalStateException e) {
      status = 400;
      reply = "The request is not a JSON object";
    } catch (Exception e) {
      status = 500;
      reply = e.toString();
    }
    byte[] body = reply.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
