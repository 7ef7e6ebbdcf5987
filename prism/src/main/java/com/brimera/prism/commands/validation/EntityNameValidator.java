/*
 * Validates a proposed entity name with three ordered checks, each failure giving a
 * ValidationResult whose message names the entity type; the first failing check decides the
 * message.
 */
package com.brimera.prism.commands.validation;

import com.brimera.prism.dto.base.EntityType;

import java.util.regex.Pattern;

/**
 * Checks the name given to a new entity: present, at most MAX_NAME_LENGTH characters, and made of
 * letters, digits, '_', '-' and '.' only.
 */
public class EntityNameValidator {

  public static final int MAX_NAME_LENGTH = 75;

  private static final Pattern NAME_PATTERN = Pattern.compile("[A-Za-z0-9_.\\-]+");

  public ValidationResult validate(String name, EntityType entityType) {
    // A name of only whitespace counts as missing, but later checks use the untrimmed name, so
    // leading or trailing spaces fail the pattern.
    if (name == null || name.trim().isEmpty()) {
      return new ValidationResult(false, String.format("The %s name is not specified", entityType));
    }
    if (name.length() > MAX_NAME_LENGTH) {
      return new ValidationResult(false, String.format(
          "The %s name '%s' is longer than %d characters", entityType, name, MAX_NAME_LENGTH));
    }
    if (!NAME_PATTERN.matcher(name).matches()) {
      return new ValidationResult(false, String.format(
          "The %s name '%s' may hold only letters, digits, '_', '-' and '.'", entityType, name));
    }
    return new ValidationResult(true, null);
  }
}
