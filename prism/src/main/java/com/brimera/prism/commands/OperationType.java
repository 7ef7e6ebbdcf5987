package com.brimera.prism.commands;

/**
 * What a command does to a setting or a list: create or replace it, delete it, or add items to it
 * and remove items from it.
 */
public enum OperationType {
  CREATE,
  UPDATE,
  DELETE,
  ADD,
  REMOVE
}
