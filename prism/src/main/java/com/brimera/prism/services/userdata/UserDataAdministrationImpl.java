/*
 * Serves the user_data and system_data endpoints by handing each call to one of four injected
 * command objects. Each command is used in a fixed order: set its inputs with init or
 * setParameter, call execute, then read getResult. The user and system variants share the same
 * command instances; system calls pass a true flag to init, and user list queries pass false. The
 * by-key lookups run the list query with a null type and keep the first match. Exceptions raised
 * inside the command calls are rethrown as UserDataAdministrationException.
 */
package com.brimera.prism.services.userdata;

import com.brimera.prism.commands.userdata.AddUserData;
import com.brimera.prism.commands.userdata.DeleteUserData;
import com.brimera.prism.commands.userdata.GetUserData;
import com.brimera.prism.commands.userdata.UpdateUserData;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.userdata.UserDataDTO;
import com.brimera.prism.exception.userdata.UserDataAdministrationException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class UserDataAdministrationImpl implements UserDataAdministration {

  /**
   * These command fields stay null until the setters at the end of the class inject them. Every
   * endpoint method in this instance goes through the same four objects, setting their inputs
   * right before execute and reading getResult right after it.
   */
  private AddUserData addUserData;
  private UpdateUserData updateUserData;
  private DeleteUserData deleteUserData;
  private GetUserData getUserData;

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public List<UserDataDTO> getUserData(String key, UserDataDTO.DataType userDataType) throws UserDataAdministrationException {
    try {
      // The false third argument selects user data; getSystemData calls init on this same command
      // with true. A null key or type is forwarded as given.
      getUserData.init(key, userDataType, false);
      getUserData.execute();
      return getUserData.getResult();
    } catch (Exception e) {
      // The catch covers checked and unchecked exceptions from init, execute and getResult, so
      // callers only ever see UserDataAdministrationException from this method.
      throw new UserDataAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public UserDataDTO getUserDataByKey(String key) throws UserDataAdministrationException {
    // The type is passed as null so only the key narrows the query. If several entries match, only
    // index 0 is returned. An empty list throws; for example, key "theme" yields "Failed to find
    // user data with key 'theme'".
    List<UserDataDTO> userDataDTOs = getUserData(key, null);
    if (userDataDTOs.size() <= 0) {
      throw new UserDataAdministrationException("Failed to find user data with key '" + key + "'");
    }

    return userDataDTOs.get(0);
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public PrimitiveDTO<String> getUserDataValueByKey(String key) throws UserDataAdministrationException {
    List<UserDataDTO> userDataDTOs = getUserData(key, null);
    if (userDataDTOs.size() <= 0) {
      throw new UserDataAdministrationException("Failed to find user data with key '" + key + "'");
    }

    // Uses the same empty check as getUserDataByKey, then returns only getValue() of the first
    // match, wrapped for JSON.
    return PrimitiveDTO.wrap(userDataDTOs.get(0).getValue());
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public UserDataDTO addUserData(UserDataDTO userDataDTO) throws UserDataAdministrationException {
    try {
      // The user-scope add configures the command through setParameter, whereas addSystemData
      // calls init with a true flag.
      addUserData.setParameter(userDataDTO);
      addUserData.execute();
      return addUserData.getResult();
    } catch (Exception e) {
      throw new UserDataAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public UserDataDTO updateUserData(UserDataDTO userDataDTO) throws UserDataAdministrationException {
    try {
      updateUserData.setParameter(userDataDTO);
      updateUserData.execute();
      return updateUserData.getResult();
    } catch (Exception e) {
      throw new UserDataAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public PrimitiveDTO deleteUserData(String key) throws UserDataAdministrationException {
    try {
      // Deletion by key returns the command's result wrapped in a PrimitiveDTO, as the interface
      // declares with its Boolean type.
      deleteUserData.setParameter(key);
      deleteUserData.execute();
      return PrimitiveDTO.wrap(deleteUserData.getResult());
    } catch (Exception e) {
      throw new UserDataAdministrationException(e);
    }
  }

  @Override
  public List<UserDataDTO> getSystemData(String key, UserDataDTO.DataType userDataType)
    throws UserDataAdministrationException {
    try {
      // The true flag is the only difference from getUserData; otherwise the command is configured
      // and read in the same way.
      getUserData.init(key, userDataType, true);
      getUserData.execute();
      return getUserData.getResult();
    } catch (Exception e) {
      throw new UserDataAdministrationException(e);
    }
  }

  @Override
  public UserDataDTO getSystemDataByKey(String key) throws UserDataAdministrationException {
    // Same lookup as getUserDataByKey but over system data: null type, first match returned,
    // exception when nothing matches.
    List<UserDataDTO> userDataDTOs = getSystemData(key, null);
    if (userDataDTOs.size() <= 0) {
      throw new UserDataAdministrationException("Failed to find user data with key '" + key + "'");
    }

    return userDataDTOs.get(0);
  }

  @Override
  public PrimitiveDTO<String> getSystemDataValueByKey(String key) throws UserDataAdministrationException {
    List<UserDataDTO> userDataDTOs = getSystemData(key, null);
    if (userDataDTOs.size() <= 0) {
      throw new UserDataAdministrationException("Failed to find user data with key '" + key + "'");
    }

    return PrimitiveDTO.wrap(userDataDTOs.get(0).getValue());
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public UserDataDTO addSystemData(UserDataDTO userData) throws UserDataAdministrationException {
    try {
      addUserData.init(userData, true);
      addUserData.execute();
      return addUserData.getResult();
    } catch (Exception e) {
      throw new UserDataAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public UserDataDTO updateSystemData(UserDataDTO userData) throws UserDataAdministrationException {
    try {
      updateUserData.init(userData, true);
      updateUserData.execute();
      return updateUserData.getResult();
    } catch (Exception e) {
      throw new UserDataAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> deleteSystemData(String key) throws UserDataAdministrationException {
    try {
      // Unlike deleteUserData, which uses setParameter, this method uses init with true to target
      // system data.
      deleteUserData.init(key, true);
      deleteUserData.execute();
      return PrimitiveDTO.wrap(deleteUserData.getResult());
    } catch (Exception e) {
      throw new UserDataAdministrationException(e);
    }
  }

  /**
   * This and the following three setters inject the commands, and each must run before any
   * endpoint method that uses its command.
   */
  public void setAddUserData(AddUserData addUserData) {
    this.addUserData = addUserData;
  }

  public void setUpdateUserData(UpdateUserData updateUserData) {
    this.updateUserData = updateUserData;
  }

  public void setDeleteUserData(DeleteUserData deleteUserData) {
    this.deleteUserData = deleteUserData;
  }

  public void setGetUserData(GetUserData getUserData) {
    this.getUserData = getUserData;
  }
}
