/*
 * Lists every KeyDTO that znodeRecords holds under KEYS_ZNODE, copying each through withoutSecrets
 * so the result carries names and key types but no password or key bytes.
 */
package com.brimera.prism.commands.keys;

import com.brimera.prism.dto.keys.KeyDTO;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The keys of prism's key store, names and types only.
 */
public class GetKeys extends KeyCommand<Void, Collection<KeyDTO>> {

  @Override
  protected Collection<KeyDTO> doExecute() throws CommandException {
    List<KeyDTO> keys = new ArrayList<>();
    for (KeyDTO key : znodeRecords.list(KEYS_ZNODE, KeyDTO.class)) {
      keys.add(withoutSecrets(key));
    }
    return keys;
  }
}
