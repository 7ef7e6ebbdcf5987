package com.brimera.prism.adapter.service;

import com.brimera.prism.dto.authconfig.AuthenticationType;
import com.brimera.prism.dto.authconfig.DirectoryRoleMappingDTO.DirEntityType;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig.Directory;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig.RoleMapping;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPURL;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * Authenticates callers against the directories of the authentication configuration while its
 * auth types include DIRECTORY_SERVICE: it binds to a directory over LDAP as user@domain with the
 * caller's password, and grants the roles that the directory's role mappings give the user (by
 * sAMAccountName), the groups it is a member of, or the OUs that hold it, in every directory
 * that takes its password. A caller named user@domain is tried on that domain's directories only,
 * any other on each directory.
 */
public class DirectoryAuthenticationProvider implements AuthenticationProvider {

  private static final Logger log = LoggerFactory.getLogger(DirectoryAuthenticationProvider.class);

  /** Of each entity type: the objectClass of its entries and the attribute naming them. */
  private static final Map<DirEntityType, String[]> ENTRIES = new EnumMap<>(Map.of(
      DirEntityType.OU, new String[] {"organizationalUnit", "ou"},
      DirEntityType.GROUP, new String[] {"group", "cn"},
      DirEntityType.USER, new String[] {"user", "sAMAccountName"}));

  private final ZeusConfigurationImpl zeusConfiguration;

  public DirectoryAuthenticationProvider(ZeusConfigurationImpl zeusConfiguration) {
    this.zeusConfiguration = zeusConfiguration;
  }

  @Override
  public Authentication authenticate(Authentication authentication) {
    AuthConfig config;
    try {
      config = zeusConfiguration.get().getAuthConfig();
    } catch (Exception e) {
      throw new AuthenticationServiceException("Failed to read the cluster configuration", e);
    }
    if (!config.getAuthTypeListList().contains(AuthenticationType.DIRECTORY_SERVICE.name())) {
      return null;
    }
    String name = authentication.getName();
    Set<GrantedAuthority> roles = null;
    for (Directory directory : config.getDirectoryListList()) {
      String principal = principal(name, directory.getDomain());
      if (!principal.endsWith("@" + directory.getDomain())) {
        continue;
      }
      try (LDAPConnection connection = bind(directory.getDirectoryUrl(), principal,
          String.valueOf(authentication.getCredentials()))) {
        List<GrantedAuthority> granted = roles(connection, directory, principal);
        roles = roles == null ? new LinkedHashSet<>() : roles;
        roles.addAll(granted);
      } catch (LDAPException e) {
        log.debug("Directory {} did not authenticate {}: {}", directory.getName(), principal,
            e.getMessage());
      }
    }
    return roles == null ? null : new UsernamePasswordAuthenticationToken(name, null, roles);
  }

  @Override
  public boolean supports(Class<?> authentication) {
    return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
  }

  /** The name a user binds with: user@domain, unless name names its domain already. */
  public static String principal(String name, String domain) {
    return name != null && name.contains("@") ? name : name + "@" + domain;
  }

  /** A connection to the directory at url (ldap://host:port), bound as principal. */
  public static LDAPConnection bind(String url, String principal, String password)
      throws LDAPException {
    LDAPURL ldapUrl = new LDAPURL(url);
    LDAPConnection connection = new LDAPConnection(ldapUrl.getHost(), ldapUrl.getPort());
    try {
      connection.bind(principal, password);
      return connection;
    } catch (LDAPException e) {
      connection.close();
      throw e;
    }
  }

  /** The names of the domain's entries of type, of those that match filter too when given. */
  public static List<String> names(LDAPConnection connection, String domain, DirEntityType type,
      Filter filter) throws LDAPException {
    String[] entries = ENTRIES.get(type);
    Filter ofType = Filter.createANDFilter(Filter.createEqualityFilter("objectClass", entries[0]),
        Filter.createPresenceFilter(entries[1]));
    List<String> names = new ArrayList<>();
    for (SearchResultEntry entry : connection.search(baseDn(domain), SearchScope.SUB,
        filter == null ? ofType : Filter.createANDFilter(ofType, filter),
        entries[1]).getSearchEntries()) {
      names.addAll(Arrays.asList(entry.getAttributeValues(entries[1])));
    }
    return names;
  }

  /** The entry that holds a domain's: corp.example.com gives dc=corp,dc=example,dc=com. */
  private static String baseDn(String domain) {
    return "dc=" + domain.replace(".", ",dc=");
  }

  /** The roles the directory's mappings give the user bound as principal. */
  private static List<GrantedAuthority> roles(LDAPConnection connection, Directory directory,
      String principal) throws LDAPException {
    String domain = directory.getDomain();
    SearchResultEntry user = connection.searchForEntry(baseDn(domain), SearchScope.SUB,
        Filter.createEqualityFilter("userPrincipalName", principal));
    if (user == null) {
      throw new LDAPException(ResultCode.NO_SUCH_OBJECT, "No user entry for " + principal);
    }
    Map<DirEntityType, List<String>> own = new EnumMap<>(DirEntityType.class);
    own.put(DirEntityType.USER, names(connection, domain, DirEntityType.USER,
        Filter.createEqualityFilter("userPrincipalName", principal)));
    own.put(DirEntityType.GROUP, names(connection, domain, DirEntityType.GROUP,
        Filter.createEqualityFilter("member", user.getDN())));
    own.put(DirEntityType.OU, new ArrayList<>());
    for (RDN rdn : user.getParsedDN().getRDNs()) {
      if (rdn.hasAttribute("ou")) {
        own.get(DirEntityType.OU).addAll(Arrays.asList(rdn.getAttributeValues()));
      }
    }
    List<GrantedAuthority> roles = new ArrayList<>();
    for (RoleMapping mapping : directory.getRoleMappingListList()) {
      List<String> mine = own.get(DirEntityType.valueOf(mapping.getEntityType()));
      if (mapping.getEntityValuesList().stream()
          .anyMatch(value -> mine.stream().anyMatch(value::equalsIgnoreCase))) {
        roles.add(new SimpleGrantedAuthority(mapping.getRole()));
      }
    }
    return roles;
  }
}
