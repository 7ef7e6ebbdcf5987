/*
 * Lets command subclasses read arithmos entities as DTOs. entity() and entities() fetch proto
 * messages through arithmosService. attributes() flattens a message's fields and generic
 * attributes into lists of string values by name. toDto() maps each name through Kind.property
 * into a nested map, adds the stats from stats(), and lets Jackson build the DTO. withUsage() then
 * fills curator usage figures into container and storage pool DTOs. Kind holds, for each entity
 * type, the DTO class, the lookup and the attribute-to-property table, built once when the class
 * loads.
 */
package com.brimera.prism.commands;

import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosEntityProto.Type;
import com.brimera.arithmos.ifc.ArithmosTypeProto.GenericAttribute;
import com.brimera.arithmos.ifc.ArithmosTypeProto.GenericStat;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.QueryUsageStatsRet.DedupUsageStats;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.QueryUsageStatsRet.UsageStats;
import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.dto.appliance.configuration.ClusterDTO;
import com.brimera.prism.dto.appliance.configuration.ContainerDTO;
import com.brimera.prism.dto.appliance.configuration.DiskDTO;
import com.brimera.prism.dto.appliance.configuration.NodeDTO;
import com.brimera.prism.dto.appliance.configuration.StoragePoolDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.prism.dto.appliance.configuration.VirtualDiskDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.stats.StorageStatsDTO;
import com.brimera.prism.dto.stats.VMDTO;
import com.brimera.prism.exception.ArithmosException;
import com.brimera.prism.exception.CuratorException;
import com.brimera.prism.service.ArithmosService;
import com.brimera.prism.service.ArithmosServiceImpl;
import com.brimera.prism.service.ClusterServices;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.Setter;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Base of the commands that read entities and stats from arithmos (bean "arithmosService"). An
 * entity there is an id, its own fields, generic attributes and its latest stats; it becomes the
 * DTO of its kind by matching each attribute to the DTO property of the same name, ignoring case
 * and underscores (and the kind's own prefix: a container's "container_name" is its name).
 */
public abstract class ArithmosCommand<P, R> extends AbstractCommand<P, R> {

  /**
   * Ignores map keys that the DTO has no property for, and accepts a single value where a list is
   * expected: a storage pool with one disk_id yields a plain string under disks, which still
   * becomes a one-element list.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper()
      .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
      .configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

  /**
   * Used by entity() and entities(); set through the Lombok-generated setter.
   */
  @Setter
  protected ArithmosServiceImpl arithmosService;

  /**
   * Read only by entityId, to get the cluster's own uuid.
   */
  @Setter
  protected ZeusConfigurationImpl zeusConfiguration;

  /** Reads one entity of a kind by id. */
  private interface Lookup {
    /**
     * Filled with ArithmosService method references; an empty Optional means arithmos has no
     * entity with that id.
     */
    Optional<? extends Message> get(ArithmosService service, String id) throws ArithmosException;
  }

  /**
   * The entity types arithmos keeps, named as EntityType names them (HOST is NODE), with the DTO
   * each one is shown as, the DTO property holding the id and attributes named otherwise there
   * ("a.b" is the property b of the DTO's member a).
   */
  public enum Kind {
    /**
     * The arguments are the arithmos type, DTO class, id property and lookup, then attribute and
     * property names in pairs, so NODE maps node_position into the name of its position member.
     */
    CLUSTER(Type.kCluster, ClusterDTO.class, "id", ArithmosService::getCluster),
    NODE(Type.kNode, NodeDTO.class, "serviceVMId", ArithmosService::getNode,
        "node_position", "position.name"),
    DISK(Type.kDisk, DiskDTO.class, "id", ArithmosService::getDisk),
    STORAGE_POOL(Type.kStoragePool, StoragePoolDTO.class, "id", ArithmosService::getStoragePool,
        "disk_id", "disks"),
    CONTAINER(Type.kContainer, ContainerDTO.class, "id", ArithmosService::getContainer,
        "to_remove", "markedForRemoval"),
    VDISK(Type.kVDisk, VDiskDTO.class, "name", ArithmosService::getVDisk),
    VIRTUAL_DISK(Type.kVirtualDisk, VirtualDiskDTO.class, "virtualDiskId",
        ArithmosService::getVirtualDisk, "attach_vm_id", "attachedVMId", "attach_vm_name",
        "attachedVMName"),
    VM(Type.kVM, VMDTO.class, "vmId", ArithmosService::getVM, "node_id", "hostId"),
    /**
     * Kinds without a DTO or lookup can be listed with entities() but are refused by entity() and
     * toDto().
     */
    PROTECTION_DOMAIN(Type.kProtectionDomain, null, null, null),
    SNAPSHOT(Type.kSnapshot, null, null, null),
    REMOTE_SITE(Type.kRemoteSite, null, null, null),
    REPLICATION_LINK(Type.kReplicationLink, null, null, null);

