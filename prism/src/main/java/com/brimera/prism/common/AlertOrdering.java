/*
 * Orders alert protos ascending by the microsecond timestamp in their alert ID, for use with Guava
 * Ordering helpers such as sortedCopy.
 */
package com.brimera.prism.common;

import com.google.common.collect.Ordering;
import com.google.common.primitives.Longs;
import com.brimera.alerts.Alert;

public class AlertOrdering extends Ordering<Alert.AlertProto> {
  @Override
  public int compare(Alert.AlertProto pAlertProto, Alert.AlertProto pOtherAlertProto) {
    // With timestamps 100 and 200 the result is negative, so the earlier alert sorts first; equal
    // timestamps compare as 0.
    return Longs.compare(pAlertProto.getAlertId().getTimestampUsecs(), pOtherAlertProto.getAlertId().getTimestampUsecs());
  }
}
