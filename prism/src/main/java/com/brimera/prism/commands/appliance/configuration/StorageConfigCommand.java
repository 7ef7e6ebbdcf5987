package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.commands.validation.EntityNameValidator;
import com.brimera.prism.commands.validation.ValidationResult;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import java.util.List;
import java.util.function.ToLongFunction;
import java.util.stream.Stream;

/**
 * Base of the commands that change the cluster's storage (containers, storage pools, storage
 * tiers) in its configuration; each answers true once its change is stored.
 */
public abstract class StorageConfigCommand<P> extends ZeusCommand<P, Boolean> {

  private static final EntityNameValidator NAMES = new EntityNameValidator();

  /** How messages name a kind of entity: "Storage pool". */
  static String what(EntityType type) {
    String name = type.getDisplayName().replace('_', ' ');
    return Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }

  /** Refuses an invalid name, or one that another entity of its kind has. */
  static void checkName(String name, EntityType type, Stream<String> taken)
      throws ValidationException {
    ValidationResult result = NAMES.validate(name, type);
    if (!result.getValidationStatus()) {
      throw new ValidationException(result.getResultString());
    } else if (taken.anyMatch(name::equals)) {
      throw new ValidationException(what(type) + " '" + name + "' already exists");
    }
  }

  /** The index of the entry with the id; an unknown id is refused. */
  static <T> int byId(List<T> entries, ToLongFunction<T> id, String key, EntityType type)
      throws ValidationException {
    return find(entries, entry -> String.valueOf(id.applyAsLong(entry)), key, what(type), true);
  }

  /** A new id for a container or a storage pool, above those in use. */
  static long nextId(ConfigurationProto.Builder config) {
    return 1 + Math.max(
        config.getContainerListList().stream().mapToLong(c -> c.getContainerId()).max().orElse(0),
        config.getStoragePoolListList().stream().mapToLong(p -> p.getStoragePoolId()).max()
            .orElse(0));
  }
}
