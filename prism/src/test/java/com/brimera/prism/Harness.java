package com.brimera.prism;

import com.brimera.standin.StandInCluster;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.springframework.web.context.ContextLoader;

/**
 * End-to-end test harness: the stand-in cluster and prism, started once per test JVM, and calls
 * to prism's REST API over HTTP, as admin unless other credentials are given.
 */
public final class Harness {

  public static final String ADMIN = "admin";
  public static final String ADMIN_PASSWORD = "admin";

  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final HttpClient CLIENT = HttpClient.newHttpClient();
  private static String baseUrl;

  /** A response: its status and its body as JSON (null when the body is empty). */
  public static final class Reply {
    public final int status;
    public final JsonNode body;
    public final String text;

    Reply(int status, String text) throws IOException {
      this.status = status;
      this.text = text;
      this.body = text.isEmpty() ? null : MAPPER.readTree(text);
    }

    @Override
    public String toString() {
      return status + " " + text;
    }
  }

  private Harness() {
  }

  private static synchronized String baseUrl() throws Exception {
    if (baseUrl == null) {
      StandInCluster.start();
      Server server = PrismServer.start(0);
      int port = ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
      baseUrl = "http://localhost:" + port + PrismServer.API_PATH;
    }
    return baseUrl;
  }

  /** A bean of prism's Spring context (a new one each call for a prototype, e.g. a command). */
  @SuppressWarnings("unchecked")
  public static <T> T bean(String name) throws Exception {
    baseUrl();
    return (T) ContextLoader.getCurrentWebApplicationContext().getBean(name);
  }

  /** The address of path on prism's REST API. */
  public static URI uri(String path) throws Exception {
    return URI.create(baseUrl() + path);
  }

  /** A new user holding only ROLE_CLUSTER_VIEWER; its password is its name. */
  public static String newViewer() throws Exception {
    String name = "viewer" + System.nanoTime();
    post("/users/", Map.of("profile", Map.of("username", name, "password", name)));
    return name;
  }

  public static Reply get(String path) throws Exception {
    return call("GET", path, null, ADMIN, ADMIN_PASSWORD);
  }

  public static Reply post(String path, Object body) throws Exception {
    return call("POST", path, body, ADMIN, ADMIN_PASSWORD);
  }

  public static Reply put(String path, Object body) throws Exception {
    return call("PUT", path, body, ADMIN, ADMIN_PASSWORD);
  }

  public static Reply delete(String path) throws Exception {
    return call("DELETE", path, null, ADMIN, ADMIN_PASSWORD);
  }

  /** body is sent as JSON: a String as it is, anything else through Jackson. */
  public static Reply call(String method, String path, Object body, String user, String password)
      throws Exception {
    String json = body == null ? null
        : body instanceof String ? (String) body : MAPPER.writeValueAsString(body);
    return send(method, path, json == null ? null : json.getBytes(StandardCharsets.UTF_8),
        "application/json", user, password);
  }

  /**
   * body (if any) is sent as it is, typed contentType; headers are further name, value pairs (an
   * Accept among them replaces the JSON one).
   */
  public static Reply send(String method, String path, byte[] body, String contentType,
      String user, String password, String... headers) throws Exception {
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUrl() + path))
        .header("Accept", "application/json")
        .header("Authorization", "Basic " + Base64.getEncoder().encodeToString(
            (user + ":" + password).getBytes(StandardCharsets.UTF_8)))
        .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
            : HttpRequest.BodyPublishers.ofByteArray(body));
    if (body != null) {
      request.header("Content-Type", contentType);
    }
    for (int i = 0; i < headers.length; i += 2) {
      request.setHeader(headers[i], headers[i + 1]);
    }
    HttpResponse<String> response =
        CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    return new Reply(response.statusCode(), response.body());
  }
}
