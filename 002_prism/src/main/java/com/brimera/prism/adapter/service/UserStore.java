package com.brimera.prism.adapter.service;

import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.dto.auth.UserDTO;
import com.google.common.base.Optional;

import java.io.IOException;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.Stat;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * prism's local users, one znode per user under USERS_ZNODE holding the UserDTO as JSON. The
 * profile's password field holds the password's BCrypt hash, never the password itself.
 */
public class UserStore {

  public static final String USERS_ZNODE = "/appliance/logical/prism/users";

  private static final ObjectMapper MAPPER = new ObjectMapper()
      .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  private final ICloseDisabledZkConnection zkClient;

  public UserStore(ICloseDisabledZkConnection zkClient) {
    this.zkClient = zkClient;
  }

  /** The stored user, or absent when there is no such user. */
  public Optional<UserDTO> get(String username) {
    try {
      byte[] data = zkClient.getData(path(username), new Stat());
      return Optional.of(MAPPER.readValue(data, 0, data.length, UserDTO.class));
    } catch (KeeperException.NoNodeException e) {
      return Optional.absent();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException(e);
    } catch (IOException e) {
      throw new IllegalStateException("Malformed user record " + username, e);
    } catch (Exception e) {
      throw new IllegalStateException("Failed to read user " + username, e);
    }
  }

  static String path(String username) {
    return USERS_ZNODE + "/" + username;
  }
}
