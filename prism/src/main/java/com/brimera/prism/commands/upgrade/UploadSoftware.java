/*
 * Accepts one chunk of an upload per call, and the catalogue entry carries the upload state
 * between calls. A chunk at offset 0 starts the upload afresh from the request. A later chunk is
 * accepted only while an upload is in progress and its current size equals the offset. Once the
 * size reaches the total, the file's md5 settles the final status.
 */
package com.brimera.prism.commands.upgrade;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.upgrade.SoftwareDTO;
import com.brimera.prism.dto.upgrade.SoftwareDTO.Status;
import com.brimera.prism.dto.upgrade.SoftwareDTO.TransferType;
import com.brimera.prism.dto.upgrade.SoftwareUploadRequestDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * Receives a software bundle in chunks: each chunk is written at its offset, the first (offset 0)
 * catalogues the bundle in progress with the file's size and md5, each next one must start where
 * the last ended. When the bundle reaches its size its md5 is checked: it is then COMPLETED, or
 * CORRUPTED (its file dropped) and the chunk refused.
 */
public class UploadSoftware extends AbstractCommand<SoftwareUploadRequestDTO, SoftwareDTO> {

  private final SoftwareStore store;

  public UploadSoftware(SoftwareStore store) {
    this.store = store;
  }

  public void init(SoftwareUploadRequestDTO request) {
    setParameter(request);
  }

  @Override
  protected SoftwareDTO doExecute() throws CommandException {
    SoftwareUploadRequestDTO request = getParameter();
    String name = request.getSoftwareName();
    SoftwareDTO software = store.get(request.getSoftwareType(), name);
    // Restarting at offset 0 is refused only for a completed bundle or a download in progress; a
    // failed, corrupted or running upload starts over.
    if (request.getOffset() == 0) {
      if (software != null && (software.getStatus() == Status.COMPLETED
          || software.getTransferType() == TransferType.DOWNLOAD
          && software.getStatus() == Status.INPROGRESS)) {
        throw new ValidationException(
            "Software " + name + " is already " + software.getStatus().getValue());
      }
      // The size tells when the last chunk has arrived, and the md5 checks the whole file.
      if (request.getFileSize() <= 0 || request.getMd5Sum() == null) {
        throw new ValidationException("The upload of " + name + " needs the file's size and md5");
      }
      software = new SoftwareDTO();
      software.setName(name);
      software.setSoftwareType(request.getSoftwareType());
      software.setVersion(request.getVersion());
      software.setMd5Sum(request.getMd5Sum());
      software.setTotalSizeInBytes(request.getFileSize());
      software.setTransferType(TransferType.UPLOAD);
      software.setStatus(Status.INPROGRESS);
      software.setCompatibleVersions(request.getCompatibleVersions());
      software.setQualifiedDate(request.getQualifiedDate());
      software.setSupportedModels(request.getModels());
    } else if (software == null || software.getTransferType() != TransferType.UPLOAD
        || software.getStatus() != Status.INPROGRESS
        || software.getCurrentSizeInBytes() != request.getOffset()) {
      // Example: after a 1000-byte chunk at 0, only offset 1000 is accepted, so a resent or
      // skipped chunk is refused.
      throw new ValidationException(
          "No upload of " + name + " waits for the offset " + request.getOffset());
    }
    File file = store.file(request.getSoftwareType(), name);
    try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
      // Truncating drops bytes past the offset left by an earlier attempt; a restart at 0 empties
      // the file.
      out.setLength(request.getOffset());
      out.seek(request.getOffset());
      software.setCurrentSizeInBytes(request.getOffset()
          + ByteStreams.copy(request.getInputStream(), Channels.newOutputStream(out.getChannel())));
      // A chunk that overshoots the total also triggers the check, and it fails on size even if
      // the md5 would match.
      if (software.getCurrentSizeInBytes() >= software.getTotalSizeInBytes()) {
        String md5 = Files.asByteSource(file).hash(Hashing.md5()).toString();
        // Guava's hex digest is lower-case, so the md5 from the request is compared ignoring case.
        boolean whole = software.getCurrentSizeInBytes() == software.getTotalSizeInBytes()
            && md5.equalsIgnoreCase(software.getMd5Sum());
        software.setStatus(whole ? Status.COMPLETED : Status.CORRUPTED);
        if (!whole) {
          file.delete();
          // The corrupted entry is stored before throwing, so the status stays visible and a fresh
          // upload at offset 0 is allowed.
          store.put(software);
          throw new ValidationException(String.format(
              "Software %s is corrupted: %d bytes with md5 %s, expected %d bytes with md5 %s",
              name, software.getCurrentSizeInBytes(), md5, software.getTotalSizeInBytes(),
              software.getMd5Sum()));
        }
      }
    } catch (IOException e) {
      throw new CommandException("Failed to store " + name + ": " + e.getMessage(), e);
    }
    // Each accepted chunk rewrites the entry, so the next call checks its offset against the new
    // size.
    store.put(software);
    return software;
  }
}
