package com.brimera.standin;

import com.brimera.arithmos.ifc.ArithmosInterfaceProto.*;
import com.brimera.arithmos.ifc.ArithmosTypeProto.AnyEntity;
import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosEntityProto.Type;
import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosErrorProto;
import com.brimera.arithmos.ifc.ArithmosTypeProto.GenericAttribute;
import com.brimera.arithmos.ifc.ArithmosTypeProto.GenericStat;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntities;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntity;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntityStat;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntityType;
import com.brimera.arithmos.ifc.ArithmosTypeProto.TimeRangeStat;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.RpcController;
import com.google.protobuf.ServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.zookeeper.ZooKeeper;

/**
 * Stand-in for the cluster's arithmos service: its entities and their stats. The cluster, nodes,
 * disks, storage pools, containers and vdisks are read from the zeus configuration in ZooKeeper at
 * each call (every plain field of theirs becomes an attribute named like the field, an unset one
 * with a declared default carries that default and an unset boolean is false, passwords are left
 * out, a pool has its disks' size as "capacity", and disks, nodes and vdisks carry their place:
 * see place()); VMs, virtual disks and the other types are held in memory, seeded and taken
 * in by the send-persist calls.
 * Stats are per-entity series; an entity's latest values travel with it as generic stats. Filters
 * are FIQL (attr==v, !=, =lt=, =le=, =gt=, =ge=; ',' is or, ';' is and), sorts "attr" or "-attr"
 * (several joined by ';').
 */
public class ArithmosStandIn implements ArithmosRpcSvc.BlockingInterface {

  private static final Pattern CONDITION = Pattern.compile("([^=!]+)(==|!=|=lt=|=le=|=gt=|=ge=)(.*)");

  /** Types held by the configuration: their repeated field there and the field naming them. */
  private static final Map<Type, String[]> IN_CONFIG = Map.of(
      Type.kNode, new String[] {"node_list", "service_vm_id"},
      Type.kDisk, new String[] {"disk_list", "disk_id"},
      Type.kStoragePool, new String[] {"storage_pool_list", "storage_pool_id"},
      Type.kContainer, new String[] {"container_list", "container_id"},
      Type.kVDisk, new String[] {"vdisk_list", "vdisk_name"});

  private final ZooKeeper zooKeeper;
  private final String address;
  /** Entities not held by the configuration, by type and id. */
  private final Map<Type, Map<String, Message>> held = new EnumMap<>(Type.class);
  /** Stat series by "type/id/metric". */
  private final Map<String, TimeRangeStat> series = new ConcurrentHashMap<>();

  /** A series with no start time in the seed ends now. */
  public ArithmosStandIn(ZooKeeper zooKeeper, String address, AnyEntity entities,
                         PersistEntities stats) {
    this.zooKeeper = zooKeeper;
    this.address = address;
    for (FieldDescriptor field : AnyEntity.getDescriptor().getFields()) {
      for (Object entity : (List<?>) entities.getField(field)) {
        hold(typeOf(field), (Message) entity);
      }
    }
    long now = now();
    for (PersistEntityType type : stats.getPersistEntityTypeList()) {
      for (PersistEntity entity : type.getPersistEntityListList()) {
        for (PersistEntityStat stat : entity.getPersistEntityStatListList()) {
          TimeRangeStat values = stat.getTimeRangeStat();
          if (!values.hasStartTimeUsecs()) {
            values = values.toBuilder().setStartTimeUsecs(now
                - (values.getValueListCount() - 1) * values.getSamplingIntervalSecs() * 1000000L).build();
          }
          series.put(key(type.getEntityType(), entity.getEntityId().toStringUtf8(), stat.getStatName()), values);
        }
      }
    }
  }

  @Override
  public GetMasterLocationRet getMasterLocation(RpcController rpc, GetMasterLocationArg arg) {
    return GetMasterLocationRet.newBuilder().setMasterHandle(address).build();
  }

