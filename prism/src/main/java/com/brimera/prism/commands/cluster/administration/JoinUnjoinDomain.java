/*
 * Builds a JSON request for genesis naming join_domain or unjoin_domain, with the credentials and
 * option flags from the DTO. It posts it to the genesis service on this node and returns the text
 * value of the JSON reply. Credentials are checked first, and a reply that cannot be parsed
 * becomes a CommandException.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.NodeServiceCommand;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.hyperv.ClusterDomainDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Joins the cluster to a Windows AD domain, or takes it out of its domain (joined false), through
 * genesis on this node, with the domain administrator's credentials ("user@domain"); returns
 * genesis's message.
 */
public class JoinUnjoinDomain extends NodeServiceCommand<ClusterDomainDTO, PrimitiveDTO<String>> {

  /**
   * A configured Jackson mapper can be shared across threads, so one static instance serves every
   * call.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  public JoinUnjoinDomain() {
    super("genesis", 2060);
  }

  @Override
  protected PrimitiveDTO<String> doExecute() throws CommandException {
    ClusterDomainDTO domain = getParameter();
    if (domain == null || domain.getUsername() == null || domain.getPassword() == null) {
      throw new ValidationException("The domain administrator's user name and password are needed");
    }
    // LinkedHashMap keeps the keys in insertion order in the JSON, method first.
    Map<String, Object> request = new LinkedHashMap<>();
    request.put("method", domain.isJoined() ? "join_domain" : "unjoin_domain");
    request.put("username", domain.getUsername());
    request.put("password", domain.getPassword());
    request.put("force", domain.isForce());
    request.put("kerberize_smb", domain.isKerberizeSmb());
    request.put("modify_active_directory", domain.isModifyActiveDirectory());
    request.put("remove_dns", domain.isRemoveDns());
    try {
      String reply = post(nodeAddress(null), MAPPER.writeValueAsString(request));
      // getTextValue gives null unless the reply's top-level JSON is a string, so an object reply
      // yields a wrapped null.
      return PrimitiveDTO.wrap(MAPPER.readTree(reply).getTextValue());
    } catch (IOException e) {
      throw new CommandException("Unreadable reply from genesis: " + e.getMessage(), e);
    }
  }
}
