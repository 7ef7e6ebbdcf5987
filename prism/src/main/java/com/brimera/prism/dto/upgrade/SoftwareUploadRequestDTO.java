/*
 * Carries an uploaded software package's stream along with the metadata describing it, built from
 * a URL-encoded JSON string by fromMetadataJson. That method decodes and parses the JSON into a
 * map, then copies recognized keys into fields in a fixed order. When firmware-style keys (md5,
 * firmware_version) and package keys (hex_md5, version_id, internal_version) both appear, the
 * package keys win. inputStream, offset and fields for absent keys keep their defaults for the
 * caller to fill.
 */
package com.brimera.prism.dto.upgrade;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoftwareUploadRequestDTO
{
    private static final Logger log = LoggerFactory.getLogger(SoftwareUploadRequestDTO.class);

    public static final String KEY_MD5SUM = "hex_md5";
    public static final String KEY_SIZE = "size";
    public static final String KEY_VERSION = "version_id";
    public static final String KEY_UPGRADE_FROM = "upgrade_from";
    public static final String KEY_INTERNAL_VERSION = "internal_version";
    public static final String KEY_STAGE = "stage";
    public static final String KEY_FIRMWARE_MD5SUM = "md5";
    public static final String KEY_FIRMWARE_VERSION = "firmware_version";
    public static final String KEY_MODELS = "models";
    public static final String KEY_DATE = "date";
    public static final String KEY_TYPE = "type";
    @Getter
    @Setter
    private SoftwareDTO.SoftwareType softwareType;
    @Getter
    @Setter
    private String softwareName;
    @Getter
    @Setter
    private InputStream inputStream;
    @Getter
    @Setter
    private String md5Sum;
    @Getter
    @Setter
    private String version;
    @Getter
    @Setter
    private String internalVersion;
    @Getter
    @Setter
    private String stage;
    @Getter
    @Setter
    private long fileSize;
    @Getter
    @Setter
    private long offset;
    @Getter
    @Setter
    private List<String> compatibleVersions;
    @Getter
    @Setter
    private Long qualifiedDate;
    @Getter
    @Setter
    private List<String> models;
    @Getter
    @Setter
    private String firmwareVersion;

    // Keys checked later override values set from firmware keys.
    public static SoftwareUploadRequestDTO fromMetadataJson(final String json) throws Exception {
        // The metadata arrives URL-encoded, so it is decoded as UTF-8 before parsing.
        final String decodedJson = URLDecoder.decode(json, "UTF-8");
        final SoftwareUploadRequestDTO request = new SoftwareUploadRequestDTO();
        final ObjectMapper mapper = new ObjectMapper();
        // Values keep whatever Jackson types they parse to (strings, numbers, lists), so most
        // fields go through toString before use.
        final Map<String, Object> metadata = mapper.readValue(decodedJson,
                new TypeReference<Map<String, Object>>() { });

        if (metadata.containsKey(KEY_FIRMWARE_MD5SUM)) {
            request.setMd5Sum(metadata.get(KEY_FIRMWARE_MD5SUM).toString());
        }

        if (metadata.containsKey(KEY_FIRMWARE_VERSION)) {
            request.setSoftwareName(metadata.get(KEY_FIRMWARE_VERSION).toString());
            request.setVersion(metadata.get(KEY_FIRMWARE_VERSION).toString());
        }

        if (metadata.containsKey(KEY_MODELS)) {
            // The cast is unchecked; list elements are not verified to be strings here.
            request.setModels((List<String>) metadata.get(KEY_MODELS));
        }

        if (metadata.containsKey(KEY_DATE)) {
            // Accepts a JSON number or a numeric string; anything non-numeric throws
            // NumberFormatException.
            request.setQualifiedDate(Long.valueOf(metadata.get(KEY_DATE).toString()));
        }

        if (metadata.containsKey(KEY_TYPE)) {
            // The value must be a JSON string, and an unknown type name makes fromString throw.
            request.setSoftwareType(SoftwareDTO.SoftwareType.fromString((String) metadata.get(KEY_TYPE)));
        }
        // Overrides the firmware_version values: with firmware_version "2.1" and version_id "5.0",
        // both name and version end up "5.0".
        if (metadata.containsKey(KEY_VERSION)) {
            request.setSoftwareName(metadata.get(KEY_VERSION).toString());
            request.setVersion(metadata.get(KEY_VERSION).toString());
        }

        if (metadata.containsKey(KEY_SIZE)) {
            // Like date, a number or numeric string is accepted; when the key is absent, fileSize
            // stays 0.
            request.setFileSize(Long.valueOf(metadata.get(KEY_SIZE).toString()));
        }

        // Runs after the md5 check, so hex_md5 replaces a firmware md5 when both are present.
        if (metadata.containsKey(KEY_MD5SUM)) {
            request.setMd5Sum(metadata.get(KEY_MD5SUM).toString());
        }

        // Replaces only softwareName; version keeps the value from version_id or firmware_version.
        if (metadata.containsKey(KEY_INTERNAL_VERSION)) {
            request.setInternalVersion(metadata.get(KEY_INTERNAL_VERSION).toString());
            request.setSoftwareName(metadata.get(KEY_INTERNAL_VERSION).toString());
        }

        if (metadata.containsKey(KEY_UPGRADE_FROM)) {
            request.setCompatibleVersions((List<String>) metadata.get(KEY_UPGRADE_FROM));
        } else {
            // Leaves compatibleVersions empty instead of null, so callers can iterate it without a
            // null check.
            request.setCompatibleVersions(new ArrayList<>());
        }

        if (metadata.containsKey(KEY_STAGE)) {
            request.setStage(metadata.get(KEY_STAGE).toString());
        }

        return request;
    }
}