  @Override
  public MasterGetStatsRet masterGetStats(RpcController rpc, MasterGetStatsArg arg)
      throws ServiceException {
    MasterGetStatsRet.Builder ret = MasterGetStatsRet.newBuilder();
    for (GetStatsRequest request : arg.getRequestListList()) {
      GetStatsResponse.Builder response = ret.addResponseListBuilder();
      Message entity = entities(request.getEntityType()).get(request.getEntityId().toStringUtf8());
      if (entity == null) {
        response.setError(error(request.getEntityType(), ArithmosErrorProto.Type.kInvalidEntityId));
      } else {
        response.setEntity(anyEntity(request.getEntityType(), List.of(entity)));
      }
    }
    return ret.build();
  }

  @Override
  public MasterGetEntitiesRet masterGetEntities(RpcController rpc, MasterGetEntitiesArg arg)
      throws ServiceException {
    GetEntitiesRequest request = arg.getRequest();
    GetEntitiesResponse.Builder response = GetEntitiesResponse.newBuilder();
    String filter = request.getFilterCriteria();
    String sort = request.getSortCriteria();
    if (field(request.getEntityType()) == null) {
      response.setError(ArithmosErrorProto.Type.kInvalidEntityType);
    } else if (!filter.isEmpty() && !Arrays.stream(filter.split("[,;]", -1))
        .allMatch(condition -> CONDITION.matcher(condition.trim()).matches())) {
      response.setError(ArithmosErrorProto.Type.kInvalidFilterCriteria);
    } else if (!sort.isEmpty() && !Arrays.stream(sort.split(";", -1))
        .allMatch(key -> key.matches("-?[\\w.]+"))) {
      response.setError(ArithmosErrorProto.Type.kInvalidSortCriteria);
    } else {
      List<Message> found = new ArrayList<>();
      for (Message entity : entities(request.getEntityType()).values()) {
        if (matches(values(entity), filter)) {
          found.add(entity);
        }
      }
      found.sort(order(sort));
      int max = request.getMaxEntity() > 0 ? request.getMaxEntity() : found.size();
      response.setTotalEntities(found.size()).setEntityList(anyEntity(request.getEntityType(),
          found.subList(0, Math.min(found.size(), max))));
    }
    return MasterGetEntitiesRet.newBuilder().setResponse(response).build();
  }

  @Override
  public MasterGetRealTimeStatsRet masterGetRealTimeStats(RpcController rpc,
                                                          MasterGetRealTimeStatsArg arg)
      throws ServiceException {
    MasterGetRealTimeStatsRet.Builder ret = MasterGetRealTimeStatsRet.newBuilder();
    for (GetRealTimeStatsRequest request : arg.getRequestListList()) {
      GetRealTimeStatsResponse.Builder response = ret.addResponseListBuilder();
      String id = request.getEntityId().toStringUtf8();
      TimeRangeStat values = series.get(key(request.getEntityType(), id, request.getFieldName()));
      int last = values == null ? -1 : latest(values);
      if (!entities(request.getEntityType()).containsKey(id)) {
        response.setError(error(request.getEntityType(), ArithmosErrorProto.Type.kInvalidEntityId));
      } else if (last < 0) {
        response.setError(ArithmosErrorProto.Type.kNoStats);
      } else {
        response.setTimestampUsecs(time(values, last)).setValue(values.getValueList(last));
      }
    }
    return ret.build();
  }

  @Override
  public MasterGetTimeRangeStatsRet masterGetTimeRangeStats(RpcController rpc,
                                                            MasterGetTimeRangeStatsArg arg)
      throws ServiceException {
    MasterGetTimeRangeStatsRet.Builder ret = MasterGetTimeRangeStatsRet.newBuilder();
    for (GetTimeRangeStatsRequest request : arg.getRequestListList()) {
      GetTimeRangeStatsResponse.Builder response = ret.addResponseListBuilder();
      String id = request.getEntityId().toStringUtf8();
      TimeRangeStat values = series.get(key(request.getEntityType(), id, request.getFieldName()));
      if (!entities(request.getEntityType()).containsKey(id)) {
        response.setError(error(request.getEntityType(), ArithmosErrorProto.Type.kInvalidEntityId));
      } else if (request.getStartTimeUsecs() < 0
          || request.getStartTimeUsecs() > request.getEndTimeUsecs()) {
        response.setError(ArithmosErrorProto.Type.kInvalidTimeRange);
      } else if (values == null) {
        response.setError(ArithmosErrorProto.Type.kNoStats);
      } else {
        response.setTimeRangeStat(range(values, request.getStartTimeUsecs(),
            request.getEndTimeUsecs(), request.getSamplingIntervalSecs()));
      }
    }
    return ret.build();
  }

