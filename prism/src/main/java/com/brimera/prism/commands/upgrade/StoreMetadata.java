/*
 * Reads the uploaded stream fully into memory and parses it once, only to check that it is JSON.
 * It then writes the raw bytes over the metadata znode, creating the znode and its parents when
 * they are absent.
 */
package com.brimera.prism.commands.upgrade;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonProcessingException;

/**
 * Stores the upgrade metadata, a JSON document (see UpgradeUtil), in place of the last one.
 */
public class StoreMetadata extends AbstractCommand<InputStream, PrimitiveDTO<Boolean>> {

  private final SoftwareStore store;

  public StoreMetadata(SoftwareStore store) {
    this.store = store;
  }

  public void init(InputStream metadata) {
    setParameter(metadata);
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    byte[] metadata;
    try {
      metadata = ByteStreams.toByteArray(getParameter());
      // The parsed tree is discarded, and the bytes are stored exactly as sent.
      SoftwareStore.MAPPER.readTree(metadata);
    } catch (JsonProcessingException e) {
      throw new ValidationException("The upgrade metadata is not JSON");
    } catch (IOException e) {
      throw new CommandException("Failed to read the upgrade metadata: " + e.getMessage(), e);
    }
    return PrimitiveDTO.wrap(store.write(SoftwareStore.METADATA_ZNODE, metadata, true));
  }
}
