/*
 * Holds one user account record: a profile, role names, an enabled flag, creation and last-access
 * times, and who last updated it. State is filled field by field through setters. toString lists
 * every field, printing the profile through its own toString.
 */
package com.brimera.prism.dto.auth;

import java.io.Serializable;
import java.util.Collection;

public class UserDTO implements Serializable  {

  private UserProfileDTO profile;

  private Collection<String> roles;

  /**
   * Primitive, so a freshly built user is disabled until setEnabled(true) is called.
   */
  private boolean enabled;

  // user creation epoch time in usecs
  private long creationTimeUsecs;

  // last access time in usecs
  private long lastAccessTimeUsecs;

  private String lastUpdatedByUser;

  /**
   * Leaves profile, roles and lastUpdatedByUser null and both time fields at 0, so callers must
   * fill them through the setters.
   */
  public UserDTO() {
  }

  public UserProfileDTO getProfile() {
    return profile;
  }

  public Collection<String> getRoles() {
    return roles;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * The value is in microseconds: one second after the epoch reads 1000000, so divide by 1000 to
   * get milliseconds.
   */
  public long getCreationTimeUsecs() {
    return creationTimeUsecs;
  }

  public long getLastAccessTimeUsecs() {
    return lastAccessTimeUsecs;
  }

  public String getLastUpdatedByUser() {
    return lastUpdatedByUser;
  }

  public void setProfile(UserProfileDTO profile) {
    this.profile = profile;
  }

  public void setRoles(Collection<String> roles) {
    this.roles = roles;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setCreationTimeUsecs(long creationTimeUsecs) {
    this.creationTimeUsecs = creationTimeUsecs;
  }

  public void setLastAccessTimeUsecs(long lastAccessTimeUsecs) {
    this.lastAccessTimeUsecs = lastAccessTimeUsecs;
  }

  public void setLastUpdatedByUser(String lastUpdatedByUser) {
    this.lastUpdatedByUser = lastUpdatedByUser;
  }

  public String toString() {
    return "UserDTO(profile=" + this.getProfile() + ", roles=" + this.getRoles() + ", enabled=" + this.isEnabled() + ", creationTimeUsecs=" + this.getCreationTimeUsecs() + ", lastAccessTimeUsecs=" + this.getLastAccessTimeUsecs() + ", lastUpdatedByUser=" + this.getLastUpdatedByUser() + ")";
  }

}
