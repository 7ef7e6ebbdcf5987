/*
 * Subclasses pass change a site name and a Change. It reads the site, lets the Change edit a
 * builder, writes the result, then reads the site again so the DTO shows what cerebro stored.
 * toDto and toProto convert between the cerebro proto and the prism DTO, copying maps into new
 * ones. address and notNull turn bad input into ValidationExceptions.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoteSite;
import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.prism.dto.dr.RemoteSiteDTO.Capabilities;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.common.base.Strings;
import com.google.common.net.HostAndPort;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Base of the commands on a remote site's settings: they read the site from cerebro, change it,
 * write it back and return the site as cerebro then holds it. Also the conversions of a site
 * between cerebro and prism.
 */
public abstract class RemoteSiteCommand<P> extends DrCommand<P, RemoteSiteDTO> {

  /** A change to a site's settings. */
  protected interface Change {
    /**
     * Throwing here aborts the change; nothing is written, because the edited builder is dropped.
     */
    void apply(RemoteSite.Builder site) throws CommandException;
  }

  /**
   * Makes three cerebro calls in order: get, update, get. An RPC failure in any of them becomes
   * failure(e), and a failure in the last get comes after the update has already been written.
   */
  protected RemoteSiteDTO change(String name, Change change) throws CommandException {
    required(name, "remote site name");
    try {
      RemoteSite.Builder site = cerebroService.getRemoteSite(name).toBuilder();
      change.apply(site);
      cerebroService.updateRemoteSite(site.build());
      return toDto(cerebroService.getRemoteSite(name));
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
  }

  static RemoteSiteDTO toDto(RemoteSite site) {
    RemoteSiteDTO dto = new RemoteSiteDTO();
    dto.setName(site.getRemoteName());
    dto.setRemoteIpPorts(new LinkedHashMap<>(site.getIpPortMap()));
    dto.setProxyEnabled(site.getProxyEnabled());
    dto.setCompressionEnabled(site.getCompressionEnabled());
    dto.setSshEnabled(site.getSshEnabled());
    dto.setVstoreNameMap(new LinkedHashMap<>(site.getVstoreNameMapMap()));
    // Stays null when unset, so the DTO can tell an unset limit from zero.
    dto.setMaxBps(site.hasMaxBps() ? site.getMaxBps() : null);
    // Each capability string is turned into an enum value by Capabilities.fromString.
    dto.setCapabilities(site.getCapabilityList().stream().map(Capabilities::fromString)
        .collect(Collectors.toList()));
    dto.setMarkedForRemoval(site.getToRemove());
    return dto;
  }

  /** The site as cerebro takes it; an address needs its port, a local vStore its remote one. */
  static RemoteSite toProto(RemoteSiteDTO dto) throws ValidationException {
    if (dto == null) {
      throw new ValidationException("The remote site is not specified");
    }
    // A null name becomes an empty string, and null proxy or SSH flags become false.
    RemoteSite.Builder site = RemoteSite.newBuilder()
        .setRemoteName(Strings.nullToEmpty(dto.getName()))
        .setProxyEnabled(Boolean.TRUE.equals(dto.getProxyEnabled()))
        .setCompressionEnabled(dto.isCompressionEnabled())
        .setSshEnabled(Boolean.TRUE.equals(dto.getSshEnabled()));
    // Null maps iterate as empty. A null port or a null remote vStore name is refused with a
    // ValidationException naming its key.
    for (Map.Entry<String, Integer> address : orEmpty(dto.getRemoteIpPorts()).entrySet()) {
      site.putIpPort(address.getKey(), notNull(address.getValue(), "port of " + address.getKey()));
    }
    for (Map.Entry<String, String> vStore : orEmpty(dto.getVstoreNameMap()).entrySet()) {
      site.putVstoreNameMap(vStore.getKey(),
          notNull(vStore.getValue(), "remote vStore of " + vStore.getKey()));
    }
    // maxBps and capabilities are set only when given; otherwise the proto fields stay unset.
    if (dto.getMaxBps() != null) {
      site.setMaxBps(dto.getMaxBps());
    }
    if (dto.getCapabilities() != null) {
      dto.getCapabilities().forEach(capability -> site.addCapability(capability.getValue()));
    }
    return site.build();
  }

  /** An address, "ip" or "ip:port". */
  static HostAndPort address(String text) throws ValidationException {
    try {
      return HostAndPort.fromString(required(text, "remote address"));
    } catch (IllegalArgumentException e) {
      // HostAndPort.fromString accepts "host" or "host:port" and throws IllegalArgumentException
      // otherwise, for example when the port is not a number. That exception becomes a
      // ValidationException quoting the text.
      throw new ValidationException("The remote address " + text + " is not valid");
    }
  }

  static <T> T notNull(T value, String what) throws ValidationException {
    if (value == null) {
      throw new ValidationException("The " + what + " is not specified");
    }
    return value;
  }

  /**
   * Lets toProto loop over a null map as if it were empty.
   */
  private static <K, V> Map<K, V> orEmpty(Map<K, V> map) {
    return map == null ? Map.of() : map;
  }
}
