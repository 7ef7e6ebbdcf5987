/*
 * Holds a named key as raw bytes, together with its password and a KeyType tag. Each KeyType
 * constant carries a lowercase string, read through the Lombok getter on the enum. toString prints
 * only name and keyType, leaving password and key bytes out.
 */
package com.brimera.prism.dto.keys;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter public class KeyDTO implements Serializable {

  @Getter public enum KeyType {
    NONE("none"), JKS("jks"), PKCS12("pkcs12"), RSA_PRIVATE(
        "rsa_private"), RSA_PUBLIC("rsa_public"), KRB_KEYTAB("krb_keytab");

    KeyType(final String keyType) {
      this.keyType = keyType;
    }

    private final String keyType;
  }

  private String name;

  private KeyType keyType;

  private String password;

  /**
   * Raw key material, which toString does not print.
   */
  private byte[] key;

  @Override public String toString() {
    StringBuilder builder =
      new StringBuilder("KeyDTO(name=").append(name)
        .append(", keyType=")
        .append(keyType)
            .append(")");
    return builder.toString();
  }
}
