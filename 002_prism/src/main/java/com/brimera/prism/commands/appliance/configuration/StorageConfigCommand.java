package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.commands.validation.EntityNameValidator;
import com.brimera.prism.commands.validation.ValidationResult;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import lombok.Setter;

/**
 * Base of the commands that change the cluster's storage (containers, storage pools, storage
 * tiers) in its configuration: each change is applied to the configuration as stored, with a
 * version check, and the command answers true once it is stored.
 */
public abstract class StorageConfigCommand<P> extends AbstractCommand<P, Boolean> {

  private static final EntityNameValidator NAMES = new EntityNameValidator();

  @Setter
  protected ZeusConfigurationImpl zeusConfiguration;

  /** Applies the change (which may refuse by throwing) and stores it. */
  protected Boolean modify(ZeusConfigurationImpl.Change change) throws CommandException {
    zeusConfiguration.modify(change);
    return true;
  }

  /** Refuses an invalid name, or one that another entity of its kind has. */
  protected static void checkName(String name, EntityType type, Stream<String> taken)
      throws ValidationException {
    ValidationResult result = NAMES.validate(name, type);
    if (!result.getValidationStatus()) {
      throw new ValidationException(result.getResultString());
    }
    if (taken.anyMatch(name::equals)) {
      throw new ValidationException("A " + what(type) + " named '" + name + "' already exists");
    }
  }

  /** The numeric id of an entity; an unset one ("0") or text is refused. */
  protected static long id(String id, EntityType type) throws ValidationException {
    try {
      long value = Long.parseLong(id);
      if (value > 0) {
        return value;
      }
    } catch (NumberFormatException | NullPointerException e) {
      // Refused below.
    }
    throw new ValidationException("Invalid " + what(type) + " id '" + id + "'");
  }

  /** The index of the first item that matches; refused as unknown when none does. */
  protected static <T> int indexOf(List<T> items, Predicate<T> match, EntityType type, Object key)
      throws ValidationException {
    for (int i = 0; i < items.size(); i++) {
      if (match.test(items.get(i))) {
        return i;
      }
    }
    throw new ValidationException("Unknown " + what(type) + " '" + key + "'");
  }

  /** How messages name a kind of entity. */
  protected static String what(EntityType type) {
    return type.getDisplayName().replace('_', ' ');
  }

  /** A new id for a container or a storage pool, above those in use. */
  protected static long nextId(ConfigurationProto.Builder config) {
    return 1 + Math.max(
        config.getContainerListList().stream().mapToLong(c -> c.getContainerId()).max().orElse(0),
        config.getStoragePoolListList().stream().mapToLong(p -> p.getStoragePoolId()).max().orElse(0));
  }
}
