/*
 * Mutable holder for a user DTO, two Boolean flags and an integer list. Values go in through
 * setters and come back through getters unchanged, with no checks.
 */
package com.brimera.prism.dto.cluster;

import com.brimera.prism.dto.auth.UserDTO;

import java.util.List;

public class InitialDetailsDTO {
  private UserDTO userDTO;
  /**
   * Starts as true, so a caller that never sets it reads true. multicluster has no default and
   * reads null until set.
   */
  private Boolean local = true;
  private List<Integer> ff;
  private Boolean multicluster;

  public UserDTO getUserDTO() {
    return userDTO;
  }

  public Boolean getLocal() {
    return local;
  }

  public List<Integer> getFf() {
    return ff;
  }

  public Boolean getMulticluster() {
    return multicluster;
  }

  public void setUserDTO(UserDTO userDTO) {
    this.userDTO = userDTO;
  }

  public void setLocal(Boolean local) {
    this.local = local;
  }

  public void setFf(List<Integer> ff) {
    this.ff = ff;
  }

  public void setMulticluster(Boolean multicluster) {
    this.multicluster = multicluster;
  }
}
