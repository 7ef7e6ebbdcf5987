/*
 * Marks types with include and exclude string arrays, both empty when omitted, readable at runtime
 * through reflection.
 */
package com.brimera.prism.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HypervisorSupport {
  String[] include() default {};
  String[] exclude() default {};
}
