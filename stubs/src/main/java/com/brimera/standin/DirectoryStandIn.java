package com.brimera.standin;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFReader;

import java.io.InputStream;
import java.net.InetAddress;

/**
 * Stand-in for the Active Directory that a cluster's users log in with: an in-memory LDAP server
 * (UnboundID LDAP SDK) holding the entries of an LDIF, with no schema so that they carry AD's
 * object classes and attributes (user, group, sAMAccountName, userPrincipalName, member). As AD
 * does, it binds a user named by its userPrincipalName (user@domain) as well as by its DN.
 */
public class DirectoryStandIn extends InMemoryOperationInterceptor {

  private final InMemoryDirectoryServer server;

  public DirectoryStandIn(String baseDn, InputStream ldif, String host, int port)
      throws Exception {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDn);
    config.setSchema(null);
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
        InetAddress.getByName(host), port, null));
    config.addInMemoryOperationInterceptor(this);
    server = new InMemoryDirectoryServer(config);
    server.importFromLDIF(true, new LDIFReader(ldif));
  }

  public void start() throws LDAPException {
    server.startListening();
  }

  @Override
  public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request)
      throws LDAPException {
    SimpleBindRequest bind = request.getRequest();
    if (bind.getBindDN().contains("@")) {
      SearchResultEntry user = server.searchForEntry(server.getBaseDNs().get(0).toString(),
          SearchScope.SUB, Filter.createEqualityFilter("userPrincipalName", bind.getBindDN()));
      if (user == null) {
        throw new LDAPException(ResultCode.INVALID_CREDENTIALS, "No user " + bind.getBindDN());
      }
      request.setRequest(new SimpleBindRequest(user.getDN(), bind.getPassword().getValue()));
    }
  }
}
