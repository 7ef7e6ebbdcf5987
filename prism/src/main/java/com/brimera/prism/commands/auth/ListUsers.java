/*
 * Lists every stored user, keeps the ones the filter's predicate accepts, and strips each password
 * hash before returning the same list.
 */
package com.brimera.prism.commands.auth;

import com.brimera.prism.dto.auth.UserDTO;
import com.brimera.prism.dto.auth.UserListFilterDTO;
import com.brimera.util.base.CommandException;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Lists the local users: all of them, or those named when names are given.
 */
public class ListUsers extends UserCommand<UserListFilterDTO, Collection<UserDTO>> {

  /**
   * init or setParameter must supply a filter before execution, because doExecute calls
   * createPredicate on it.
   */
  public void init(Collection<String> usernames) {
    UserListFilterDTO filter = new UserListFilterDTO();
    filter.setUsernames(usernames);
    setParameter(filter);
  }

  @Override
  protected Collection<UserDTO> doExecute() throws CommandException {
    List<UserDTO> users = userStore.list();
    // CollectionUtils.filter removes rejected users from the list in place, so the list returned
    // by the store must be modifiable.
    CollectionUtils.filter(users, getParameter().createPredicate());
    users.forEach(UserCommand::withoutPassword);
    return users;
  }
}
