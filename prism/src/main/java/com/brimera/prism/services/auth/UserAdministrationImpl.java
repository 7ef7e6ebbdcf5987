/*
 * Implements the user REST contract by delegating each operation to an injected command: a method
 * loads parameters into the command, calls execute, and returns getResult, wrapping any exception
 * in UserAdministrationException. Command instances live in fields set through setters and are
 * reused across calls, so parameters are set right before execute on the same instance. Each
 * public operation carries a @PreAuthorize role expression for Spring method security. Most
 * methods bracket their work with LogUtil logging whose end runs in a finally block. Enabling and
 * disabling share one command, and getUser is built on getAllUsers.
 */
package com.brimera.prism.services.auth;

import com.brimera.prism.commands.auth.AddUser;
import com.brimera.prism.commands.auth.ChangePassword;
import com.brimera.prism.commands.auth.DeleteUser;
import com.brimera.prism.commands.auth.EnableDisableUser;
import com.brimera.prism.commands.auth.GetLoggedInUser;
import com.brimera.prism.commands.auth.ListRoles;
import com.brimera.prism.commands.auth.ListUsers;
import com.brimera.prism.commands.auth.ResetPassword;
import com.brimera.prism.commands.auth.UpdateRoles;
import com.brimera.prism.commands.auth.UpdateUser;
import com.brimera.prism.commands.cluster.administration.GetInitialDetails;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.auth.ResetPwdRequestDTO;
import com.brimera.prism.dto.auth.UserChangePwdRequestDTO;
import com.brimera.prism.dto.auth.UserDTO;
import com.brimera.prism.dto.auth.UserProfileDTO;
import com.brimera.prism.dto.cluster.InitialDetailsDTO;
import com.brimera.prism.exception.auth.UserAdministrationException;
import com.brimera.prism.util.LogUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.PathParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;

public class UserAdministrationImpl implements UserAdministration {

  private static final Logger log = LoggerFactory.getLogger(UserAdministrationImpl.class);

