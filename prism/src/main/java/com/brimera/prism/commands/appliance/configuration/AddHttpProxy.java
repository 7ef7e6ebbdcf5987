/*
 * Validates an HTTP proxy DTO and builds the proto entry outside the configuration, then adds it
 * to the proxy list or merges it into an entry there inside one modify call. The update flag, set
 * to true only through the protected constructor, tells find whether the name must be present or
 * absent. httpProxies converts the stored list back to DTOs, leaving the password out.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.HttpProxyDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.HttpProxy;

import java.util.ArrayList;
import java.util.List;

/** Adds an HTTP proxy under a new name. */
public class AddHttpProxy extends ZeusCommand<HttpProxyDTO, Boolean> {

  /**
   * Fixed at construction; the public constructor sets it to false.
   */
  private final boolean update;

  public AddHttpProxy() {
    this(false);
  }

  /** With update, the proxy must exist; the fields given replace its own. */
  protected AddHttpProxy(boolean update) {
    this.update = update;
  }

  public void setHttpProxy(HttpProxyDTO httpProxy) {
    setParameter(httpProxy);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    HttpProxyDTO dto = getParameter();
    if (dto.getName() == null || dto.getName().isEmpty() || dto.getAddress() == null) {
      throw new ValidationException("An HTTP proxy needs a name and an address");
    }
    // Only the name and address are mandatory; port, username and password are set only when
    // given, so a merge keeps the stored values of those left out.
    HttpProxy.Builder proxy = HttpProxy.newBuilder().setName(dto.getName())
        .setAddress(dto.getAddress());
    if (dto.getPort() != null) {
      proxy.setPort(dto.getPort());
    }
    if (dto.getUsername() != null) {
      proxy.setUsername(dto.getUsername());
    }
    if (dto.getPassword() != null) {
      proxy.setPassword(dto.getPassword());
    }
    modify(config -> {
      int index = find(config.getHttpProxyListList(), HttpProxy::getName, dto.getName(),
          "HTTP proxy", update);
      if (update) {
        // Protobuf mergeFrom overwrites the fields set on the new proxy and keeps the rest; for
        // example, an update without a password keeps the stored one.
        config.getHttpProxyListBuilder(index).mergeFrom(proxy.build());
      } else {
        config.addHttpProxyList(proxy);
      }
    });
    return true;
  }

  /** The HTTP proxies of the configuration, without their passwords. */
  public static List<HttpProxyDTO> httpProxies(ConfigurationProto config) {
    List<HttpProxyDTO> proxies = new ArrayList<>();
    for (HttpProxy proxy : config.getHttpProxyListList()) {
      HttpProxyDTO dto = new HttpProxyDTO();
      dto.setName(proxy.getName());
      dto.setAddress(proxy.getAddress());
      // hasPort tells an unset port from a stored zero, giving null for the unset one.
      dto.setPort(proxy.hasPort() ? proxy.getPort() : null);
      dto.setUsername(proxy.hasUsername() ? proxy.getUsername() : null);
      proxies.add(dto);
    }
    return proxies;
  }
}
