package com.brimera.prism.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation used to specify which of the {@link ClusterFunction} is
 * supported by a particular controller. This is also used to specify the
 * include/exclude list for only a particular method in a controller supporting
 * a given functionality.
 *
 */
@Inherited
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ClusterFunctions {
  /**
   * include must always be given; exclude defaults to no function.
   */
  String[] include();
  String[] exclude() default {};
}
