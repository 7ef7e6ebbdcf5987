/*
 * Marks methods with a required array of names, kept at runtime for reflection.
 */
package com.brimera.prism.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cmdlets {
  String[] names();
  String addtionalInfo() default "";
  /**
   * Omitted attributes read as empty text and false.
   */
  boolean disabled() default false;
}
