/*
 * Reads the cluster configuration and turns its remote support setting into a DTO: an enable flag
 * with its duration, plus tunnel details from the service center and HTTP proxy lists. doExecute
 * wraps any failure in a CommandException that carries the cause's message, including a failure
 * while reading the configuration. tunnelDetails is static and needs only the proto, not the
 * injected configuration service.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.appliance.configuration.HttpProxyDTO;
import com.brimera.prism.dto.appliance.configuration.RemoteSupportConfigDTO;
import com.brimera.prism.dto.appliance.configuration.RemoteTunnelDetailsDTO;
import com.brimera.prism.dto.appliance.configuration.ServiceCenterDTO;
import com.brimera.prism.dto.appliance.configuration.TimedBoolDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import lombok.Setter;

/**
 * The remote support setting of the cluster configuration (null when none is set) with the
 * tunnel it uses.
 */
public class GetRemoteSupportConfig extends AbstractCommand<Void, RemoteSupportConfigDTO> {

  /**
   * Must be set before execution, because doExecute dereferences it with no null check. A missing
   * value surfaces as a NullPointerException, which the catch below wraps.
   */
  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  @Override
  protected RemoteSupportConfigDTO doExecute() throws CommandException {
    try {
      ConfigurationProto config = zeusConfiguration.get();
      // This check comes before any field is read. Without it, getRemoteSupport would answer the
      // default message, whose enabled flag and duration would look like a real setting.
      if (!config.hasRemoteSupport()) {
        return null;
      }
      TimedBoolDTO enable = new TimedBoolDTO();
      enable.setEnabled(config.getRemoteSupport().getEnabled());
      enable.setDuration(config.getRemoteSupport().getDuration());
      RemoteSupportConfigDTO dto = new RemoteSupportConfigDTO();
      dto.setEnable(enable);
      // Tunnel details are attached even when remote support is disabled. They are null when the
      // configuration has no enabled center and no proxy.
      dto.setTunnelDetails(tunnelDetails(config));
      return dto;
    } catch (Exception e) {
      throw new CommandException("Failed to read remote support: " + e.getMessage(), e);
    }
  }

  /**
   * The tunnel to the first enabled service center, through the first HTTP proxy; null when the
   * configuration has neither.
   */
  public static RemoteTunnelDetailsDTO tunnelDetails(ConfigurationProto config) {
    RemoteTunnelDetailsDTO tunnel = new RemoteTunnelDetailsDTO();
    for (ConfigurationProto.ServiceCenter center : config.getServiceCenterListList()) {
      // The null check keeps the first enabled center and skips the later ones. For example,
      // centers [A off, B on, C on] yield B.
      if (center.getEnabled() && tunnel.getServiceCenter() == null) {
        ServiceCenterDTO dto = new ServiceCenterDTO();
        dto.setName(center.getName());
        dto.setAddress(center.getAddress());
        // hasPort keeps an unset port as null instead of the field's default value.
        dto.setPort(center.hasPort() ? center.getPort() : null);
        dto.setEnabled(true);
        tunnel.setServiceCenter(dto);
      }
    }
    // Only the first proxy is taken, and it has no enabled flag to check.
    if (config.getHttpProxyListCount() > 0) {
      ConfigurationProto.HttpProxy proxy = config.getHttpProxyList(0);
      HttpProxyDTO dto = new HttpProxyDTO();
      dto.setName(proxy.getName());
      dto.setAddress(proxy.getAddress());
      dto.setPort(proxy.hasPort() ? proxy.getPort() : null);
      dto.setUsername(proxy.hasUsername() ? proxy.getUsername() : null);
      tunnel.setHttpProxy(dto);
    }
    // An empty tunnel becomes null, so callers see that no tunnel exists rather than an object
    // holding only nulls.
    return tunnel.getServiceCenter() == null && tunnel.getHttpProxy() == null ? null : tunnel;
  }
}
