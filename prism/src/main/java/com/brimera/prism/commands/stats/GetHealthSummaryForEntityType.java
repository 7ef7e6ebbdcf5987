/*
 * Builds a health summary for one entity type. Each health status gets a count from a count query,
 * optionally narrowed by the caller's filter. With the detail flag, the entities are also listed,
 * but only to find which per-check score stats exist; each check found then gets its own status
 * counts in the same way.
 */
package com.brimera.prism.commands.stats;

import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.dto.health.check.HealthStatus;
import com.brimera.prism.exception.ArithmosException;
import com.brimera.util.base.CommandException;
import com.google.common.base.Strings;
import com.google.protobuf.Message;

import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * How many entities of a type (those passing the filter, if one is given) are in each health
 * status by their overall health check score, "check.score"; with the detail, the same for each
 * check whose score they carry, "check.CHECK_ID.score".
 */
public class GetHealthSummaryForEntityType
    extends ArithmosCommand<EntityType, EntityTypeHealthCheckSummaryDTO> {

  private static final String SCORE = "check.score";
  /**
   * Group 1 is the check id, e.g. "check.X.score" gives "X". The overall "check.score" does not
   * match, because the id must lie between two dots.
   */
  private static final Pattern CHECK_SCORE = Pattern.compile("check\\.(.+)\\.score");

  private String filterCriteria;
  private boolean detailedSummary;

  public void init(EntityType entityType, String filterCriteria, boolean detailedSummary) {
    setParameter(entityType);
    // An empty filter becomes null, so that counts sends the status filter alone instead of one
    // that starts with ";".
    this.filterCriteria = Strings.emptyToNull(filterCriteria);
    this.detailedSummary = detailedSummary;
  }

  @Override
  protected EntityTypeHealthCheckSummaryDTO doExecute() throws CommandException {
    Kind kind = Kind.of(getParameter());
    EntityTypeHealthCheckSummaryDTO summary = new EntityTypeHealthCheckSummaryDTO();
    summary.setEntityType(getParameter());
    summary.setFilterCriteria(filterCriteria);
    summary.setHealthSummary(counts(kind, SCORE));
    if (detailedSummary) {
      // The TreeMap keeps check ids sorted. The containsKey test runs each check's queries once,
      // even when many entities carry that check.
      Map<String, Map<HealthStatus, Integer>> checks = new TreeMap<>();
      for (Message entity : entities(kind, null, filterCriteria, null).getEntities()) {
        for (String stat : stats(entity).keySet()) {
          Matcher check = CHECK_SCORE.matcher(stat);
          if (check.matches() && !checks.containsKey(check.group(1))) {
            checks.put(check.group(1), counts(kind, stat));
          }
        }
      }
      summary.setDetailedCheckSummary(checks);
    }
    return summary;
  }

  private Map<HealthStatus, Integer> counts(Kind kind, String score) throws CommandException {
    Map<HealthStatus, Integer> counts = new EnumMap<>(HealthStatus.class);
    for (HealthStatus status : HealthStatus.values()) {
      // Each status filter is written against "check.score"; replacing that text points it at a
      // per-check stat such as "check.X.score".
      String filter = HealthStatus.getArithmosFilterCriteriaForHealthStatus(status)
          .replace(SCORE, score);
      try {
        counts.put(status, arithmosService.getEntitiesCount(kind.type,
            filterCriteria == null ? filter : filterCriteria + ";" + filter));
      } catch (ArithmosException e) {
        throw new CommandException(e.getMessage(), e);
      }
    }
    return counts;
  }
}
