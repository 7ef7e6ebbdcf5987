/*
 * Scans a DTO class's own fields for @FilterParam and sorts them into collection-valued and
 * single-valued parameters, each recorded with its field type name. createFor is the only way to
 * build an instance, and it throws when no field carries the annotation. getBeanPropertiesMap then
 * maps every parameter name, from both groups, to its lower-case form.
 */
package com.brimera.prism.services;

import com.google.common.collect.Maps;
import com.brimera.prism.annotations.FilterParam;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@ToString
public class FilterParamMeta {

  @Getter
  @Setter
  @ToString
  public static class ParamSpec {
    private String type;
  }

  /**
   * Keyed by field name; holds the annotated fields whose type is not a Collection.
   */
  private final Map<String, ParamSpec> singularParams = Maps.newHashMap();
  private final Map<String, ParamSpec> collectiveParams = Maps.newHashMap();

  private FilterParamMeta() {
  }

  public Map<String, String> getBeanPropertiesMap() {
    Map<String, String> beanPropertiesMap = Maps.newHashMap();
    for (String name : singularParams.keySet()) {
      // For example, a field named vmName maps to "vmname".
      beanPropertiesMap.put(name, name.toLowerCase());
    }

    for (String name : collectiveParams.keySet()) {
      beanPropertiesMap.put(name, name.toLowerCase());
    }

    return beanPropertiesMap;
  }

  public static FilterParamMeta createFor(Class<?> dtoClass) throws IllegalArgumentException {
    FilterParamMeta meta = new FilterParamMeta();
    // Only fields declared directly on dtoClass are read, so annotated fields inherited from a
    // superclass are not seen.
    Field[] fields = dtoClass.getDeclaredFields();
    for (Field field : fields) {
      if (field.isAnnotationPresent(FilterParam.class)) {
        ParamSpec spec = new ParamSpec();
        spec.setType(field.getType().getName());
        if (Collection.class.isAssignableFrom(field.getType())) {
          meta.collectiveParams.put(field.getName(), spec);
        } else {
          meta.singularParams.put(field.getName(), spec);
        }
      }
    }
    if (meta.singularParams.isEmpty() && meta.collectiveParams.isEmpty()) {
      throw new IllegalArgumentException(String.format("No field in %s annotated with @FilterParam",
          dtoClass.getSimpleName()));
    }
    return meta;
  }
}
