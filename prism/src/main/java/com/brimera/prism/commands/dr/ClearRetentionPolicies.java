package com.brimera.prism.commands.dr;

/**
 * Puts a periodic schedule back to the default retention (one local snapshot, none on remote
 * sites) and returns the schedule.
 */
public class ClearRetentionPolicies extends UpdateRetentionPolicies {

  public void init(String pdName, String id) {
    init(pdName, id, null);
  }
}