  /** Entities of the asked types (all when none) whose named fields (those ending in "name" when
   * none) hold the search term, ignoring case. */
  @Override
  public MasterSpotLightSearchRet masterSpotLightSearch(RpcController rpc,
                                                        MasterSpotLightSearchArg arg)
      throws ServiceException {
    SpotLightSearchRequest request = arg.getRequest();
    String term = request.getSearchTerm().toLowerCase();
    AnyEntity.Builder found = AnyEntity.newBuilder();
    for (FieldDescriptor field : AnyEntity.getDescriptor().getFields()) {
      Type type = typeOf(field);
      if (request.getEntityTypeListCount() > 0 && !request.getEntityTypeListList().contains(type)) {
        continue;
      }
      for (Message entity : entities(type).values()) {
        if (values(entity).entrySet().stream().anyMatch(value -> (request.getFieldNameListCount() == 0
                ? value.getKey().endsWith("name") : request.getFieldNameListList().contains(value.getKey()))
            && value.getValue().stream().anyMatch(v -> v.toLowerCase().contains(term)))) {
          found.addRepeatedField(field, entity);
        }
      }
    }
    return MasterSpotLightSearchRet.newBuilder()
        .setResponse(SpotLightSearchResponse.newBuilder().setEntityList(found)).build();
  }

  @Override
  public MasterGetInMemoryTimeRangeStatsForEntitiesRet masterGetInMemoryTimeRangeStatsForEntities(
      RpcController rpc, MasterGetInMemoryTimeRangeStatsForEntitiesArg arg) throws ServiceException {
    GetInMemoryTimeRangeStatsForEntitiesRequest request = arg.getRequest();
    Type type = request.getEntityType().getEntityTypeEnum();
    GetInMemoryTimeRangeStatsForEntitiesResponse.Builder response =
        GetInMemoryTimeRangeStatsForEntitiesResponse.newBuilder();
    for (String id : entities(type).keySet()) {
      response.addEntityList(persistEntity(type, id, request.getStartTimeUsecs(),
          request.getEndTimeUsecs()));
    }
    return MasterGetInMemoryTimeRangeStatsForEntitiesRet.newBuilder().setResponse(response).build();
  }

  @Override
  public MasterGetTimeRangeStatsForEntityRet masterGetTimeRangeStatsForEntity(
      RpcController rpc, MasterGetTimeRangeStatsForEntityArg arg) {
    GetTimeRangeStatsForEntityRequest request = arg.getRequest();
    return MasterGetTimeRangeStatsForEntityRet.newBuilder().setResponse(
        GetTimeRangeStatsForEntityResponse.newBuilder().setEntity(persistEntity(
            request.getEntityType().getEntityTypeEnum(), request.getEntityId(),
            request.getStartTimeUsecs(), request.getEndTimeUsecs()))).build();
  }

  /** Attributes need no declaring here: any name is kept. */
  @Override
  public CreateGenericAttributesAndStatsRet createGenericAttributesAndStats(
      RpcController rpc, CreateGenericAttributesAndStatsArg arg) {
    return CreateGenericAttributesAndStatsRet.getDefaultInstance();
  }

  @Override
  public AgentSendPersistEntitiesRet agentSendPersistEntities(RpcController rpc,
                                                              AgentSendPersistEntitiesArg arg)
      throws ServiceException {
    takeIn(arg.getSendPersistEntitiesInfo());
    return AgentSendPersistEntitiesRet.getDefaultInstance();
  }

  @Override
  public MasterSendPersistEntitiesRet masterSendPersistEntities(RpcController rpc,
                                                                MasterSendPersistEntitiesArg arg)
      throws ServiceException {
    takeIn(arg.getSendPersistEntitiesInfo());
    return MasterSendPersistEntitiesRet.getDefaultInstance();
  }

