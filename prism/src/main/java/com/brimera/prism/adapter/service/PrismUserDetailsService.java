/*
 * Builds Spring Security's UserDetails from a UserStore record. It looks the user up by name and
 * fails when the user is absent. It maps each role string to an authority and passes the stored
 * hash and enabled flag through, so Spring does the password check and the disabled-account
 * refusal.
 */
package com.brimera.prism.adapter.service;

import com.brimera.prism.dto.auth.UserDTO;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Spring Security's view of prism's user store: a caller authenticates as a stored user, with its
 * password hash, enabled flag and roles.
 */
public class PrismUserDetailsService implements UserDetailsService {

  private final UserStore userStore;

  public PrismUserDetailsService(UserStore userStore) {
    this.userStore = userStore;
  }

  @Override
  public UserDetails loadUserByUsername(String username) {
    Optional<UserDTO> user = userStore.get(username);
    if (!user.isPresent()) {
      // Spring Security treats this exception as a failed login rather than a server error.
      throw new UsernameNotFoundException("No user " + username);
    }
    List<GrantedAuthority> authorities = new ArrayList<>();
    // A record with null roles gives a user with no authorities instead of failing.
    if (user.get().getRoles() != null) {
      for (String role : user.get().getRoles()) {
        authorities.add(new SimpleGrantedAuthority(role));
      }
    }
    // The three true arguments fill User's accountNonExpired, credentialsNonExpired and
    // accountNonLocked, so only the enabled flag can block a stored user.
    return new User(username, user.get().getProfile().getPassword(), user.get().isEnabled(),
        true, true, true, authorities);
  }
}
