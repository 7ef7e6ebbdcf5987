package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import java.util.List;
import java.util.function.Function;

import lombok.Setter;

/**
 * Base of the commands on a setting of the cluster configuration (zeus): they read it at each call
 * and change it through ZeusConfigurationImpl.modify.
 */
public abstract class ZeusCommand<P, R> extends AbstractCommand<P, R> {

  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  protected ConfigurationProto config() throws CommandException {
    return read(zeusConfiguration);
  }

  protected ConfigurationProto modify(ZeusConfigurationImpl.Change change)
      throws CommandException {
    return zeusConfiguration.modify(change);
  }

  public static ConfigurationProto read(ZeusConfigurationImpl zeusConfiguration)
      throws CommandException {
    try {
      return zeusConfiguration.get();
    } catch (Exception e) {
      throw new CommandException("Failed to read the cluster configuration: " + e.getMessage(), e);
    }
  }

  /**
   * The index of the entry whose key is name. With mustExist a missing entry is refused, without
   * it an existing one is (the name is taken), and -1 is returned.
   */
  static <T> int find(List<T> entries, Function<T, String> key, String name, String what,
                      boolean mustExist) throws ValidationException {
    for (int i = 0; i < entries.size(); i++) {
      if (key.apply(entries.get(i)).equals(name)) {
        if (!mustExist) {
          throw new ValidationException(what + " '" + name + "' already exists");
        }
        return i;
      }
    }
    if (mustExist) {
      throw new ValidationException(what + " '" + name + "' does not exist");
    }
    return -1;
  }
}