  /**
   * Keeps the sent stat series; an entity not known yet (held or in the configuration) is added
   * with the sent attributes.
   */
  private synchronized void takeIn(SendPersistEntitiesInfo info) throws ServiceException {
    Type type = info.getEntityType().getEntityTypeEnum();
    Map<String, Message> known = entities(type);
    for (PersistEntity sent : info.getEntityListList()) {
      String id = sent.getEntityId().toStringUtf8();
      if (!known.containsKey(id)) {
        Message.Builder entity = AnyEntity.newBuilder().newBuilderForField(field(type));
        entity.setField(entity.getDescriptorForType().findFieldByName("id"), sent.getEntityId());
        info.getAttributeListList().forEach(attribute -> entity.addRepeatedField(
            entity.getDescriptorForType().findFieldByName("generic_attribute_list"), attribute));
        hold(type, entity.build());
      }
      for (PersistEntityStat stat : sent.getPersistEntityStatListList()) {
        series.put(key(type, id, stat.getStatName()), stat.getTimeRangeStat());
      }
    }
  }

  private void hold(Type type, Message entity) {
    held.computeIfAbsent(type, t -> new LinkedHashMap<>())
        .put(((ByteString) entity.getField(entity.getDescriptorForType().findFieldByName("id")))
            .toStringUtf8(), entity);
  }

  /** The entities of a type by id, with their latest stats; those of the configuration as it is now. */
  private synchronized Map<String, Message> entities(Type type) throws ServiceException {
    Map<String, Message> found = new LinkedHashMap<>();
    if (type == Type.kCluster || IN_CONFIG.containsKey(type)) {
      ConfigurationProto config;
      try {
        config = ConfigurationProto.parseFrom(
            zooKeeper.getData(StandInCluster.ZEUS_CONFIG_ZNODE, false, null));
      } catch (Exception e) {
        throw new ServiceException("Cannot read the cluster configuration: " + e, e);
      }
      if (type == Type.kCluster) {
        Message.Builder cluster = fromConfig(type, config.getClusterUuid(), config);
        attribute(cluster, "num_nodes", String.valueOf(config.getNodeListCount()));
        found.put(config.getClusterUuid(), cluster.build());
      } else {
        String[] place = IN_CONFIG.get(type);
        for (Object item : (List<?>) config.getField(
            ConfigurationProto.getDescriptor().findFieldByName(place[0]))) {
          Message source = (Message) item;
          String id = String.valueOf(source.getField(source.getDescriptorForType().findFieldByName(place[1])));
          Message.Builder entity = fromConfig(type, id, source);
          place(type, source, config, entity);
          if (type == Type.kStoragePool) {
            // A pool's capacity is the size of its disks.
            List<Long> disks = ((ConfigurationProto.StoragePool) source).getDiskIdList();
            attribute(entity, "capacity", String.valueOf(config.getDiskListList().stream()
                .filter(disk -> disks.contains(disk.getDiskId()))
                .mapToLong(ConfigurationProto.Disk::getDiskSize).sum()));
          }
          found.put(id, entity.build());
        }
      }
    }
    found.putAll(held.getOrDefault(type, Map.of()));
    found.replaceAll((id, entity) -> withLatestStats(type, id, entity));
    return found;
  }

  /**
   * An entity whose attributes are the plain fields of a configuration message, those unset that
   * declare a default with that default and unset booleans false; passwords are not published.
   */
  private static Message.Builder fromConfig(Type type, String id, Message source) {
    Message.Builder entity = AnyEntity.newBuilder().newBuilderForField(field(type));
    entity.setField(entity.getDescriptorForType().findFieldByName("id"), ByteString.copyFromUtf8(id));
    for (FieldDescriptor field : source.getDescriptorForType().getFields()) {
      if (field.getJavaType() != FieldDescriptor.JavaType.MESSAGE
          && !field.getName().endsWith("password")
          && (field.isRepeated() || source.hasField(field) || field.hasDefaultValue()
              || field.getJavaType() == FieldDescriptor.JavaType.BOOLEAN)) {
        Object value = source.getField(field);
        for (Object item : field.isRepeated() ? (List<?>) value : List.of(value)) {
          attribute(entity, field.getName(), String.valueOf(item));
        }
      }
    }
    return entity;
  }

