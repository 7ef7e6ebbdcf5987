/*
 * Builds a Guava predicate over alert policy metadata from two request settings: an optional id
 * list and a flag that drops always-squelched policies. The id check is added only when ids is
 * non-null and non-empty at creation time, while the squelch check is always added and reads
 * excludeDisabled each time it is tested.
 */
package com.brimera.prism.dto.alerts;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.brimera.alerts.Alert;
import com.brimera.prism.data.AlertPolicyMetadata;
import com.brimera.prism.dto.base.FilterQuery;

import java.util.Collection;
import java.util.List;

import lombok.ToString;

/**
 * DTO to filter {@link AlertPolicyMetadata}.
 *
 */
@ToString
public class AlertMetadataFilterDTO implements FilterQuery<AlertPolicyMetadata> {

  @Override
  public Predicate<AlertPolicyMetadata> createPredicate() {
    Collection<Predicate<AlertPolicyMetadata>> predicates = Lists.newArrayList();
    // A null or empty list adds no id check, so every uid passes.
    if (ids != null && ids.size() > 0) {
      predicates.add(Predicates.compose(Predicates.in(ids), new Function<AlertPolicyMetadata,
        String>() {
        @Override
        public String apply(AlertPolicyMetadata metadata) {
          // Ids are compared against the uid of the metadata's own metadata object.
          return metadata.getMetadata().getUid();
        }
      }));
    }

    predicates.add(new Predicate<AlertPolicyMetadata>() {
      @Override
      public boolean apply(AlertPolicyMetadata metadata) {
        // With the flag false, every policy passes this check.
        if (!excludeDisabled) {
          return true;
        }
        Optional<Alert.AlertPolicyProto> policy = metadata.getPolicy();
        // A policy is dropped only when present, squelched, and squelched always; a missing policy
        // or one without a squelch passes.
        if (policy.isPresent() && policy.get().hasSquelch()) {
          return !policy.get().getSquelch().getAlways();
        }
        return true;
      }
    });
    // With no ids the result is just the squelch check; with ids = ["a"], uid "b" fails whatever
    // the squelch state.
    return Predicates.and(predicates);
  }
  /**
   * List of IDs that will be used to filter the result of {@link AlertPolicyMetadata} fetched by
   * the controller.
   */
  private List<String> ids;
  /**
   * Whether policies that are always squelched are left out of the result.
   */
  private boolean excludeDisabled;

  public void setIds(List<String> ids) {
    this.ids = ids;
  }

  public List<String> getIds() {
    return this.ids;
  }

  public void setExcludeDisabled(boolean excludeDisabled) {
    this.excludeDisabled = excludeDisabled;
  }

  public boolean isExcludeDisabled() {
    return this.excludeDisabled;
  }
}
