/*
 * Serves the key REST operations by adapting each request to one of three injected command
 * objects. Each call sets any input, runs execute(), then reads getResult(), so that order must be
 * kept on the shared command instance. addKey first builds a KeyDTO from separate multipart fields
 * when no key part is sent, then copies an uploaded file's bytes into it under a 1 MB cap. Every
 * failure, including input errors, is rethrown wrapped in KeyAdministrationException.
 */
package com.brimera.prism.services.keys;

import com.brimera.prism.commands.keys.AddKey;
import com.brimera.prism.commands.keys.DeleteKey;
import com.brimera.prism.commands.keys.GetKeys;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.keys.KeyDTO;
import com.brimera.prism.exception.keys.KeyAdministrationException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collection;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Implements KeyAdministration
 */
public class KeyAdministrationImpl implements KeyAdministration {

  private static final int MAX_FILE_SIZE_LIMIT_BYTES = 1024 * 1024; // 1MB

  private AddKey addKey;
  private DeleteKey deleteKey;
  private GetKeys getKeys;

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public KeyDTO addKey(Attachment file, KeyDTO keyDTO, String aliasName, String password, String keyType)
    throws KeyAdministrationException {
    try {
      // When no key part is sent, name, password and type come from the separate form fields. An
      // unknown type string makes KeyType.valueOf throw, which reaches the caller wrapped like any
      // other failure.
      if (keyDTO == null) {
        keyDTO = new KeyDTO();
        keyDTO.setName(aliasName);
        keyDTO.setPassword(password);
        keyDTO.setKeyType(keyType == null ? null : KeyDTO.KeyType.valueOf(keyType));
      }
      if (file != null) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try (InputStream in = file.getDataHandler().getInputStream()) {
          byte[] buffer = new byte[1024];
          int bytesRead;
          int totalBytesRead = 0;
          // The limit is checked before each chunk is appended. A 1048576-byte upload ends after
          // 1024 full reads and is accepted, while any further data read once the running total
          // has reached the limit aborts the upload.
          while ((bytesRead = in.read(buffer)) >= 0) {
            if (totalBytesRead >= MAX_FILE_SIZE_LIMIT_BYTES) {
              throw new KeyAdministrationException(
                String.format("Exceeded maximium file size limit %s bytes", MAX_FILE_SIZE_LIMIT_BYTES));
            }
            outStream.write(buffer, 0, bytesRead);
            totalBytesRead += bytesRead;
          }
        }
        // File bytes are set after the DTO is assembled, so they take precedence over any key
        // bytes carried in a key part.
        keyDTO.setKey(outStream.toByteArray());
      }
      addKey.setParameter(keyDTO);
      addKey.execute();
      return addKey.getResult();
    } catch (Exception e) {
      throw new KeyAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public Collection<KeyDTO> getKeys() throws KeyAdministrationException {
    try {
      // Listing needs only ROLE_CLUSTER_VIEWER, while adding and deleting require
      // ROLE_CLUSTER_ADMIN or ROLE_MULTICLUSTER_ADMIN.
      getKeys.execute();
      return getKeys.getResult();
    } catch (Exception e) {
      throw new KeyAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> deleteKey(String keyName) throws KeyAdministrationException {
    try {
      deleteKey.setParameter(keyName);
      deleteKey.execute();
      return PrimitiveDTO.wrap(deleteKey.getResult());
    } catch (Exception e) {
      throw new KeyAdministrationException(e);
    }
  }

  public void setAddKey(AddKey addKey) {
    this.addKey = addKey;
  }

  public void setDeleteKey(DeleteKey deleteKey) {
    this.deleteKey = deleteKey;
  }

  public void setGetKeys(GetKeys getKeys) {
    this.getKeys = getKeys;
  }
}
