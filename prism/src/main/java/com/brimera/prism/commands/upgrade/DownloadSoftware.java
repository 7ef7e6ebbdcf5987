package com.brimera.prism.commands.upgrade;

import com.brimera.prism.dto.upgrade.SoftwareDTO;
import com.brimera.prism.dto.upgrade.SoftwareDTO.Status;
import com.brimera.prism.dto.upgrade.SoftwareDTO.TransferType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.common.hash.Hashing;
import com.google.common.hash.HashingInputStream;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads a software bundle from the release server (releaseUrl/<type's path>/<name>). The
 * bundle is catalogued at once, in progress, with the size the server gives; the file arrives in
 * the background, which records its progress, then its md5 and status COMPLETED (FAILED when the
 * transfer breaks or its size differs). A failed or corrupted bundle may be downloaded again. The
 * result is the bundle as catalogued at the start.
 */
public class DownloadSoftware extends SoftwareCommand<SoftwareDTO> {

  private static final Logger log = LoggerFactory.getLogger(DownloadSoftware.class);

  private static final long PROGRESS_STEP_BYTES = 1 << 20;

  /** Downloads running, by bundle (type's ZooKeeper path/name). */
  private static final Map<String, Thread> DOWNLOADS = new ConcurrentHashMap<>();

  private final String releaseUrl;

  public DownloadSoftware(SoftwareStore store, String releaseUrl) {
    super(store);
    this.releaseUrl = releaseUrl;
  }

  /** Stops the bundle's download, if one runs. */
  static void stop(SoftwareDTO software) {
    Thread download = DOWNLOADS.remove(key(software));
    if (download != null) {
      download.interrupt();
    }
  }

  @Override
  protected SoftwareDTO doExecute() throws CommandException {
    SoftwareDTO software = getParameter();
    synchronized (DOWNLOADS) {
      SoftwareDTO existing = store.get(software.getSoftwareType(), software.getName());
      if (existing != null && existing.getStatus() != Status.FAILED
          && existing.getStatus() != Status.CORRUPTED) {
        throw new ValidationException(
            "Software " + software.getName() + " is already " + existing.getStatus().getValue());
      }
      String url = releaseUrl + "/" + software.getSoftwareType().getPath() + "/" + software.getName();
      HttpURLConnection connection;
      try {
        connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
          connection.disconnect();
          throw new CommandException("The release server has no " + url + " (HTTP "
              + code + ")");
        }
      } catch (CommandException e) {
        throw e;
      } catch (Exception e) {
        throw new CommandException("Failed to reach the release server: " + e.getMessage(), e);
      }
      SoftwareDTO download = new SoftwareDTO();
      download.setName(software.getName());
      download.setSoftwareType(software.getSoftwareType());
      download.setUrl(url);
      download.setTransferType(TransferType.DOWNLOAD);
      download.setStatus(Status.INPROGRESS);
      download.setTotalSizeInBytes(connection.getContentLengthLong());
      store.put(download);
      Thread thread = new Thread(() -> transfer(connection, download), "download " + url);
      DOWNLOADS.put(key(download), thread);
      thread.start();
      return download;
    }
  }

  private void transfer(HttpURLConnection connection, SoftwareDTO download) {
    // A copy of its own: the caller may still be writing out the one returned.
    SoftwareDTO software = SoftwareStore.MAPPER.convertValue(download, SoftwareDTO.class);
    try (HashingInputStream in = new HashingInputStream(Hashing.md5(), connection.getInputStream());
         OutputStream out = new FileOutputStream(
             store.file(software.getSoftwareType(), software.getName()))) {
      byte[] buffer = new byte[64 * 1024];
      long done = 0;
      for (int n; (n = in.read(buffer)) > 0; ) {
        if (Thread.currentThread().isInterrupted()) {
          return;
        }
        out.write(buffer, 0, n);
        done += n;
        if (done / PROGRESS_STEP_BYTES != (done - n) / PROGRESS_STEP_BYTES) {
          software.setCurrentSizeInBytes(done);
          store.update(software);
        }
      }
      software.setCurrentSizeInBytes(done);
      software.setMd5Sum(in.hash().toString());
      software.setStatus(done == software.getTotalSizeInBytes() || software.getTotalSizeInBytes() < 0
          ? Status.COMPLETED : Status.FAILED);
    } catch (Exception e) {
      log.warn("Download of {} failed", software.getUrl(), e);
      software.setStatus(Status.FAILED);
    } finally {
      DOWNLOADS.remove(key(software), Thread.currentThread());
      connection.disconnect();
    }
    try {
      // Unless the bundle was cancelled or deleted meanwhile.
      if (!Thread.currentThread().isInterrupted()) {
        store.update(software);
      }
    } catch (CommandException e) {
      log.warn("Failed to record the download of {}", software.getUrl(), e);
    }
  }

  private static String key(SoftwareDTO software) {
    return software.getSoftwareType().getZkPath() + "/" + software.getName();
  }
}
