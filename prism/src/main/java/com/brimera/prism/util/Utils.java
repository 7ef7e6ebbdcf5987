package com.brimera.prism.util;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers for the REST resources.
 */
public final class Utils {

  private Utils() {
  }

  /**
   * Reads the whole stream, refusing one longer than limit bytes (it reads at most one byte more).
   */
  public static byte[] readBytesFromInputStreamWithLimit(InputStream in, int limit)
      throws IOException {
    byte[] bytes = ByteStreams.toByteArray(ByteStreams.limit(in, limit + 1L));
    if (bytes.length > limit) {
      throw new IOException("The file is larger than the limit of " + limit + " bytes");
    }
    return bytes;
  }
}
