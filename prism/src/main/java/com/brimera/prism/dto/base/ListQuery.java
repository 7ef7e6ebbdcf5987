package com.brimera.prism.dto.base;

import org.apache.commons.collections.Predicate;

/**
 * Interface representing generic Meta query.
 */
public interface ListQuery {

  /**
   * Creates a <code>Predicate</code> to test objects against using this filter.
   *
   * @return created <code>Predicate</code>
   */
  Predicate createPredicate();
}
