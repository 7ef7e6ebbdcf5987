package com.brimera.prism.dto.auth;

import lombok.Getter;
import lombok.Setter;

/**
 * The logged-in user's request to change its own password: the current one and the new one.
 */
@Getter
@Setter
public class UserChangePwdRequestDTO {

  private String oldPassword;

  private String newPassword;
}
