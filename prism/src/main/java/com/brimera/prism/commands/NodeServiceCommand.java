package com.brimera.prism.commands;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Setter;

/**
 * Base of the commands that call a service running on every node of the cluster (genesis, hades):
 * a JSON request POSTed to http://NODE:PORT/, the reply's text back. The nodes' addresses come
 * from the cluster configuration, the service's port from the system property SERVICE.port.
 */
public abstract class NodeServiceCommand<P, R> extends AbstractCommand<P, R> {

  /** The service answered that it has nothing by the name the request gave. */
  protected static class NotFoundException extends ValidationException {
    private static final long serialVersionUID = 1L;

    NotFoundException(String message) {
      super(message);
    }
  }

  private static final HttpClient CLIENT = HttpClient.newHttpClient();
  private static final Duration TIMEOUT = Duration.ofMinutes(1);

  @Setter
  protected ZeusConfigurationImpl zeusConfiguration;

  private final String service;
  private final int defaultPort;

  protected NodeServiceCommand(String service, int defaultPort) {
    this.service = service;
    this.defaultPort = defaultPort;
  }

  /** The addresses of the cluster's nodes, each once. */
  protected List<String> nodeAddresses() throws CommandException {
    try {
      return zeusConfiguration.get().getNodeListList().stream()
          .map(Node::getServiceVmExternalIp).distinct().collect(Collectors.toList());
    } catch (Exception e) {
      throw new CommandException("Failed to read the cluster configuration: " + e.getMessage(), e);
    }
  }

  /** The given address if a node of the cluster has it; null names this machine's node. */
  protected String nodeAddress(String address) throws CommandException {
    for (String node : nodeAddresses()) {
      if (address == null ? isThisMachine(node) : node.equals(address)) {
        return node;
      }
    }
    throw address == null ? new CommandException("This machine is not a node of the cluster")
        : new ValidationException("No node of the cluster has the address " + address);
  }

  /** POSTs the request to the service on the node at address and returns its reply. */
  protected String post(String address, String request) throws CommandException {
    String host = address.contains(":") ? "[" + address + "]" : address;
    URI uri = URI.create("http://" + host + ":" + Integer.getInteger(service + ".port", defaultPort)
        + "/");
    HttpResponse<String> reply;
    try {
      reply = CLIENT.send(HttpRequest.newBuilder(uri).timeout(TIMEOUT)
          .header("Content-Type", "application/json")
          .POST(HttpRequest.BodyPublishers.ofString(request)).build(),
          HttpResponse.BodyHandlers.ofString());
    } catch (IOException e) {
      throw new CommandException("Failed to reach " + service + " at " + uri + ": " + e, e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new CommandException(e);
    }
    if (reply.statusCode() == 404) {
      throw new NotFoundException(reply.body());
    } else if (reply.statusCode() != 200) {
      throw new CommandException(service + " at " + address + " refused: " + reply.body());
    }
    return reply.body();
  }

  private static boolean isThisMachine(String address) {
    try {
      InetAddress inet = InetAddress.getByName(address);
      return inet.isLoopbackAddress() || NetworkInterface.getByInetAddress(inet) != null;
    } catch (IOException e) {
      return false;
    }
  }
}
