package com.brimera.prism.dto.base;

public enum ChangeReplicationState {
  PAUSE("pause"),

  RESUME("resume"),

  ABORT("abort");


  /** Action name. */
  private String state;

  /**
   * Creates the action with its name.
   *
   * @param state name of the action.
   */
  private ChangeReplicationState(final String state) {
    this.state = state;
  }

  /**
   * @return action name
   */
  public String getState() {
    return state;
  }

  /**
   * Matches the action name ignoring case. Unlike the other lookups here, this returns null both
   * for null input and for an unknown name.
   */
  public static ChangeReplicationState fromString(String state) {
    if (state != null) {
      for (ChangeReplicationState replicationState :
          ChangeReplicationState.values()) {
        if (state.equalsIgnoreCase(replicationState.state)) {
          return replicationState;
        }
      }
    }
    return null;
  }
}