  /**
   * Each field holds a command filled in by its setter; editUser and editUserProfile share
   * updateUser, and enableUser and disableUser share enableDisableUser.
   */
  private AddUser addUser;
  private ChangePassword changePassword;
  private DeleteUser deleteUser;
  private EnableDisableUser enableDisableUser;
  private UpdateRoles updateRoles;
  private ListUsers listUsers;
  private ListRoles listRoles;
  private UpdateUser updateUser;
  private ResetPassword resetPassword;
  private GetLoggedInUser getLoggedInUser;
  private GetInitialDetails getInitialDetails;


  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN', 'PRIV_EDIT_USER')")
  public UserDTO editUser(UserDTO user) throws UserAdministrationException {
    // Start and end logging pair up, and the finally block logs the end on both success and
    // failure.
    LogUtil.logMethodStart(log);
    try {
      // The username comes from the profile nested in the DTO; a null user or profile throws here,
      // inside the try, so it is wrapped like a command failure.
      log.debug("Request to update details of an existing user {} ", user.getProfile().getUsername());
      // Only the profile is handed to the command, so other UserDTO fields never reach updateUser.
      updateUser.setParameter(user.getProfile());
      updateUser.execute();
      return updateUser.getResult();
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN', 'PRIV_ADD_USER')")
  public UserDTO addUser(UserDTO user) throws UserAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to add a new user : {} ", user.getProfile().getUsername());
      // The password is read from the profile and passed as a separate argument alongside that
      // same profile.
      addUser.init(user.getProfile(), user.getProfile().getPassword());
      addUser.execute();
      return addUser.getResult();
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN', 'PRIV_LIST_USERS')")
  public Collection<UserDTO> getAllUsers(Collection<String> usernames) throws UserAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to list users in the system.");
      // The caller's collection goes straight to the command; getUser relies on this by passing a
      // one-element list.
      listUsers.init(usernames);
      listUsers.execute();
      return listUsers.getResult();
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN', 'PRIV_GET_USER')")
  public UserDTO getUser(String username) throws UserAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to describe the user {}", username);
      // Reuses getAllUsers with a single-name list, so for "admin" the command sees ["admin"] and
      // the first user returned is taken.
      Collection<UserDTO> result = getAllUsers(Collections.singletonList(username));
      // A missing user throws inside the try; the catch then wraps that exception in a second
      // UserAdministrationException, so this message appears on the cause.
      if (result.size() == 0)
        throw new UserAdministrationException("There is no user with the specified username, " + username);
      return result.iterator().next();
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER', 'ROLE_USER_ADMIN')")
  public UserDTO getLoggedInUser() throws UserAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to describe the logged-in user.");
      // No parameter is set, so the command itself determines which user is logged in.
      getLoggedInUser.execute();
      return getLoggedInUser.getResult();
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER', 'ROLE_USER_ADMIN')")
  public InitialDetailsDTO getInitialDetails() throws UserAdministrationException {
    // No LogUtil start or end logging surrounds this call, unlike most other operations.
    try {
      getInitialDetails.execute();
      return getInitialDetails.getResult();
    } catch (Exception ex) {
      throw new UserAdministrationException(ex);
    }
  }

  /**
   * The role list adds ROLE_CLUSTER_VIEWER, so viewers may call this as well as administrators.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN', 'PRIV_EDIT_USER', 'ROLE_CLUSTER_VIEWER')")
  public PrimitiveDTO<Boolean> changeUserPassword(UserChangePwdRequestDTO chnPwdRegDTO) throws UserAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request from the logged-in user to change password.");
      // Only the old and new passwords are passed, so the target user is not taken from the
      // request; the command's bare result is wrapped for the response.
      changePassword.init(chnPwdRegDTO.getOldPassword(), chnPwdRegDTO.getNewPassword());
      changePassword.execute();
      return PrimitiveDTO.wrap(changePassword.getResult());
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN', 'PRIV_EDIT_USER')")
  public UserDTO editUserProfile(String userName, UserProfileDTO userProfile)
    throws UserAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to update details of an existing user {} ", userName);
      // The path name overwrites whatever username the body holds, so a profile sent to
      // /users/ops/profile always updates ops; the caller's DTO object is changed in place.
      userProfile.setUsername(userName);
      updateUser.setParameter(userProfile);
      updateUser.execute();
      return updateUser.getResult();
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN', 'PRIV_ENABLE_USER')")
  public UserDTO enableDisableUser(String username, PrimitiveDTO<Boolean> enable) throws UserAdministrationException {
    // getValue() unboxes to boolean: true goes to enableUser and false to disableUser; a null
    // value throws NullPointerException before any try, so that exception is not wrapped.
    if (enable.getValue())
      return enableUser(username);
    else
      return disableUser(username);
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN')")
  public PrimitiveDTO<Boolean> resetPassword(ResetPwdRequestDTO resetPwdRequestDTO) throws UserAdministrationException {
    try {
      log.debug("Request to reset the password of the user {} ", resetPwdRequestDTO.getUsername());
      resetPassword.setParameter(resetPwdRequestDTO);
      resetPassword.execute();
      // This command's getResult already yields a PrimitiveDTO, so unlike deleteUser no wrapping
      // happens here.
      return resetPassword.getResult();
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN', 'PRIV_ADD_ROLES')")
  public UserDTO setRoles(String username, List<String> roles) throws UserAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to grant roles {} to user {} ", roles, username);
      // The username and the role list go together in one init call, in the order given, before
      // execute.
      updateRoles.init(username, roles);
      updateRoles.execute();
      return updateRoles.getResult();
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN', 'PRIV_DELETE_USER')")
  public PrimitiveDTO<Boolean> deleteUser(String username) throws UserAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to delete the user {} ", username);
      deleteUser.setParameter(username);
      deleteUser.execute();
      // The command returns a bare value that is wrapped into PrimitiveDTO, as in
      // changeUserPassword.
      return PrimitiveDTO.wrap(deleteUser.getResult());
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  private UserDTO enableUser(@PathParam("name") String username) throws UserAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to enable the user {} ", username);
      // Passing true selects enabling on the shared enableDisableUser command; disableUser passes
      // false to the same instance.
      enableDisableUser.init(username, true);
      enableDisableUser.execute();
      return enableDisableUser.getResult();
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  private UserDTO disableUser(String username) throws UserAdministrationException {
    LogUtil.logMethodStart(log);
    try {
      log.debug("Request to disable the user {} ", username);
      enableDisableUser.init(username, false);
      enableDisableUser.execute();
      return enableDisableUser.getResult();
    } catch (Exception e) {
      throw new UserAdministrationException(e);
    } finally {
      LogUtil.logMethodEnd(log);
    }
  }

  /**
   * Setters are how the container injects commands, and each must be called before the matching
   * operation is used.
   */
  public void setAddUser(AddUser addUser) {
    this.addUser = addUser;
  }

  public void setChangePassword(ChangePassword changePassword) {
    this.changePassword = changePassword;
  }

  public void setDeleteUser(DeleteUser deleteUser) {
    this.deleteUser = deleteUser;
  }

  public void setEnableDisableUser(EnableDisableUser enableDisableUser) {
    this.enableDisableUser = enableDisableUser;
  }

  public void setUpdateRoles(UpdateRoles updateRoles) {
    this.updateRoles = updateRoles;
  }

  public void setListUsers(ListUsers listUsers) {
    this.listUsers = listUsers;
  }

  public void setListRoles(ListRoles listRoles) {
    this.listRoles = listRoles;
  }

  public void setUpdateUser(UpdateUser updateUser) {
    this.updateUser = updateUser;
  }

  public void setResetPassword(ResetPassword resetPassword) {
    this.resetPassword = resetPassword;
  }

  public void setGetLoggedInUser(GetLoggedInUser getLoggedInUser) {
    this.getLoggedInUser = getLoggedInUser;
  }

  public void setGetInitialDetails(GetInitialDetails getInitialDetails) {
    this.getInitialDetails = getInitialDetails;
  }
}
