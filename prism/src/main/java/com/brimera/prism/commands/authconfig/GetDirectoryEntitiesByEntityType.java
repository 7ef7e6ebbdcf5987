/*
 * Looks up a stored directory by name and binds to its URL over LDAP, using the request's username
 * made into a principal for the directory's domain together with the request's password. It then
 * returns the names DirectoryAuthenticationProvider.names finds for the requested entity type
 * under that domain. The connection is opened in try-with-resources, so it closes whether the
 * search returns or throws.
 */
package com.brimera.prism.commands.authconfig;

import com.brimera.prism.adapter.service.DirectoryAuthenticationProvider;
import com.brimera.prism.dto.authconfig.GetDirectoryValuesRequestDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig.Directory;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;

import java.util.List;

/**
 * The names of a directory's OUs, groups or users, searched for over LDAP bound as the user and
 * with the password of the request.
 */
public class GetDirectoryEntitiesByEntityType
    extends AuthConfigCommand<GetDirectoryValuesRequestDTO, List<String>> {

  public void init(GetDirectoryValuesRequestDTO request) {
    setParameter(request);
  }

  @Override
  protected List<String> doExecute() throws CommandException {
    GetDirectoryValuesRequestDTO request = getParameter();
    // Checked before the configuration is read or any connection is opened, so a bad request costs
    // no LDAP round trip.
    if (request.getEntityType() == null) {
      throw new ValidationException("The entity type is mandatory");
    }
    Directory directory = directory(read().toBuilder(), request.getDirectoryName()).build();
    try (LDAPConnection connection = DirectoryAuthenticationProvider.bind(
        directory.getDirectoryUrl(),
        DirectoryAuthenticationProvider.principal(request.getUsername(), directory.getDomain()),
        request.getPassword())) {
      return DirectoryAuthenticationProvider.names(connection, directory.getDomain(),
          request.getEntityType(), null);
    } catch (LDAPException e) {
      throw new CommandException("Failed to search directory " + directory.getName() + ": "
          + e.getMessage(), e);
    }
  }
}
