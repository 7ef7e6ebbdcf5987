/*
 * Returns the metadata znode's bytes decoded as UTF-8 text. A missing znode is reported as a
 * validation error, not an empty result.
 */
package com.brimera.prism.commands.upgrade;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.nio.charset.StandardCharsets;

/**
 * The upgrade metadata last stored, as JSON text.
 */
public class GetMetadata extends AbstractCommand<Void, String> {

  private final SoftwareStore store;

  public GetMetadata(SoftwareStore store) {
    this.store = store;
  }

  @Override
  protected String doExecute() throws CommandException {
    // read returns null only for a missing znode; other ZooKeeper errors already arrive as
    // CommandException.
    byte[] metadata = store.read(SoftwareStore.METADATA_ZNODE);
    if (metadata == null) {
      throw new ValidationException("No upgrade metadata has been uploaded");
    }
    return new String(metadata, StandardCharsets.UTF_8);
  }
}
