package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.dto.appliance.configuration.ClusterDTO.PublicKeyDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.PublicKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Adds an SSH public key that may log in to the cluster's nodes, under a name no other key has.
 * The key is in the form of an authorized_keys line: "TYPE BASE64 [COMMENT]", where the decoded
 * key names its TYPE first.
 */
public class AddPublicKey extends ZeusCommand<PublicKeyDTO, PublicKeyDTO> {

  public void init(PublicKeyDTO key) {
    setParameter(key);
  }

  @Override
  protected PublicKeyDTO doExecute() throws CommandException {
    PublicKeyDTO key = getParameter();
    if (key == null) {
      throw new ValidationException("No public key given");
    }
    key.validate();
    if (!isSshPublicKey(key.getKey())) {
      throw new ValidationException("The key of '" + key.getName() + "' is not an SSH public key");
    }
    modify(config -> {
      if (config.getPublicKeyListList().stream().anyMatch(k -> k.getName().equals(key.getName()))) {
        throw new ValidationException("A public key named '" + key.getName() + "' already exists");
      }
      config.addPublicKeyList(PublicKey.newBuilder().setName(key.getName()).setKey(key.getKey()));
    });
    return key;
  }

  private static boolean isSshPublicKey(String key) {
    String[] parts = key.trim().split("\\s+");
    try {
      ByteBuffer blob =
          ByteBuffer.wrap(Base64.getDecoder().decode(parts.length > 1 ? parts[1] : ""));
      int length = blob.getInt();
      if (length <= 0 || length > blob.remaining()) {
        return false;
      }
      byte[] type = new byte[length];
      blob.get(type);
      return new String(type, StandardCharsets.US_ASCII).equals(parts[0])
          && blob.hasRemaining();
    } catch (IllegalArgumentException | BufferUnderflowException e) {
      return false;
    }
  }
}
