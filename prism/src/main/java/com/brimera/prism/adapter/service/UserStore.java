package com.brimera.prism.adapter.service;

import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.dto.auth.UserDTO;
import com.brimera.util.base.CommandException;
import com.google.common.base.Optional;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.Stat;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.context.ApplicationListener;
import org.springframework.security.authentication.event.AuthenticationSuccessEvent;

/**
 * prism's local users, one znode per user under USERS_ZNODE holding the UserDTO as JSON. The
 * profile's password field holds the password's BCrypt hash, never the password itself. Each
 * time a local user authenticates, its last access time is recorded.
 */
public class UserStore implements ApplicationListener<AuthenticationSuccessEvent> {

  public static final String USERS_ZNODE = "/appliance/logical/prism/users";

  private static final int MAX_UPDATE_ATTEMPTS = 10;

  private static final ObjectMapper MAPPER = new ObjectMapper()
      .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  /** A change to a stored user; it may refuse by throwing. */
  public interface Change {
    void apply(UserDTO user) throws CommandException;
  }

  private final ICloseDisabledZkConnection zkClient;

  public UserStore(ICloseDisabledZkConnection zkClient) {
    this.zkClient = zkClient;
  }

  /** The stored user, or absent when there is no such user. */
  public Optional<UserDTO> get(String username) {
    return Optional.fromNullable(read(username, new Stat()));
  }

  /** Every stored user. */
  public List<UserDTO> list() throws CommandException {
    List<UserDTO> users = new ArrayList<>();
    try {
      for (String username : zkClient.getChildren(USERS_ZNODE)) {
        users.addAll(get(username).asSet());
      }
    } catch (KeeperException.NoNodeException e) {
      // No user was ever stored.
    } catch (Exception e) {
      throw failure("list users", e);
    }
    return users;
  }

  /** Stores a new user; refuses a name already taken. */
  public void create(UserDTO user) throws CommandException {
    String username = user.getProfile().getUsername();
    try {
      zkClient.create(path(username), MAPPER.writeValueAsBytes(user),
          ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
    } catch (KeeperException.NodeExistsException e) {
      throw new CommandException("A user named " + username + " already exists");
    } catch (Exception e) {
      throw failure("store user " + username, e);
    }
  }

  /**
   * Applies change to the stored user and writes it back, unless the user changed in between: then
   * the change is applied again to the newer record. Returns the stored user.
   */
  public UserDTO update(String username, Change change) throws CommandException {
    try {
      for (int attempt = 0; attempt < MAX_UPDATE_ATTEMPTS; attempt++) {
        Stat stat = new Stat();
        UserDTO user = read(username, stat);
        if (user == null) {
          throw noSuchUser(username);
        }
        change.apply(user);
        try {
          zkClient.setData(path(username), MAPPER.writeValueAsBytes(user), stat.getVersion());
          return user;
        } catch (KeeperException.BadVersionException e) {
          // Someone else wrote in between: start again from their record.
        }
      }
    } catch (KeeperException.NoNodeException e) {
      throw noSuchUser(username);
    } catch (CommandException e) {
      throw e;
    } catch (Exception e) {
      throw failure("update user " + username, e);
    }
    throw new CommandException("User " + username + " kept changing; try again");
  }

  @Override
  public void onApplicationEvent(AuthenticationSuccessEvent event) {
    String username = event.getAuthentication().getName();
    if (get(username).isPresent()) {
      try {
        update(username, user -> user.setLastAccessTimeUsecs(System.currentTimeMillis() * 1000));
      } catch (CommandException e) {
        // The login stands although its time could not be recorded (the user went away meanwhile).
      }
    }
  }

  public void delete(String username) throws CommandException {
    try {
      zkClient.delete(path(username), -1);
    } catch (KeeperException.NoNodeException e) {
      throw noSuchUser(username);
    } catch (Exception e) {
      throw failure("delete user " + username, e);
    }
  }

  /** The stored user with its znode's stat, or null when there is no such user. */
  private UserDTO read(String username, Stat stat) {
    try {
      byte[] data = zkClient.getData(path(username), stat);
      return MAPPER.readValue(data, 0, data.length, UserDTO.class);
    } catch (KeeperException.NoNodeException e) {
      return null;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException(e);
    } catch (IOException e) {
      throw new IllegalStateException("Malformed user record " + username, e);
    } catch (Exception e) {
      throw new IllegalStateException("Failed to read user " + username, e);
    }
  }

  private static CommandException noSuchUser(String username) {
    return new CommandException("There is no user with the username " + username);
  }

  private static CommandException failure(String what, Exception e) {
    if (e instanceof InterruptedException) {
      Thread.currentThread().interrupt();
    }
    return new CommandException("Failed to " + what + ": " + e.getMessage(), e);
  }

  static String path(String username) {
    return USERS_ZNODE + "/" + username;
  }
}
