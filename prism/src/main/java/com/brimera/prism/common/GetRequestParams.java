/*
 * Applies a list request to an in-memory collection. select parses the filter again from the
 * current fiqlFilter on each call, keeps the matching entities, optionally sorts them by one field
 * and cuts the list to the limit. Fields are matched by case-insensitive name among T's own
 * declared fields and read by reflection. A malformed constraint or an unknown field raises
 * ValidationException.
 */
package com.brimera.prism.common;

import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.Metadata;
import com.brimera.prism.services.FilterParamMeta;
import com.brimera.util.base.ValidationException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;

/**
 * What a request for a list of T asks for: a FIQL filter over T's @FilterParam fields (names
 * compared ignoring case; ";" is and, "," is or, operators ==, !=, =lt=, =le=, =gt=, =ge=, "*" a
 * wildcard in ==/!= values; a collection field matches when one of its elements does), a sort
 * ("field" ascending, "-field" descending, over any field of T) and at most limit entities (all
 * when null).
 */
@Getter
@Setter
public class GetRequestParams<T> {

  /**
   * Group 1 is the field name, group 2 the operator and group 3 the rest as the value, which may
   * be empty; for example 'size=ge=10' splits into size, =ge= and 10.
   */
  private static final Pattern CONSTRAINT =
      Pattern.compile("(\\w+)(==|!=|=lt=|=le=|=gt=|=ge=)(.*)");

  private final Class<T> type;
  private Integer limit;
  private String fiqlFilter;
  private String sortCriteria;

  public GetRequestParams(Class<T> type) {
    this.type = type;
  }

  /**
   * The entities this request selects; the metadata counts all that match the filter.
   */
  public EntityCollection<T> select(Collection<T> entities) throws ValidationException {
    Predicate<T> filter = filter();
    List<T> selected = new ArrayList<>();
    for (T entity : entities) {
      if (filter.test(entity)) {
        selected.add(entity);
      }
    }
    if (sortCriteria != null && !sortCriteria.isEmpty()) {
      boolean descending = sortCriteria.startsWith("-");
      Field field = field(sortCriteria.substring(descending ? 1 : 0), type.getDeclaredFields());
      // Entities whose field is null sort first when ascending and last when descending, because
      // the whole comparator is reversed.
      Comparator<T> order = Comparator.comparing(entity -> (Comparable) value(field, entity),
          Comparator.nullsFirst(Comparator.naturalOrder()));
      selected.sort(descending ? order.reversed() : order);
    }
    Metadata metadata = new Metadata();
    // The total is taken before the limit is applied, so it counts every match, not only the
    // entities returned.
    metadata.setTotalEntities(selected.size());
    metadata.setFilterCriteria(fiqlFilter);
    metadata.setSortCriteria(sortCriteria);
    EntityCollection<T> collection = new EntityCollection<>();
    collection.setMetadata(metadata);
    // A null or negative limit returns all matches; otherwise the first limit entries are copied,
    // so 5 matches with limit 2 keep the first two.
    collection.setEntities(limit == null || limit < 0 || limit >= selected.size() ? selected
        : new ArrayList<>(selected.subList(0, limit)));
    return collection;
  }

  private Predicate<T> filter() throws ValidationException {
    if (fiqlFilter == null || fiqlFilter.isEmpty()) {
      return entity -> true;
    }
    Map<String, String> names = FilterParamMeta.createFor(type).getBeanPropertiesMap();
    List<Field> filterFields = new ArrayList<>();
    for (Field field : type.getDeclaredFields()) {
      if (names.containsKey(field.getName())) {
        filterFields.add(field);
      }
    }
    Predicate<T> anyOf = entity -> false;
    // Splitting on ',' before ';' makes ',' bind more loosely: 'a==1;b==2,c==3' means (a==1 and
    // b==2) or c==3, and no value can hold either character.
    for (String alternative : fiqlFilter.split(",")) {
      Predicate<T> allOf = entity -> true;
      for (String constraint : alternative.split(";")) {
        Matcher matcher = CONSTRAINT.matcher(constraint.trim());
        if (!matcher.matches()) {
          throw new ValidationException("Invalid filter criteria '" + constraint + "'");
        }
        // Only fields named in the type's filter-parameter metadata can be filtered, while the
        // sort may use any declared field.
        Field field = field(matcher.group(1), filterFields.toArray(new Field[0]));
        Predicate<Object> test = test(matcher.group(2), matcher.group(3));
        Predicate<Object> any = value -> value instanceof Collection
            ? ((Collection<?>) value).stream().anyMatch(test) : test.test(value);
        // '!=' negates the whole any-element test, so a collection passes only when none of its
        // elements matches the value.
        Predicate<T> holds = matcher.group(2).equals("!=")
            ? entity -> !any.test(value(field, entity)) : entity -> any.test(value(field, entity));
        allOf = allOf.and(holds);
      }
      anyOf = anyOf.or(allOf);
    }
    return anyOf;
  }

  /** A test of one value; != is tested as == and negated by the caller. */
  private static Predicate<Object> test(String operator, String wanted) {
    if (operator.equals("==") || operator.equals("!=")) {
      // The quoted value is reopened around each '*', so 'vm*' becomes \Qvm\E.*\Q\E and matches
      // 'vm-01'; the pattern must match the whole string.
      Pattern pattern = Pattern.compile(Pattern.quote(wanted).replace("*", "\\E.*\\Q"));
      return value -> value != null && pattern.matcher(String.valueOf(value)).matches();
    }
    double number;
    try {
      // A value that does not parse as a number becomes NaN, which makes every comparison fall
      // back to string order.
      number = Double.parseDouble(wanted);
    } catch (NumberFormatException e) {
      number = Double.NaN;
    }
    double bound = number;
    return value -> {
      int order;
      if (value instanceof Number && !Double.isNaN(bound)) {
        order = Double.compare(((Number) value).doubleValue(), bound);
      } else if (value != null) {
        order = String.valueOf(value).compareTo(wanted);
      } else {
        return false;
      }
      switch (operator) {
        case "=lt=":
          return order < 0;
        case "=le=":
          return order <= 0;
        case "=gt=":
          return order > 0;
        default:
          return order >= 0;
      }
    };
  }

  private Field field(String name, Field[] fields) throws ValidationException {
    for (Field field : fields) {
      if (field.getName().equalsIgnoreCase(name)) {
        field.setAccessible(true);
        return field;
      }
    }
    throw new ValidationException(String.format("Unknown field '%s' of %s", name,
        type.getSimpleName()));
  }

  private static Object value(Field field, Object entity) {
    try {
      return field.get(entity);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
