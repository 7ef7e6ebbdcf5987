package com.brimera.prism.adapter.service;

import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.base.zk.IZeusNodeManagingZk;
import com.brimera.prism.base.zk.ProtobufZNodeManagementException;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.google.protobuf.InvalidProtocolBufferException;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.Stat;

/**
 * The cluster configuration ("zeus"). Bound to ZooKeeper, it reads the configuration from its
 * znode on every call and writes it back only if the znode did not change in between; built
 * from a configuration (Builder), it holds that configuration alone.
 */
public class ZeusConfigurationImpl implements IZeusNodeManagingZk<ConfigurationProto> {

  public static final String ZEUS_CONFIG_ZNODE = "/appliance/physical/configuration";

  private static final int MAX_UPDATE_ATTEMPTS = 10;

  /** A change to the configuration; it may refuse by throwing. */
  public interface Change {
    void apply(ConfigurationProto.Builder config) throws CommandException;
  }

  /** Holds a configuration received from elsewhere, for instance from another cluster. */
  public static class Builder {
    private final ConfigurationProto config;

    public Builder(ConfigurationProto config) {
      this.config = config;
    }

    public ZeusConfigurationImpl build() {
      return new ZeusConfigurationImpl(null, config);
    }
  }

  private final ICloseDisabledZkConnection zkClient;
  private final ConfigurationProto heldConfig;

  public ZeusConfigurationImpl(ICloseDisabledZkConnection zkClient) {
    this(zkClient, null);
  }

  private ZeusConfigurationImpl(ICloseDisabledZkConnection zkClient, ConfigurationProto config) {
    this.zkClient = zkClient;
    this.heldConfig = config;
  }

  @Override
  public ConfigurationProto get() throws InterruptedException, ProtobufZNodeManagementException {
    if (heldConfig != null) {
      return heldConfig;
    }
    return read(new Stat());
  }

  /**
   * Applies change to the current configuration and stores the outcome, bumping its logical
   * timestamp. When another writer got in first, the change is applied again to the newer
   * configuration.
   */
  public ConfigurationProto modify(Change change) throws CommandException {
    checkBound();
    try {
      for (int attempt = 0; attempt < MAX_UPDATE_ATTEMPTS; attempt++) {
        Stat stat = new Stat();
        ConfigurationProto.Builder config = read(stat).toBuilder();
        change.apply(config);
        config.setLogicalTimestamp(config.getLogicalTimestamp() + 1);
        ConfigurationProto updated = config.build();
        try {
          zkClient.setData(ZEUS_CONFIG_ZNODE, updated.toByteArray(), stat.getVersion());
          return updated;
        } catch (KeeperException.BadVersionException e) {
          // Someone else wrote in between: start again from their configuration.
        }
      }
      throw new CommandException("The cluster configuration kept changing; try again");
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new CommandException(e);
    } catch (CommandException e) {
      throw e;
    } catch (Exception e) {
      throw new CommandException("Failed to update the cluster configuration: " + e, e);
    }
  }

  /** Replaces the whole configuration, whatever its current version. */
  @Override
  public boolean update(final ConfigurationProto node)
      throws InterruptedException, ProtobufZNodeManagementException {
    try {
      modify(config -> {
        ConfigurationProto current = config.build();
        config.clear().mergeFrom(node);
        if (current.getLogicalTimestamp() > node.getLogicalTimestamp()) {
          config.setLogicalTimestamp(current.getLogicalTimestamp());
        }
      });
      return true;
    } catch (CommandException e) {
      Throwable cause = e.getCause();
      if (cause instanceof InterruptedException) {
        Thread.interrupted();
        throw (InterruptedException) cause;
      }
      if (cause instanceof ProtobufZNodeManagementException) {
        throw (ProtobufZNodeManagementException) cause;
      }
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean create(ConfigurationProto node)
      throws InterruptedException, ProtobufZNodeManagementException {
    checkBound();
    try {
      zkClient.create(ZEUS_CONFIG_ZNODE, node.toByteArray(), ZooDefs.Ids.OPEN_ACL_UNSAFE,
          CreateMode.PERSISTENT);
      return true;
    } catch (KeeperException.NodeExistsException e) {
      throw new ProtobufZNodeManagementException.NodeExistsException();
    } catch (InterruptedException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean createOrUpdate(ConfigurationProto node)
      throws InterruptedException, ProtobufZNodeManagementException {
    try {
      return create(node);
    } catch (ProtobufZNodeManagementException.NodeExistsException e) {
      return update(node);
    }
  }

  private ConfigurationProto read(Stat stat)
      throws InterruptedException, ProtobufZNodeManagementException {
    checkBound();
    try {
      return ConfigurationProto.parseFrom(zkClient.getData(ZEUS_CONFIG_ZNODE, stat));
    } catch (KeeperException.NoNodeException e) {
      throw new ProtobufZNodeManagementException.NoNodeException(e);
    } catch (InvalidProtocolBufferException e) {
      throw new RuntimeException("Malformed cluster configuration", e);
    } catch (InterruptedException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private void checkBound() {
    if (zkClient == null) {
      throw new IllegalStateException("A held configuration is not stored in ZooKeeper");
    }
  }
}
