/*
 * Inside one modify call, checks the new pool's name, gives it the next id, lets apply set its
 * threshold and disks, and only then appends it. apply resolves each named disk by id. With force,
 * it takes each disk out of any other pool that holds it; without force, such a disk aborts the
 * change.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.StoragePoolDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Disk;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.StoragePool;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a storage pool of disks of the cluster. Its name must be valid and not taken; a disk in
 * another pool is refused unless forced, when it leaves that pool.
 */
public class AddStoragePool extends StorageConfigCommand<StoragePoolDTO> {

  /**
   * Set by init along with the pool; it chooses between refusing disks held by other pools and
   * moving them.
   */
  private boolean force;

  public void init(StoragePoolDTO pool, boolean force) {
    setParameter(pool);
    this.force = force;
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    StoragePoolDTO pool = getParameter();
    modify(config -> {
      checkName(pool.getName(), EntityType.STORAGE_POOL,
          config.getStoragePoolListList().stream().map(StoragePool::getStoragePoolName));
      StoragePool.Builder added = StoragePool.newBuilder().setStoragePoolId(nextId(config))
          .setStoragePoolName(pool.getName());
      // Runs before the pool is appended, so the loop over the existing pools in apply never meets
      // the new one.
      apply(pool, added, config, force);
      config.addStoragePoolList(added);
    });
    return true;
  }

  /** Sets on a pool the disks and threshold the DTO gives (those left null stay as they are). */
  static void apply(StoragePoolDTO dto, StoragePool.Builder pool, ConfigurationProto.Builder config,
                    boolean force) throws ValidationException {
    Integer threshold = dto.getIlmDownMigratePctThreshold();
    // Valid values run from 0 to 100 inclusive; null leaves the pool's threshold unchanged.
    if (threshold != null && (threshold < 0 || threshold > 100)) {
      throw new ValidationException(
          "The ILM down-migrate threshold is a percentage, not " + threshold);
    } else if (threshold != null) {
      pool.setIlmDownMigratePctThreshold(threshold);
    }
    // No disk list leaves the pool's disks as they are; an empty list clears them.
    if (dto.getDisks() == null) {
      return;
    }
    List<Long> disks = new ArrayList<>();
    for (String disk : dto.getDisks()) {
      long id = config.getDiskList(byId(config.getDiskListList(), Disk::getDiskId, disk,
          EntityType.DISK)).getDiskId();
      for (StoragePool.Builder other : config.getStoragePoolListBuilderList()) {
        // The pool being changed is skipped by id, so its own disks are not treated as taken; -1
        // marks no match.
        int index = other.getStoragePoolId() == pool.getStoragePoolId() ? -1
            : other.getDiskIdList().indexOf(id);
        if (index >= 0 && !force) {
          throw new ValidationException("Disk " + id + " is in storage pool '"
              + other.getStoragePoolName() + "'");
        } else if (index >= 0) {
          List<Long> left = new ArrayList<>(other.getDiskIdList());
          // index is an int, so this removes by position, not by the Long value.
          left.remove(index);
          other.clearDiskId().addAllDiskId(left);
        }
      }
      // Duplicates collapse into one: disks ["5", "5"] give [5].
      if (!disks.contains(id)) {
        disks.add(id);
      }
    }
    pool.clearDiskId().addAllDiskId(disks);
  }
}
