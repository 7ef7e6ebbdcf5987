package com.brimera.prism.commands.keys;

import com.brimera.prism.adapter.service.ZnodeRecords;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.keys.KeyDTO;

import lombok.Setter;

/**
 * Base of the commands on prism's key store: each key is a KeyDTO (name, type, password and the
 * key's bytes) kept under KEYS_ZNODE by its name. A key handed back to a caller carries neither
 * the password nor the bytes.
 */
public abstract class KeyCommand<P, R> extends AbstractCommand<P, R> {

  public static final String KEYS_ZNODE = "/appliance/logical/prism/keys";

  @Setter
  protected ZnodeRecords znodeRecords;

  protected static KeyDTO withoutSecrets(KeyDTO key) {
    KeyDTO shown = new KeyDTO();
    shown.setName(key.getName());
    shown.setKeyType(key.getKeyType());
    return shown;
  }
}
