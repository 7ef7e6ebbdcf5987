package com.brimera.prism.commands.validation;

import com.google.common.net.InetAddresses;
import com.google.common.net.InternetDomainName;

import java.util.regex.Pattern;

/**
 * Checks shared by the DTO validations.
 */
public final class ValidationUtils {

  private static final Pattern ALPHA_NUM_AND_UNDERSCORE = Pattern.compile("[A-Za-z0-9_]+");

  private ValidationUtils() {
  }

  /** Letters, digits and '_' only, at least one character. */
  public static boolean containsAlphaNumAnd_(String value) {
    return value != null && ALPHA_NUM_AND_UNDERSCORE.matcher(value).matches();
  }

  /** A TCP/UDP port number, 1 to 65535. */
  public static boolean isValidSystemPort(Integer port) {
    return port != null && port >= 1 && port <= 65535;
  }

  /** An IPv4 or IPv6 address literal. */
  public static boolean isValidIpAddress(String address) {
    return address != null && InetAddresses.isInetAddress(address);
  }

  /**
   * A network, "address/netmask": a prefix length (0-32 for IPv4, 0-128 for IPv6) or, for IPv4, a
   * dotted netmask of contiguous ones.
   */
  public static boolean isValidSubnet(String subnet) {
    String[] parts = subnet.split("/", -1);
    if (parts.length != 2 || !isValidIpAddress(parts[0])) {
      return false;
    }
    int bits = InetAddresses.forString(parts[0]).getAddress().length * 8;
    if (parts[1].matches("\\d{1,3}")) {
      return Integer.parseInt(parts[1]) <= bits;
    }
    if (bits != 32 || !isValidIpAddress(parts[1])
        || InetAddresses.forString(parts[1]).getAddress().length != 4) {
      return false;
    }
    int hostBits = ~InetAddresses.coerceToInteger(InetAddresses.forString(parts[1]));
    return (hostBits & (hostBits + 1)) == 0;
  }

  /** A host or domain name such as "syslog.example.com". */
  public static boolean isFqdnString(String name) {
    return name != null && !InetAddresses.isInetAddress(name) && InternetDomainName.isValid(name);
  }
}
