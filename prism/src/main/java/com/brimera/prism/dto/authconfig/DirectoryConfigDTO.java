/*
 * Describes one directory connection: its type, connection kind, LDAP URL, domain and a name, each
 * marked required for Swagger. validate checks the name, then the URL, then the domain, and throws
 * InvalidCommandStateException at the first problem, so one call reports at most one error.
 */
package com.brimera.prism.dto.authconfig;

import com.google.common.net.InternetDomainName;
import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.prism.exception.InvalidCommandStateException;
import com.sun.jndi.ldap.LdapURL;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import javax.naming.NamingException;

@ApiModel("directory-config")
public class DirectoryConfigDTO {

  @ApiModelProperty(required = true)
  private DirType directoryType;

  @ApiModelProperty(required = true)
  private ConnType connectionType;

  @ApiModelProperty(required = true, notes = "Needs to be a proper ldap url")
  private String directoryUrl;

  @ApiModelProperty(required = true)
  private String domain;

  @ApiModelProperty(required = true)
  private String name;

  /**
   * Single constant; getDirType returns the same text as name().
   */
  public enum DirType {
    ACTIVE_DIRECTORY("ACTIVE_DIRECTORY");

    private final String dirType;

    DirType(String dirType) {
      this.dirType = dirType;
    }

    public String getDirType() {
      return dirType;
    }
  }

  /**
   * Single constant; getConnType returns "LDAP", the same text as name().
   */
  public enum ConnType {
    LDAP("LDAP");

    private final String connType;

    ConnType(String connType) {
      this.connType = connType;
    }

    public String getConnType() {
      return connType;
    }
  }

  /**
   * directoryType and connectionType are not checked, so they may still be null after a passing
   * call. For example, a null name stops at the first check, before the URL is even read.
   */
  public void validate() throws InvalidCommandStateException {
    // This just validates the shallow structure of the config.
    if (this.getName() == null) {
      throw new InvalidCommandStateException("Directory config should have a name");
    } else {
      // ValidationUtils decides which characters are allowed; a failing name is rejected with a
      // message that leaves the name out.
      if (!ValidationUtils.containsAlphaNumAnd_(this.getName())) {
        throw new InvalidCommandStateException("Directory config's name is invalid");
      }
    }

    String url = this.getDirectoryUrl();
    if (url == null) {
      throw new InvalidCommandStateException("Directory config should have a url");
    } else {
      try {
        // The parsed object is discarded. LdapURL is built only so a malformed URL raises
        // NamingException, which is wrapped with the URL in the message and kept as the cause.
        new LdapURL(url);
      } catch (NamingException e) {
        throw new InvalidCommandStateException("Malformed url " + url, e);
      }
    }

    String domain = this.getDomain();
    if (domain == null) {
      throw new InvalidCommandStateException("Directory config should have a domain");
    } else {
      // Guava's syntax check: "corp.example.com" passes, while "corp..example" fails on its empty
      // label.
      if (!InternetDomainName.isValid(domain)) {
        throw new InvalidCommandStateException("Malformed domain " + domain);
      }
    }
  }

  public DirType getDirectoryType() {
    return directoryType;
  }

  public ConnType getConnectionType() {
    return connectionType;
  }

  public String getDirectoryUrl() {
    return directoryUrl;
  }

  public String getDomain() {
    return domain;
  }

  public String getName() {
    return name;
  }

  public void setDirectoryType(DirType directoryType) {
    this.directoryType = directoryType;
  }

  public void setConnectionType(ConnType connectionType) {
    this.connectionType = connectionType;
  }

  public void setDirectoryUrl(String directoryUrl) {
    this.directoryUrl = directoryUrl;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String toString() {
    return "DirectoryConfigDTO(directoryType=" + this.getDirectoryType() + ", connectionType=" + this.getConnectionType() + ", directoryUrl=" + this.getDirectoryUrl() + ", domain=" + this.getDomain() + ", name=" + this.getName() + ")";
  }

}