  /**
   * What arithmos keeps of an entity's place in the cluster: a disk's node and storage pool, a
   * node's block (its rackable unit), a vdisk's container, storage pool and cluster.
   */
  private static void place(Type type, Message source, ConfigurationProto config,
                            Message.Builder entity) {
    if (type == Type.kDisk) {
      ConfigurationProto.Disk disk = (ConfigurationProto.Disk) source;
      if (disk.hasServiceVmId()) {
        attribute(entity, "node_id", String.valueOf(disk.getServiceVmId()));
      }
      config.getStoragePoolListList().stream()
          .filter(pool -> pool.getDiskIdList().contains(disk.getDiskId())).forEach(pool ->
              attribute(entity, "storage_pool_id", String.valueOf(pool.getStoragePoolId())));
    } else if (type == Type.kNode) {
      ConfigurationProto.Node node = (ConfigurationProto.Node) source;
      config.getRackableUnitListList().stream().filter(unit -> node.hasRackableUnitId()
          && unit.getRackableUnitId() == node.getRackableUnitId()).forEach(unit -> {
            attribute(entity, "block_serial", unit.getRackableUnitSerial());
            attribute(entity, "block_model", unit.getRackableUnitModel());
            attribute(entity, "block_location", unit.getLocation());
          });
    } else if (type == Type.kVDisk) {
      long containerId = ((ConfigurationProto.VDisk) source).getContainerId();
      config.getContainerListList().stream()
          .filter(container -> container.getContainerId() == containerId).forEach(container -> {
            attribute(entity, "container_name", container.getContainerName());
            attribute(entity, "storage_pool_id", String.valueOf(container.getStoragePoolId()));
            config.getStoragePoolListList().stream().filter(pool ->
                pool.getStoragePoolId() == container.getStoragePoolId()).forEach(pool ->
                attribute(entity, "storage_pool_name", pool.getStoragePoolName()));
          });
      attribute(entity, "cluster_uuid", config.getClusterUuid());
    }
  }

  private static void attribute(Message.Builder entity, String name, String value) {
    entity.addRepeatedField(entity.getDescriptorForType().findFieldByName("generic_attribute_list"),
        GenericAttribute.newBuilder().setAttributeName(name).setAttributeValueStr(value).build());
  }

  private Message withLatestStats(Type type, String id, Message entity) {
    FieldDescriptor stats = entity.getDescriptorForType().findFieldByName("generic_stat_list");
    Message.Builder builder = entity.toBuilder().clearField(stats);
    String prefix = key(type, id, "");
    series.forEach((key, values) -> {
      int last = latest(values);
      if (key.startsWith(prefix) && last >= 0) {
        builder.addRepeatedField(stats, GenericStat.newBuilder()
            .setStatName(key.substring(prefix.length())).setStatValue(values.getValueList(last)).build());
      }
    });
    return builder.build();
  }

  /** Every named value of an entity: its id, its own fields, attributes and stats. */
  private static Map<String, List<String>> values(Message entity) {
    Map<String, List<String>> values = new LinkedHashMap<>();
    entity.getAllFields().forEach((field, value) -> {
      for (Object item : field.isRepeated() ? (List<?>) value : List.of(value)) {
        String name = field.getName();
        if (item instanceof GenericAttribute) {
          name = ((GenericAttribute) item).getAttributeName();
          item = ((GenericAttribute) item).getAttributeValueStr();
        } else if (item instanceof GenericStat) {
          name = ((GenericStat) item).getStatName();
          item = ((GenericStat) item).getStatValue();
        }
        values.computeIfAbsent(name, n -> new ArrayList<>())
            .add(item instanceof ByteString ? ((ByteString) item).toStringUtf8() : String.valueOf(item));
      }
    });
    return values;
  }

  private static boolean matches(Map<String, List<String>> values, String filter) {
    if (filter.isEmpty()) {
      return true;
    }
    for (String alternative : filter.split(",")) {
      boolean all = true;
      for (String condition : alternative.split(";")) {
        Matcher parts = CONDITION.matcher(condition.trim());
        parts.matches();
        List<String> have = values.getOrDefault(parts.group(1).trim(), List.of());
        String operator = parts.group(2);
        String wanted = parts.group(3).trim();
        all &= operator.equals("!=") ? !have.contains(wanted) : have.stream().anyMatch(value -> {
          int order = compare(value, wanted);
          switch (operator) {
            case "==": return order == 0;
            case "=lt=": return order < 0;
            case "=le=": return order <= 0;
            case "=gt=": return order > 0;
            default: return order >= 0;
          }
        });
      }
      if (all) {
        return true;
      }
    }
    return false;
  }

