package com.brimera.prism.data;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Collections;

/**
 * This is a fluent interface wrapper class. It wraps the request object.
 *
 */
public class AlertRequestFluentInterface {
  /**
   * Every setter mutates this one request in place, and create() returns that same object, so
   * calls made after create() still change it.
   */
  private final AlertRequest request;

  /**
   * Constructor which takes the request object as argument.
   *
   * @param request the request object
   */
  public AlertRequestFluentInterface(final AlertRequest request) {
    this.request = request;
  }

  /**
   * Set the start time for a range of timestamps in micro seconds.
   *
   * @param fromTime start time
   * @return a wrapper object for the request
   */
  public AlertRequestFluentInterface startTimeUsecs (Long fromTime) {
    // Null is accepted and leaves the bound unset; zero and negative values fail with
    // IllegalArgumentException.
    Preconditions.checkArgument(fromTime == null || (fromTime != null && fromTime > 0),
        String.format("Specified start time %s is invalid", fromTime));

    request.setBeginTimestampUsecs (fromTime);
    return this;
  }

  /**
   * Set the end time for a range of timestamps in micro seconds.
   *
   * @param toTime end time
   * @return a wrapper object for the request
   */
  public AlertRequestFluentInterface endTimeUsecs (Long toTime) {
    // Same rule as startTimeUsecs: null or a positive value only.
    Preconditions.checkArgument(toTime == null || (toTime != null && toTime > 0),
        String.format("Specified end time %s is invalid", toTime));

    request.setEndTimestampUsecs (toTime);
    return this;
  }

  /**
   * Set the start time for a range of last updated timestamps in micro seconds.
   *
   * @param fromTime start time
   * @return a wrapper object for the request
   */
  public AlertRequestFluentInterface startLastUpdatedTimeUsecs (Long fromTime) {
    // Same null-or-positive rule; create() rejects combining these bounds with the timestamp
    // range.
    Preconditions.checkArgument(fromTime == null || (fromTime != null && fromTime > 0),
        String.format("Specified start time %s is invalid", fromTime));
    request.setBeginLastUpdatedTimestampUsecs (fromTime);
    return this;
  }

  /**
   * Set the end time for a range of last updated timestamps in micro seconds.
   *
   * @param toTime end time
   * @return a wrapper object for the request
   */
  public AlertRequestFluentInterface endLastUpdatedTimeUsecs (Long toTime) {
    Preconditions.checkArgument(toTime == null || (toTime != null && toTime > 0),
        String.format("Specified end time %s is invalid", toTime));
    request.setEndLastUpdatedTimestampUsecs (toTime);
    return this;
  }

  /**
   * Set the maximum number of alerts that will be retrieved.
   *
   * @param count max alerts count
   * @return a wrapper object for the request
   */
  public AlertRequestFluentInterface maxCount (Integer count) {
    // Zero is rejected; null lets create() fall back to DEFAULT_MAX_ALERTS (999999).
    Preconditions.checkArgument(count == null || (count != null && count > 0),
        String.format("Specified count %s is invalid", count));

    request.setNumberOfAlerts (count);
    return this;
  }

  /**
   * Set the type of the context for which the alerts should be fetched.
   *
   * @param contextType the context type of the alert
   * @return a wrapper object for the request
   */
  public AlertRequestFluentInterface contextType (AlertRequest.ContextType contextType) {
    // Null is allowed here; create() turns it into NONE.
    request.setContextType (contextType);
    return this;
  }

  /**
   * @param resolved true if only resolved alerts should be fetched
   * @return a wrapper object for the request
   */
  public AlertRequestFluentInterface isResolved (Boolean resolved) {
    // Boxed, so null is stored as-is; create() gives no default for it.
    request.setResolved (resolved);
    return this;
  }

  /**
   * @param acknowledged true if only acknowledged alerts should be fetched
   * @return a wrapper object for the request
   */
  public AlertRequestFluentInterface isAcknowledged (Boolean acknowledged) {
    request.setAcknowledged (acknowledged);
    return this;
  }

  /**
   * @param ids the list of alert ids
   * @return a wrapper object for the request
   */
  public AlertRequestFluentInterface ids(Collection<String> ids) {
    // An explicit null is rejected here, although create() replaces an untouched list with an
    // empty one; an empty collection passes.
    Preconditions.checkArgument(ids != null, "Specified list is null");

    request.setIds (ids);
    return this;
  }

  /**
   * @param clusterUuids the list of cluster uuids the alerts are to be filtered
   * @return a wrapper object for the request
   */
  public AlertRequestFluentInterface clusterUuids(Collection<String> clusterUuids) {
    // Unlike ids(), null is accepted, and create() leaves it null.
    request.setClusterUuids(clusterUuids);
    return this;
  }

  /**
   * Returns the request object after making sure all the fields and preconditions are valid.
   *
   * @return the created alert request
   */
  public AlertRequest create () {
    // Defaults apply only to fields that are still null, so explicit values are kept.
    if (request.getContextType () == null) {
      request.setContextType (AlertRequest.ContextType.NONE);
    }
    if (request.getIds() == null) {
      // This shared empty list from Collections is immutable, so adding to getIds() afterwards
      // throws UnsupportedOperationException.
      request.setIds (Collections.EMPTY_LIST);
    }
    if (request.getNumberOfAlerts() == null) {
      request.setNumberOfAlerts (AlertRequest.DEFAULT_MAX_ALERTS);
    }
    // At most one of the two ranges may carry any bound. For example, startTimeUsecs(5) with
    // endLastUpdatedTimeUsecs(9) fails, but setting both bounds of a single range passes.
    Preconditions.checkArgument(((request.getBeginTimestampUsecs () == null) && (request.getEndTimestampUsecs () == null)) ||
        ((request.getBeginLastUpdatedTimestampUsecs () == null) && (request.getEndLastUpdatedTimestampUsecs () == null)),
        "Only one set of range arguments should be specified");

    return request;
  }
}
