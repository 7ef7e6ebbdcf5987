package com.brimera.prism.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.brimera.alerts.Alert.AlertProto;
import com.brimera.prism.exception.AlertException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for the alert module operations.
 */
public class AlertUtil {

  private static final Logger log = LoggerFactory.getLogger(AlertUtil.class);

  // Alert id is formed by concatenating timestamp, service vm id and optionally cluster uuid. All
  // the concatenated elements cannot have a join string. This constant will use to separate out
  // different parts of the alert id string.
  public static final String ALERT_ID_JOINER = ":";
  /**
   * Algorithm name passed to MessageDigest.getInstance.
   */
  public static final String CHECKSUM_SHA1 = "SHA1";

  /**
   * Generate the checksum for alert proto.
   * @param alertProto The alert proto for which the checksum needs to be generated.
   * @return The checksum of the alert proto.
   */
  public static String generateSHA1CheckSum(final AlertProto alertProto)
    throws AlertException.CheckSumException {
    Preconditions.checkNotNull(alertProto, "alertProto is null");
    MessageDigest messageDigest;

    try {
      messageDigest = MessageDigest.getInstance(CHECKSUM_SHA1);
    } catch (NoSuchAlgorithmException e) {
      log.debug("Could not find provider for {}", CHECKSUM_SHA1);
      throw new AlertException.CheckSumException(e);
    }

    messageDigest.reset();
    // The digest covers the whole serialized proto, so a change to any field changes the checksum.
    messageDigest.update(alertProto.toByteArray());
    byte[] sha1Checksum = messageDigest.digest();

    // Each byte becomes two lowercase hex digits. The 20-byte SHA-1 digest therefore gives a
    // 40-character string.
    Formatter formatter = new Formatter();
    for (byte b : sha1Checksum) {
      formatter.format("%02x", b);
    }

    log.debug("Checksum for Alert {} is {}", convertAlertIdProtoToString(alertProto.getAlertId()),
              formatter.toString());

    return formatter.toString();
  }

  /**
   * Converts the alert id string to alert id proto.
   */
  public static AlertProto.AlertIdProto createAlertIdProtoFromString(final String alertId)
    throws AlertException.AlertIdInvalidException {
    Preconditions.checkNotNull(alertId, "alertId is null");
    // Tokens are trimmed and empty ones dropped. For example, " 10 : 2 ::u" yields the tokens 10,
    // 2 and u.
    List<String> alertIdTokens = Lists.newArrayList(
      Splitter.on(ALERT_ID_JOINER).trimResults().omitEmptyStrings().split(alertId));
    // Only timestamp:svmId or timestamp:svmId:clusterUuid is accepted.
    if (alertIdTokens.size() != 2 && alertIdTokens.size() != 3) {
      final String errorMessage = String.format("Invalid alert :%s specified", alertId);
      log.warn(errorMessage);
      throw new AlertException.AlertIdInvalidException(alertId);
    }

    AlertProto.AlertIdProto.Builder alertIdProtoBuilder =
      AlertProto.AlertIdProto.newBuilder();
    try {
      // A non-numeric timestamp or service VM id is rethrown as AlertIdInvalidException with the
      // parse error as its cause.
      alertIdProtoBuilder.setTimestampUsecs(Long.parseLong(alertIdTokens.get(0)));
      alertIdProtoBuilder.setServiceVmId(Long.parseLong(alertIdTokens.get(1)));
      if (alertIdTokens.size() == 3 && alertIdTokens.get(2) != null) {
        alertIdProtoBuilder.setClusterUuid(alertIdTokens.get(2));
      }
    } catch (NumberFormatException e) {
      throw new AlertException.AlertIdInvalidException(alertId, e);
    }
    return alertIdProtoBuilder.build();
  }

  /**
   * Convert alert id proto to alert id string.
   */
  public static String convertAlertIdProtoToString(final AlertProto.AlertIdProto alertIdProto) {
    Preconditions.checkNotNull(alertIdProto, "Alert id proto is null");
    // Inverse of createAlertIdProtoFromString. For example, timestamp 10 and service VM id 2 give
    // "10:2", and adding cluster uuid u gives "10:2:u".
    return alertIdProto.getTimestampUsecs() + ALERT_ID_JOINER + alertIdProto.getServiceVmId() +
      (alertIdProto.hasClusterUuid() ? ALERT_ID_JOINER + alertIdProto.getClusterUuid() : "");
  }
}