    public final Type type;
    private final Class<?> dtoClass;
    private final Lookup lookup;
    /** DTO property by attribute name, and by lower-case property name. */
    private final Map<String, String> aliases = new HashMap<>();
    /**
     * Maps each writable property's lower-cased name to its real name, for example servicevmid to
     * serviceVMId.
     */
    private final Map<String, String> properties = new HashMap<>();

    Kind(Type type, Class<?> dtoClass, String idProperty, Lookup lookup, String... aliases) {
      this.type = type;
      this.dtoClass = dtoClass;
      this.lookup = lookup;
      this.aliases.put("id", idProperty);
      // Steps through the pairs; an odd count would index past the end and fail class
      // initialization.
      for (int i = 0; i < aliases.length; i += 2) {
        this.aliases.put(aliases[i], aliases[i + 1]);
      }
      try {
        // A null DTO class gives an empty table; only properties with a setter are kept.
        for (PropertyDescriptor property
            : dtoClass == null ? new PropertyDescriptor[0]
                : Introspector.getBeanInfo(dtoClass).getPropertyDescriptors()) {
          if (property.getWriteMethod() != null) {
            properties.put(property.getName().toLowerCase(), property.getName());
          }
        }
      } catch (IntrospectionException e) {
        // Raised while the enum constants are being created, so it surfaces as an
        // ExceptionInInitializerError on the first use of Kind.
        throw new IllegalStateException(e);
      }
    }

    public static Kind of(EntityType entityType) throws ValidationException {
      try {
        // HOST is the one renamed type; any other type must match a constant name exactly, and a
        // null reaches name() and is caught with the rest.
        return valueOf(entityType == EntityType.HOST ? NODE.name() : entityType.name());
      } catch (IllegalArgumentException | NullPointerException e) {
        throw new ValidationException("Entity type " + entityType + " has no entities or stats");
      }
    }

    /** The DTO property an attribute fills, or null. */
    private String property(String attribute) {
      // Aliases are matched on the raw attribute name first; otherwise underscores are dropped and
      // case is ignored. Only when both fail and the key starts with the kind's own prefix is that
      // prefix cut and the rest tried, so for STORAGE_POOL an attribute storage_pool_x becomes
      // storagepoolx and then x.
      String property = aliases.get(attribute);
      String key = attribute.replace("_", "").toLowerCase();
      String prefix = name().replace("_", "").toLowerCase();
      if (property == null) {
        property = properties.get(key);
      }
      return property != null || !key.startsWith(prefix) ? property
          : properties.get(key.substring(prefix.length()));
    }
  }

  /** The id of an entity; a null cluster id means this cluster. */
  protected String entityId(Kind kind, String id) throws CommandException {
    // Only CLUSTER with a null id is resolved; any other kind passes its id through, null
    // included.
    if (id == null && kind == Kind.CLUSTER) {
      try {
        return zeusConfiguration.get().getClusterUuid();
      } catch (Exception e) {
        // Any failure reading the configuration becomes a CommandException that keeps the cause.
        throw new CommandException("Failed to read the cluster configuration: " + e.getMessage(), e);
      }
    }
    return id;
  }

  /** One entity; refused when arithmos does not know it. */
  protected Message entity(Kind kind, String id) throws CommandException {
    // Checked before the id is resolved, so these kinds fail without touching zeusConfiguration or
    // arithmos.
    if (kind.lookup == null) {
      throw new ValidationException("Entities of type " + kind + " are not read one by one");
    }
    String entityId = entityId(kind, id);
    try {
      Optional<? extends Message> entity = kind.lookup.get(arithmosService, entityId);
      if (!entity.isPresent()) {
        // The kind name is lower-cased as it stands, so an unknown storage pool reads Unknown
        // storage_pool 'x'.
        throw new CommandException("Unknown " + kind.name().toLowerCase() + " '" + entityId + "'");
      }
      return entity.get();
    } catch (ArithmosException e) {
      // Only ArithmosException is caught; the CommandException thrown above passes through.
      throw new CommandException(e.getMessage(), e);
    }
  }

