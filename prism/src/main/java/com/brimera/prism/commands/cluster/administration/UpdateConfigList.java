package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.OperationType;
import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.google.protobuf.Descriptors.FieldDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the commands that add entries to, or remove them from, a list of the cluster
 * configuration (CREATE and ADD add, DELETE and REMOVE remove). An entry added must be valid and
 * not in the list yet; an entry removed must be in it. Nothing changes unless every entry passes.
 */
public abstract class UpdateConfigList<R> extends ZeusCommand<List<String>, R> {

  private final FieldDescriptor field;
  private final String what;
  private OperationType operation;

  /** field: the list's field in the configuration; what: its entries' name in messages. */
  protected UpdateConfigList(String field, String what) {
    this.field = ConfigurationProto.getDescriptor().findFieldByName(field);
    this.what = what;
  }

  public void init(List<String> entries, OperationType operation) {
    setParameter(entries);
    this.operation = operation;
  }

  protected abstract boolean isValid(String entry);

  /** Changes the list as asked; true once done. */
  protected boolean update() throws CommandException {
    List<String> entries = getParameter();
    if (entries == null || entries.isEmpty()) {
      throw new ValidationException("No " + what + " given");
    }
    boolean add = operation == OperationType.CREATE || operation == OperationType.ADD;
    if (!add && operation != OperationType.DELETE && operation != OperationType.REMOVE) {
      throw new ValidationException("Unsupported operation " + operation);
    }
    for (String entry : entries) {
      if (add && (entry == null || !isValid(entry))) {
        throw new ValidationException("Invalid " + what + " '" + entry + "'");
      }
    }
    modify(config -> {
      @SuppressWarnings("unchecked")
      List<String> list = new ArrayList<>((List<String>) config.getField(field));
      for (String entry : entries) {
        if (add ? list.contains(entry) : !list.remove(entry)) {
          throw new ValidationException("The " + what + " '" + entry + "' is "
              + (add ? "already configured" : "not configured"));
        }
        if (add) {
          list.add(entry);
        }
      }
      config.setField(field, list);
    });
    return true;
  }
}
