package com.brimera.prism.dto.auth;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An administrator's request to give a user a new password.
 */
@Getter
@Setter
@ToString(exclude = "newPassword")
public class ResetPwdRequestDTO {

  private String username;

  private String newPassword;
}
