package com.brimera.prism.util;

import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;

import java.io.InputStream;
import java.net.URLEncoder;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Helpers for software upgrades. The upgrade metadata is a JSON object whose "firmware" list
 * describes the known firmware files (FirmwareDTO's fields: md5, firmware_version, type, size...).
 */
public final class UpgradeUtil {

  public static final String KEY_FIRMWARE = "firmware";

  private UpgradeUtil() {
  }

  /**
   * The metadata entry of the firmware file in stream, found by the file's md5, as URL-encoded
   * JSON (the form SoftwareUploadRequestDTO.fromMetadataJson reads).
   */
  public static String getFirmwareSpecificMetadata(String metadataJson, InputStream stream)
      throws Exception {
    String md5 = Hashing.md5().hashBytes(ByteStreams.toByteArray(stream)).toString();
    for (JsonNode firmware : new ObjectMapper().readTree(metadataJson).path(KEY_FIRMWARE)) {
      if (md5.equalsIgnoreCase(firmware.path("md5").getTextValue())) {
        return URLEncoder.encode(firmware.toString(), "UTF-8");
      }
    }
    throw new IllegalArgumentException(
        "The file (md5 " + md5 + ") matches no firmware in the upgrade metadata");
  }
}
