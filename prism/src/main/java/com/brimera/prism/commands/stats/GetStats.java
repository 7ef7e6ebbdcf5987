/*
 * Fetches stats of one entity by building one specific request per metric and sending them all in
 * one batch. When both times are set, each request carries the range and interval and the
 * time-range call is used. Otherwise each request asks for the current value through the real-time
 * call.
 */
package com.brimera.prism.commands.stats;

import com.brimera.prism.base.StatsRequest;
import com.brimera.prism.base.StatsRequest.StatsSpecificRequest;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.exception.ArithmosException;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stats of one entity, a series per metric: over [start, end] sampled every interval seconds when
 * both times are given (not -1), else the latest value of each. A null cluster id means this
 * cluster.
 */
public class GetStats extends ArithmosCommand<EntityType, StatsResponse> {

  private String entityId;
  private List<String> metrics;
  private long startTimeInUsecs;
  private long endTimeInUsecs;
  private int intervalInSecs;

  public void init(EntityType entityType, String entityId, List<String> metrics,
                   long startTimeInUsecs, long endTimeInUsecs, int intervalInSecs) {
    setParameter(entityType);
    this.entityId = entityId;
    this.metrics = metrics;
    this.startTimeInUsecs = startTimeInUsecs;
    this.endTimeInUsecs = endTimeInUsecs;
    this.intervalInSecs = intervalInSecs;
  }

  @Override
  protected StatsResponse doExecute() throws CommandException {
    Kind kind = Kind.of(getParameter());
    String id = entityId(kind, entityId);
    // -1 marks an unset time, and a range needs both times. Example: start -1 and end set gives
    // latest values, not a range.
    boolean range = startTimeInUsecs != -1 && endTimeInUsecs != -1;
    List<StatsSpecificRequest> requests = new ArrayList<>();
    // A null metric list is treated as empty, so the batch goes out with no specific requests.
    for (String metric : metrics == null ? new ArrayList<String>() : metrics) {
      requests.add(range
          ? new StatsSpecificRequest(kind.type, id, metric, startTimeInUsecs, endTimeInUsecs,
              intervalInSecs)
          : new StatsSpecificRequest(kind.type, id, metric));
    }
    StatsRequest request = new StatsRequest();
    request.setStatsSpecificRequests(requests);
    try {
      return range ? arithmosService.getTimeRangeStats(request)
          : arithmosService.getRealTimeStats(request);
    } catch (ArithmosException e) {
      throw new CommandException(e.getMessage(), e);
    }
  }
}