  /**
   * The entities of a kind that pass the filter, sorted, at most count (all when null), and how
   * many passed.
   */
  protected EntityCollection<Message> entities(Kind kind, Integer count, String filterCriteria,
                                               String sortCriteria) throws CommandException {
    try {
      // count, filter and sort go to arithmos as given; withUsage builds filters of the form
      // storage_pool_id== followed by the pool id.
      return arithmosService.getClusterEntities(count, kind.type, filterCriteria, sortCriteria);
    } catch (ArithmosException e) {
      throw new CommandException(e.getMessage(), e);
    }
  }

  /** The named values of an entity: its id, own fields and attributes. */
  protected static Map<String, List<String>> attributes(Message entity) {
    Map<String, List<String>> values = new LinkedHashMap<>();
    // Visits the set fields in descriptor order, and the LinkedHashMap keeps that order.
    entity.getAllFields().forEach((field, value) -> {
      // Repeated fields are walked item by item, and single fields as a one-item list.
      for (Object item : field.isRepeated() ? (List<?>) value : List.of(value)) {
        if (item instanceof GenericAttribute) {
          GenericAttribute attribute = (GenericAttribute) item;
          // Grouped by attribute name, so two disk_id attributes give a list of two values; an own
          // field of the same name would add to the same list.
          values.computeIfAbsent(attribute.getAttributeName(), name -> new ArrayList<>())
              .add(attribute.getAttributeValueStr());
        } else if (!(item instanceof GenericStat)) {
          values.computeIfAbsent(field.getName(), name -> new ArrayList<>())
              .add(item instanceof ByteString ? ((ByteString) item).toStringUtf8() : item.toString());
        }
      }
    });
    return values;
  }

  /** The latest stats of an entity by name. */
  public static Map<String, String> stats(Message entity) {
    // Sorted by stat name; a repeated name keeps its last value.
    Map<String, String> stats = new TreeMap<>();
    for (Object stat : (List<?>) entity.getField(
        entity.getDescriptorForType().findFieldByName("generic_stat_list"))) {
      stats.put(((GenericStat) stat).getStatName(), String.valueOf(((GenericStat) stat).getStatValue()));
    }
    return stats;
  }

