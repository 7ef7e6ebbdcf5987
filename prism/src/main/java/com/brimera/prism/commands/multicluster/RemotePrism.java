package com.brimera.prism.commands.multicluster;

import com.brimera.prism.PrismServer;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterExternalDetails;
import com.brimera.util.base.CommandException;
import com.google.common.net.HostAndPort;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Calls the REST API of another cluster's prism with the credentials kept for it, at the first
 * of its addresses that answers. An address is a host, or host:port when that prism does not
 * serve on the port this one does (the system property prism.port, 8080 by default).
 */
final class RemotePrism {

  private static final HttpClient CLIENT = HttpClient.newBuilder()
      .version(HttpClient.Version.HTTP_1_1).connectTimeout(Duration.ofSeconds(10)).build();

  private static final ObjectMapper MAPPER = new ObjectMapper();

  private RemotePrism() {
  }

  /** Sends the request to pathAndQuery (below /api/v1) of the cluster; returns its answer. */
  static HttpResponse<byte[]> send(ClusterExternalDetails cluster, String pathAndQuery,
                                   HttpRequest.Builder request) throws CommandException {
    request.setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(
        (cluster.getUsername() + ":" + cluster.getPassword()).getBytes(StandardCharsets.UTF_8)));
    IOException failure = null;
    for (String address : cluster.getIpAddressesList()) {
      HostAndPort host = HostAndPort.fromString(address)
          .withDefaultPort(Integer.getInteger("prism.port", 8080));
      try {
        return CLIENT.send(request.uri(URI.create("http://" + host + PrismServer.API_PATH
            + pathAndQuery)).build(), HttpResponse.BodyHandlers.ofByteArray());
      } catch (IOException e) {
        failure = e;
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new CommandException(e);
      }
    }
    throw new CommandException("Cluster " + cluster.getClusterName() + " cannot be reached at "
        + cluster.getIpAddressesList() + (failure == null ? "" : ": " + failure));
  }

  /** Sends body (null for none) as JSON; returns the JSON answer, and fails when it is an error. */
  static JsonNode json(ClusterExternalDetails cluster, String method, String path, Object body)
      throws CommandException {
    try {
      HttpResponse<byte[]> response = send(cluster, path, HttpRequest.newBuilder()
          .header("Content-Type", "application/json").header("Accept", "application/json")
          .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
              : HttpRequest.BodyPublishers.ofByteArray(MAPPER.writeValueAsBytes(body))));
      JsonNode answer = response.body().length == 0 ? null : MAPPER.readTree(response.body());
      if (response.statusCode() / 100 != 2) {
        throw new CommandException("Cluster " + cluster.getClusterName() + " answered "
            + response.statusCode() + (answer != null && answer.has("message")
                ? ": " + answer.get("message").getTextValue() : ""));
      }
      return answer;
    } catch (IOException e) {
      throw new CommandException("Bad answer from cluster " + cluster.getClusterName() + ": " + e,
          e);
    }
  }
}
