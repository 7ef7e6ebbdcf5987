package com.brimera.prism.commands.esx;

import com.brimera.prism.commands.NodeServiceCommand;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Base of the commands that call the hypervisors of the cluster's nodes: a JSON request POSTed,
 * as NodeServiceCommand sends it, to the node's hypervisor address in the cluster configuration
 * (port: the system property hypervisor.port); the request names its host by the node's uuid.
 */
public abstract class HypervisorCommand<P, R> extends NodeServiceCommand<P, R> {

  protected static final String UNKNOWN_NODE = "No node of the cluster has the id ";

  private static final ObjectMapper MAPPER = new ObjectMapper();

  protected HypervisorCommand() {
    super("hypervisor", 2062);
  }

  protected ConfigurationProto config() throws CommandException {
    try {
      return zeusConfiguration.get();
    } catch (Exception e) {
      throw new CommandException("Failed to read the cluster configuration: " + e.getMessage(), e);
    }
  }

  /** The nodes by id: those given (null for an id no node has), or all when none is given. */
  protected static Map<Long, Node> nodes(ConfigurationProto config, List<Long> ids) {
    boolean all = ids == null || ids.isEmpty();
    Map<Long, Node> nodes = new LinkedHashMap<>();
    if (!all) {
      ids.forEach(id -> nodes.put(id, null));
    }
    for (Node node : config.getNodeListList()) {
      if (all || nodes.containsKey(node.getServiceVmId())) {
        nodes.put(node.getServiceVmId(), node);
      }
    }
    return nodes;
  }

  /**
   * Calls method on the node's hypervisor with the arguments (name, value, ...); its answer.
   */
  protected JsonNode call(Node node, String method, Object... arguments) throws CommandException {
    if (node.getHypervisorAddress().isEmpty()) {
      throw new CommandException("The node has no hypervisor address");
    }
    Map<String, Object> request = new LinkedHashMap<>();
    request.put("method", method);
    request.put("host", node.getUuid());
    for (int i = 0; i < arguments.length; i += 2) {
      request.put((String) arguments[i], arguments[i + 1]);
    }
    try {
      return MAPPER.readTree(post(node.getHypervisorAddress(), MAPPER.writeValueAsString(request)));
    } catch (IOException e) {
      throw new CommandException("Unreadable reply from the hypervisor: " + e.getMessage(), e);
    }
  }
}