  /** Numbers by value, other text as text. */
  private static int compare(String a, String b) {
    try {
      return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
    } catch (NumberFormatException e) {
      return a.compareTo(b);
    }
  }

  /** Entities without the sorted value come last. */
  private static Comparator<Message> order(String sortCriteria) {
    Comparator<Message> order = (a, b) -> 0;
    for (String key : sortCriteria.isEmpty() ? new String[0] : sortCriteria.split(";")) {
      String name = key.startsWith("-") ? key.substring(1) : key;
      Comparator<String> direction = key.startsWith("-")
          ? Comparator.<String, String>comparing(v -> v, ArithmosStandIn::compare).reversed()
          : ArithmosStandIn::compare;
      order = order.thenComparing(entity -> values(entity).getOrDefault(name, List.of()).stream()
          .findFirst().orElse(null), Comparator.nullsLast(direction));
    }
    return order;
  }

  /** The samples of [start, end], one every interval seconds (the series' own when 0). */
  private static TimeRangeStat range(TimeRangeStat values, long start, long end, int interval) {
    int every = Math.max(1, interval / Math.max(1, values.getSamplingIntervalSecs()));
    TimeRangeStat.Builder taken = TimeRangeStat.newBuilder().setStartTimeUsecs(start)
        .setSamplingIntervalSecs(every * values.getSamplingIntervalSecs());
    int first = -1;
    for (int i = 0; i < values.getValueListCount() && time(values, i) <= end; i++) {
      if (time(values, i) >= start && first < 0) {
        first = i;
        taken.setStartTimeUsecs(time(values, i));
      }
      if (first >= 0 && (i - first) % every == 0) {
        taken.addValueList(values.getValueList(i));
      }
    }
    return taken.build();
  }

  private PersistEntity persistEntity(Type type, String id, long start, long end) {
    PersistEntity.Builder entity = PersistEntity.newBuilder().setEntityId(ByteString.copyFromUtf8(id));
    String prefix = key(type, id, "");
    series.forEach((key, values) -> {
      if (key.startsWith(prefix)) {
        entity.addPersistEntityStatList(PersistEntityStat.newBuilder()
            .setStatName(key.substring(prefix.length())).setTimeRangeStat(range(values, start, end, 0)));
      }
    });
    return entity.build();
  }

  /** The index of the last sample taken by now, -1 if none. */
  private static int latest(TimeRangeStat values) {
    int last = values.getValueListCount() - 1;
    while (last >= 0 && time(values, last) > now()) {
      last--;
    }
    return last;
  }

  private static long time(TimeRangeStat values, int index) {
    return values.getStartTimeUsecs() + index * values.getSamplingIntervalSecs() * 1000000L;
  }

  private static long now() {
    return System.currentTimeMillis() * 1000;
  }

  private static String key(Type type, String id, String metric) {
    return type + "/" + id + "/" + metric;
  }

  private static AnyEntity anyEntity(Type type, List<Message> entities) {
    AnyEntity.Builder any = AnyEntity.newBuilder();
    entities.forEach(entity -> any.addRepeatedField(field(type), entity));
    return any.build();
  }

  /** An unknown type is reported as such rather than as an unknown id. */
  private static ArithmosErrorProto.Type error(Type type, ArithmosErrorProto.Type otherwise) {
    return field(type) == null ? ArithmosErrorProto.Type.kInvalidEntityType : otherwise;
  }

  /** The AnyEntity field holding a type's entities: the one named like the type. */
  private static FieldDescriptor field(Type type) {
    return AnyEntity.getDescriptor().getFields().stream()
        .filter(field -> typeOf(field) == type).findFirst().orElse(null);
  }

  private static Type typeOf(FieldDescriptor field) {
    return Type.valueOf("k" + field.getMessageType().getName());
  }
}