  /**
   * Adds curator's figures to the DTOs of containers (others are left as they are): usage, stored
   * compressed or not, and on-disk dedup savings; and to those of storage pools, their containers'
   * usage and reservations.
   */
  protected <T> List<T> withUsage(Kind kind, List<T> dtos) throws CommandException {
    // Each pool costs one arithmos listing of its containers plus the container pass below, which
    // makes two curator calls unless the pool has no containers.
    if (kind == Kind.STORAGE_POOL) {
      for (T dto : dtos) {
        StoragePoolDTO pool = (StoragePoolDTO) dto;
        List<ContainerDTO> containers = new ArrayList<>();
        for (Message entity : entities(Kind.CONTAINER, null, "storage_pool_id==" + pool.getId(),
            null).getEntities()) {
          containers.add(toDto(Kind.CONTAINER, entity));
        }
        long logical = 0;
        long physical = 0;
        long reserved = 0;
        long taken = 0;
        StorageStatsDTO stats = new StorageStatsDTO();
        // The recursive call takes the container branch, so every container carries usage stats
        // before the sums are taken.
        for (ContainerDTO container : withUsage(Kind.CONTAINER, containers)) {
          StorageStatsDTO used = container.getUsageStats();
          logical += used.getTotalUsedLogical();
          physical += used.getTotalUsedPhysical();
          reserved += used.getTotalReservedCapacity();
          // Counts the larger of used and reserved for each container: containers with 30 used and
          // 50 reserved, and 40 used and 10 reserved, take 50 + 40 = 90, so a pool of 100 has 10
          // free, 70 used and 60 reserved.
          taken += Math.max(used.getTotalUsedPhysical(), used.getTotalReservedCapacity());
          // The pool's stats carry the newest container timestamp.
          stats.setTimeStampInUsec(Math.max(stats.getTimeStampInUsec(), used.getTimeStampInUsec()));
        }
        stats.setId(pool.getId());
        stats.setTotalCapacity(pool.getCapacity());
        stats.setTotalUsedLogical(logical);
        stats.setTotalUsedPhysical(physical);
        stats.setTotalReservedCapacity(reserved);
        stats.setFreeUnreservedCapacity(Math.max(0, pool.getCapacity() - taken));
        pool.setUsageStats(stats);
        pool.setUsedCapacity(physical);
        pool.setReservedCapacity(reserved);
        pool.setFreeUnreservedCapacity(stats.getFreeUnreservedCapacity());
      }
    }
    // Storage pools end here after their own pass; every kind but CONTAINER is returned as it
    // came, and an empty container list makes no curator calls.
    if (kind != Kind.CONTAINER || dtos.isEmpty()) {
      return dtos;
    }
    List<Long> ids = new ArrayList<>();
    // Container ids must be numeric strings, since they are parsed to Long for curator.
    dtos.forEach(dto -> ids.add(Long.valueOf(((ContainerDTO) dto).getId())));
    Map<Long, UsageStats> usage;
    Map<Long, DedupUsageStats> dedup;
    try {
      // Both curator calls take the whole id list at once.
      usage = ClusterServices.getCuratorService().getContainersUsageStat(ids);
      dedup = ClusterServices.getCuratorService().getContainerOnDiskDedupStats(ids);
    } catch (CuratorException e) {
      throw new CommandException("Failed to read the containers' usage: " + e.getMessage(), e);
    }
    for (T dto : dtos) {
      ContainerDTO container = (ContainerDTO) dto;
      Long id = Long.valueOf(container.getId());
      // A container that curator did not report gets all-zero figures.
      UsageStats used = usage.getOrDefault(id, UsageStats.getDefaultInstance());
      long onDisk = used.getTransformedUsageBytes() + used.getUntransformedUsageBytes();
      StorageStatsDTO stats = new StorageStatsDTO();
      stats.setId(container.getId());
      stats.setTotalCapacity(container.getMaxCapacity());
      stats.setTotalUsedLogical(used.getLogicalUsageBytes());
      stats.setTotalUsedPhysical(onDisk);
      stats.setTotalReservedCapacity(container.getTotalExplicitReservedCapacity());
      // Free space is capacity minus the larger of on-disk use and reservation, floored at 0:
      // capacity 100 with 30 on disk and 50 reserved leaves 50, and 60 on disk in a capacity of 40
      // leaves 0.
      stats.setFreeUnreservedCapacity(Math.max(0, container.getMaxCapacity()
          - Math.max(onDisk, container.getTotalExplicitReservedCapacity())));
      stats.setTimeStampInUsec(used.getTimestampUsecs());
      container.setUsageStats(stats);
      container.setUsedPhysicalSize(onDisk);
      ContainerDTO.CompressionData compression = new ContainerDTO.CompressionData();
      compression.setTransformedUsageBytes(used.getTransformedUsageBytes());
      compression.setUnTransformedUsageBytes(used.getUntransformedUsageBytes());
      container.setCompressionData(compression);
      // The dedup figures also default to zeros for a container curator did not report.
      DedupUsageStats deduped = dedup.getOrDefault(id, DedupUsageStats.getDefaultInstance());
      ContainerDTO.OnDiskDedupData onDiskDedup = new ContainerDTO.OnDiskDedupData();
      onDiskDedup.setTotalUsageInBytes(deduped.getTotalUsageBytes());
      onDiskDedup.setDedupSavingsInBytes(deduped.getDedupSavingsBytes());
      container.setOnDiskDedupData(onDiskDedup);
    }
    return dtos;
  }

  /** The DTO showing an entity of a kind. */
  @SuppressWarnings("unchecked")
  protected static <T> T toDto(Kind kind, Message entity) throws ValidationException {
    if (kind.dtoClass == null) {
      throw new ValidationException("Entities of type " + kind + " are not shown here");
    }
    Map<String, Object> dto = new HashMap<>();
    attributes(entity).forEach((name, values) -> {
      String property = kind.property(name);
      // Attributes with no matching property are dropped.
      if (property != null) {
        Map<String, Object> target = dto;
        // A dotted property builds nested maps, so position.name gives {position: {name: value}},
        // which Jackson turns into the member.
        String[] path = property.split("\\.");
        for (int i = 0; i < path.length - 1; i++) {
          target = (Map<String, Object>) target.computeIfAbsent(path[i], member -> new HashMap<>());
        }
        // One value is stored bare and several as a list, relying on MAPPER to wrap the bare value
        // where the DTO declares a list.
        target.put(path[path.length - 1], values.size() == 1 ? values.get(0) : values);
      }
    });
    // Added last, so it replaces any attribute that mapped to stats.
    dto.put("stats", stats(entity));
    // The cast is unchecked: T must be the kind's DTO class, as with ContainerDTO for CONTAINER,
    // or the caller's assignment fails with a ClassCastException.
    return (T) MAPPER.convertValue(dto, kind.dtoClass);
  }
}
