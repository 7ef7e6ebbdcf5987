/*
 * Turns a list request's username filter into a commons-collections Predicate. The conditions are
 * joined with AllPredicate, so a user must match each one.
 */
package com.brimera.prism.dto.auth;

import com.brimera.prism.common.auth.PredicateOnUsername;
import com.brimera.prism.dto.base.ListQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AllPredicate;

public class UserListFilterDTO implements Serializable, ListQuery {

  private Collection<String> usernames;

  @Override
  public Predicate createPredicate() {
    Collection<Predicate> predicates = new ArrayList<>();
    // Null and empty collections both add no condition, so an empty username list means no
    // filtering by name rather than matching nobody.
    if (usernames != null && usernames.size() > 0) {
      predicates.add(PredicateOnUsername.in(usernames));
    }
    return AllPredicate.getInstance(predicates);
  }

  public static UserListFilterDTO fromString(String jsonRepresentation) {
    // The given representation is ignored; an empty filter is returned.
    return new UserListFilterDTO();
  }

  public Collection<String> getUsernames() {
    return usernames;
  }

  public void setUsernames(Collection<String> usernames) {
    this.usernames = usernames;
  }

  public String toString() {
    return "UserListFilterDTO(usernames=" + this.getUsernames() + ")";
  }

}
