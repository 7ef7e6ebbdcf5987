package com.brimera.prism.commands.hades;

import com.brimera.prism.commands.NodeServiceCommand;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Base of the commands that call hades, the disk manager on each node.
 */
public abstract class HadesCommand<P, R> extends NodeServiceCommand<P, R> {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  protected HadesCommand() {
    super("hades", 2061);
  }

  /**
   * Calls method on the hades of the node that holds the disk, asking each node in turn, with the
   * disk's serial and the other arguments (name, value, ...); returns hades's boolean answer.
   */
  protected boolean callDiskNode(String method, String serial, Object... arguments)
      throws CommandException {
    Map<String, Object> request = new LinkedHashMap<>();
    request.put("method", method);
    request.put("serial", serial);
    for (int i = 0; i < arguments.length; i += 2) {
      request.put((String) arguments[i], arguments[i + 1]);
    }
    try {
      String json = MAPPER.writeValueAsString(request);
      for (String node : nodeAddresses()) {
        try {
          return MAPPER.readTree(post(node, json)).getBooleanValue();
        } catch (NotFoundException e) {
          // Not on this node.
        }
      }
    } catch (IOException e) {
      throw new CommandException("Unreadable reply from hades: " + e.getMessage(), e);
    }
    throw new ValidationException("No node of the cluster has a disk with serial " + serial);
  }
}
