/*
 * Hashes the new password with the password encoder and stores it on the named user through
 * update, which also records the caller as last updater.
 */
package com.brimera.prism.commands.auth;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.auth.ResetPwdRequestDTO;
import com.brimera.util.base.CommandException;

/**
 * An administrator gives a user a new password, without knowing the old one.
 */
public class ResetPassword extends UserCommand<ResetPwdRequestDTO, PrimitiveDTO<Boolean>> {

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    ResetPwdRequestDTO request = mandatory(getParameter(), "The request");
    // The new password is checked and hashed before the username is checked, so a request missing
    // both reports the password.
    String hash = passwordEncoder.encode(mandatory(request.getNewPassword(), "The new password"));
    update(mandatory(request.getUsername(), "The username"),
        user -> user.getProfile().setPassword(hash));
    return PrimitiveDTO.wrap(true);
  }
}
