/*
 * Changes the value list of one role mapping of a named directory inside a single modify call,
 * then returns the values as that call left them. Role and entity type are checked before the
 * configuration is read. The operation chooses the starting set: ADD and REMOVE start from the
 * stored values, every other operation from the given ones. The result keeps first-seen order and
 * drops repeats.
 */
package com.brimera.prism.commands.authconfig;

import com.brimera.prism.commands.OperationType;
import com.brimera.prism.commands.auth.ListRoles;
import com.brimera.prism.dto.authconfig.DirectoryRoleMappingDTO.DirEntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig.Directory;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig.RoleMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Changes the values of a directory's mapping of a role for an entity type: CREATE makes the
 * mapping with the values, UPDATE replaces its values, ADD adds to them and REMOVE takes some
 * away. The role must be one ListRoles knows. Returns the mapping's values as stored.
 */
public class UpdateDirectoryRoleMappingValues extends AuthConfigCommand<List<String>, List<String>> {

  private String directoryName;
  private String role;
  private DirEntityType entityType;
  private OperationType operation;

  public void init(String directoryName, String role, DirEntityType entityType,
      List<String> values, OperationType operation) {
    setParameter(values);
    this.directoryName = directoryName;
    this.role = role;
    this.entityType = entityType;
    this.operation = operation;
  }

  @Override
  protected List<String> doExecute() throws CommandException {
    if (!ListRoles.ROLES.contains(role)) {
      throw new ValidationException("Unknown role " + role + "; the roles are " + ListRoles.ROLES);
    }
    if (entityType == null) {
      throw new ValidationException("The entity type is mandatory");
    }
    // A null value list counts as empty, so UPDATE with null clears the mapping's values and
    // CREATE makes a mapping with none.
    List<String> values = getParameter() == null ? Collections.emptyList() : getParameter();
    // Filled inside the lambda, because a lambda cannot reassign a captured local; clearing first
    // leaves only the values of the latest application of the change.
    List<String> stored = new ArrayList<>();
    modify(config -> {
      Directory.Builder directory = directory(config, directoryName);
      int index = indexOf(directory, role, entityType);
      if (operation == OperationType.CREATE) {
        if (index >= 0) {
          throw new ValidationException("Directory " + directoryName + " already maps " + role
              + " for " + entityType);
        }
        directory.addRoleMappingList(RoleMapping.newBuilder().setRole(role)
            .setEntityType(entityType.name()));
        // The new mapping is appended, so its index is the last one; the code below then fills its
        // values as it would for UPDATE.
        index = directory.getRoleMappingListCount() - 1;
      } else if (index < 0) {
        throw new ValidationException("No directory role mapping found with the specified filters");
      }
      RoleMapping.Builder mapping = directory.getRoleMappingListBuilder(index);
      // Example: with stored [a, b] and values [b, c], ADD gives [a, b, c], REMOVE gives [a], and
      // UPDATE gives [b, c].
      Set<String> result = new LinkedHashSet<>(operation == OperationType.ADD
          || operation == OperationType.REMOVE ? mapping.getEntityValuesList() : values);
      if (operation == OperationType.ADD) {
        result.addAll(values);
      } else if (operation == OperationType.REMOVE) {
        result.removeAll(values);
      }
      mapping.clearEntityValues().addAllEntityValues(result);
      stored.clear();
      stored.addAll(result);
    });
    return stored;
  }
}
