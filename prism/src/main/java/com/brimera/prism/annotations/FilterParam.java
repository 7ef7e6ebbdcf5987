package com.brimera.prism.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link Annotation}, which is supposed to be used on rest filter classes. Marker annotation, if
 * such annotation on a field, than the particular field is to be used for rest filtering.
 *
 * <p><b>Note:</b> Field on which this annotation is specified, should have implement {@link java
 * .lang.Comparable} interface.
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FilterParam {
}
