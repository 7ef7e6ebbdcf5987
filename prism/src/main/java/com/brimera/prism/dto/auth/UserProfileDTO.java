package com.brimera.prism.dto.auth;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Who a user is. The password is only ever sent in; it is never returned.
 */
@Getter
@Setter
@ToString(exclude = "password")
public class UserProfileDTO {

  private String username;

  private String firstName;

  private String lastName;

  private String emailId;

  private String password;
}
