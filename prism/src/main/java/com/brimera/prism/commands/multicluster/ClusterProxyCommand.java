package com.brimera.prism.commands.multicluster;

import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterExternalState;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.io.IOException;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

/**
 * Replays the caller's request on a registered cluster and hands back that cluster's answer. The
 * query parameter proxyClusterUuid names the cluster and proxyPath the path on its REST API
 * (below /api/v1); the verb, the other query parameters, the headers and the body go as they
 * came, but with the credentials kept for that cluster.
 */
public class ClusterProxyCommand extends MulticlusterCommand<HttpServletRequest, Response> {

  public static final String CLUSTER_PARAMETER = "proxyClusterUuid";
  public static final String PATH_PARAMETER = "proxyPath";

  /** Headers of one hop, which the HTTP client sets itself, or which carry our credentials. */
  private static final Set<String> HOP_HEADERS = Set.of("authorization", "connection",
      "content-length", "date", "expect", "from", "host", "keep-alive", "origin", "referer",
      "transfer-encoding", "upgrade", "via", "warning", "te", "trailer", "proxy-authorization",
      "cookie");

  public void init(HttpServletRequest request) {
    setParameter(request);
  }

  @Override
  protected Response doExecute() throws CommandException {
    HttpServletRequest request = getParameter();
    String clusterUuid = request.getParameter(CLUSTER_PARAMETER);
    String path = request.getParameter(PATH_PARAMETER);
    if (clusterUuid == null || path == null) {
      throw new ValidationException("The query parameters " + CLUSTER_PARAMETER + " and "
          + PATH_PARAMETER + " name the cluster and the path to call");
    }
    String query = request.getQueryString() == null ? "" : Stream.of(
        request.getQueryString().split("&")).filter(p -> !p.startsWith(CLUSTER_PARAMETER + "=")
            && !p.startsWith(PATH_PARAMETER + "=")).collect(Collectors.joining("&"));
    ClusterExternalState cluster = clusterExternalStateRepositoryClient.get(clusterUuid);
    HttpRequest.Builder replay = HttpRequest.newBuilder();
    try {
      byte[] body = request.getInputStream().readAllBytes();
      replay.method(request.getMethod(), body.length == 0 ? HttpRequest.BodyPublishers.noBody()
          : HttpRequest.BodyPublishers.ofByteArray(body));
    } catch (IOException e) {
      throw new CommandException("Failed to read the request: " + e.getMessage(), e);
    }
    for (String name : Collections.list(request.getHeaderNames())) {
      if (!HOP_HEADERS.contains(name.toLowerCase())) {
        Collections.list(request.getHeaders(name)).forEach(value -> replay.header(name, value));
      }
    }
    HttpResponse<byte[]> answer = RemotePrism.send(cluster.getClusterDetails(),
        (path.startsWith("/") ? path : "/" + path) + (query.isEmpty() ? "" : "?" + query), replay);
    Response.ResponseBuilder response = Response.status(answer.statusCode()).entity(answer.body());
    for (Map.Entry<String, List<String>> header : answer.headers().map().entrySet()) {
      if (!HOP_HEADERS.contains(header.getKey().toLowerCase())) {
        header.getValue().forEach(value -> response.header(header.getKey(), value));
      }
    }
    return response.build();
  }
}
