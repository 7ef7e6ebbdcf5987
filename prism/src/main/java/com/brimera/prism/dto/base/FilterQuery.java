package com.brimera.prism.dto.base;

import com.google.common.base.Predicate;

/**
 * Generic interface to be implemented by all <T> filters.
 *
 * @param <T> Type of value this filter operates on.
 */
public interface FilterQuery<T> {

  /**
   * Creates a <code>Predicate</code> to test objects against using this filter.
   *
   * @return created <code>Predicate</code>
   */
  Predicate<T> createPredicate();

}
