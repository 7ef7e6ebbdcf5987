package com.brimera.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the software release server: serves the bundle files kept under release/ in the
 * stand-in's resources over HTTP, GET /<software type path>/<bundle name> (e.g. /nos/nos-5.1.tar.gz).
 */
public final class ReleaseServerStandIn {

  private ReleaseServerStandIn() {
  }

  public static HttpServer start(String host, int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      try (InputStream bundle = path.contains("..") || path.endsWith("/") ? null
          : ReleaseServerStandIn.class.getClassLoader().getResourceAsStream("release" + path)) {
        if (bundle == null) {
          exchange.sendResponseHeaders(404, -1);
        } else {
          byte[] bytes = bundle.readAllBytes();
          exchange.sendResponseHeaders(200, bytes.length);
          exchange.getResponseBody().write(bytes);
        }
      } finally {
        exchange.close();
      }
    });
    server.start();
    return server;
  }
}
