package com.brimera.prism.commands.keys;

import com.brimera.prism.dto.keys.KeyDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.apache.commons.lang.StringUtils;

/**
 * Adds a key to prism's key store under a name not taken yet. The bytes must parse as a key of the
 * type with the password: a jks or pkcs12 key store (opened with the password), an RSA private key
 * (PKCS#8) or public key (X.509), each DER or PEM, or a Kerberos keytab (version 1 or 2).
 */
public class AddKey extends KeyCommand<KeyDTO, KeyDTO> {

  @Override
  protected KeyDTO doExecute() throws CommandException {
    KeyDTO key = getParameter();
    if (key == null || StringUtils.isBlank(key.getName()) || key.getKeyType() == null
        || key.getKey() == null || key.getKey().length == 0) {
      throw new ValidationException("A key needs a name, a type and the key itself");
    }
    check(key);
    if (!znodeRecords.create(KEYS_ZNODE, key.getName(), key)) {
      throw new CommandException("A key named " + key.getName() + " already exists");
    }
    return withoutSecrets(key);
  }

  private static void check(KeyDTO key) throws ValidationException {
    byte[] bytes = key.getKey();
    boolean parsed = true;
    try {
      switch (key.getKeyType()) {
        case JKS:
        case PKCS12:
          KeyStore.getInstance(key.getKeyType().name()).load(new ByteArrayInputStream(bytes),
              key.getPassword() == null ? null : key.getPassword().toCharArray());
          break;
        case RSA_PRIVATE:
          KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der(bytes)));
          break;
        case RSA_PUBLIC:
          KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der(bytes)));
          break;
        case KRB_KEYTAB:
          parsed = bytes.length > 2 && bytes[0] == 5 && (bytes[1] == 1 || bytes[1] == 2);
          break;
        default:
          parsed = false;
      }
    } catch (Exception e) {
      throw new ValidationException(String.format("The key %s is not a valid %s key: %s",
          key.getName(), key.getKeyType().getKeyType(), e.getMessage()));
    }
    if (!parsed) {
      throw new ValidationException(String.format("The key %s is not a valid %s key",
          key.getName(), key.getKeyType().getKeyType()));
    }
  }

  /** The DER bytes of a PEM text's base64 body, or the bytes as they are. */
  private static byte[] der(byte[] bytes) {
    String text = new String(bytes, StandardCharsets.ISO_8859_1);
    return text.contains("-----BEGIN")
        ? Base64.getMimeDecoder().decode(text.replaceAll("-----[^-]*-----", "")) : bytes;
  }
}
