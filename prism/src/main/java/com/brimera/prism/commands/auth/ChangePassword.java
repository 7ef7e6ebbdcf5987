/*
 * Changes the calling user's password. Both passwords are required, and the new one is hashed
 * before the stored record is touched. Inside update, the old password is matched against the
 * stored hash before that hash is replaced.
 */
package com.brimera.prism.commands.auth;

import com.brimera.prism.dto.auth.UserChangePwdRequestDTO;
import com.brimera.prism.exception.auth.AuthenticationChallengeFailureException;
import com.brimera.util.base.CommandException;

/**
 * Changes the logged-in user's own password, once the old password is confirmed.
 */
public class ChangePassword extends UserCommand<UserChangePwdRequestDTO, Boolean> {

  public void init(String oldPassword, String newPassword) {
    UserChangePwdRequestDTO request = new UserChangePwdRequestDTO();
    request.setOldPassword(oldPassword);
    request.setNewPassword(newPassword);
    setParameter(request);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    String oldPassword = mandatory(getParameter().getOldPassword(), "The old password");
    String hash = passwordEncoder.encode(mandatory(getParameter().getNewPassword(),
        "The new password"));
    update(caller(), user -> {
      // A wrong old password throws from inside the update callback, wrapped around an
      // AuthenticationChallengeFailureException, so the new hash is never set.
      if (!passwordEncoder.matches(oldPassword, user.getProfile().getPassword())) {
        throw new CommandException(
            new AuthenticationChallengeFailureException("The old password is wrong"));
      }
      user.getProfile().setPassword(hash);
    });
    return true;
  }
}
