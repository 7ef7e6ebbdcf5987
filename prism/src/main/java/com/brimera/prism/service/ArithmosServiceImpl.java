/*
 * Answers entity, stats, search and persistence queries by building protobuf requests and sending
 * them through the proxy that the constructor wraps with RetryingArithmosProxyImpl.forInstance.
 * Entity reads go through getEntity for a single id or through getEntities for a filtered list.
 * Both turn a non-kNoError status into a typed exception via throwIfArithmosError, and the entity
 * list matching the requested type is then unpacked. Batch lookups join one clause per key with
 * commas into a single filter, so each batch costs one call. getInMemoryEntities pages through
 * every entity type in enum order, sharing one stat counter so that a record budget spans all
 * types, and returns a cursor to resume from. storeData sends persisted entities to the agent or
 * the master depending on entity type.
 */
package com.brimera.prism.service;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto;
import com.brimera.arithmos.ifc.ArithmosTypeProto;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.Metadata;
import com.brimera.prism.base.StatsRequest;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.exception.ArithmosException;
import com.brimera.prism.exception.RetriesExhaustedException;
import com.brimera.prism.proxy.ArithmosProxy;
import com.brimera.prism.proxy.RetryingArithmosProxyImpl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.mutable.MutableInt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Arithmos service implementation.
 */
public class ArithmosServiceImpl implements ArithmosService {
  private static final Logger log = LoggerFactory.getLogger(ArithmosServiceImpl.class);
  /**
   * Joins the cluster uuid and the original entity id in changeIds: uuid "c1" and id "42" become
   * "c1::42".
   */
  public static final String SEPARATOR = "::";
  /**
   * Attribute name attached by storeData, with the caller's cluster uuid as its value, to every
   * batch it sends.
   */
  public static final String CLUSTER_UUID = "cluster_uuid";

  /**
   * Result of one in-memory fetch. getInMemoryEntitiesFromEntityType fills only the raw list, and
   * getInMemoryEntities fills only the assembled PersistEntities, so each reader must know which
   * producer built it. A non-null cursor means more data remains. lastTimestamp is the time
   * actually sent in the request, or -1 when no request was made.
   */
  public static class InMemoryEntitesRet {
    ArithmosTypeProto.PersistEntities persistEntities;
    List<ArithmosTypeProto.PersistEntity> persistEntityList;
    ArithmosInterfaceProto.Cursor cursor;
    long lastTimestamp;

    public ArithmosTypeProto.PersistEntities getPersistEntities() {
      return persistEntities;
    }

    public List<ArithmosTypeProto.PersistEntity> getPersistEntityList() {
      return persistEntityList;
    }

    public ArithmosInterfaceProto.Cursor getCursor() {
      return cursor;
    }

    public long getLastTimestamp() {
      return lastTimestamp;
    }

    public void setPersistEntities(ArithmosTypeProto.PersistEntities persistEntities1) {
      this.persistEntities = persistEntities1;
    }

    public void setPersistEntityList(List<ArithmosTypeProto.PersistEntity> persistEntityList1) {
      this.persistEntityList = persistEntityList1;
    }

    public void setCursor(ArithmosInterfaceProto.Cursor cursor1) {
      this.cursor = cursor1;
    }

    public void setLastTimestamp(long lastTimestamp1) {
      this.lastTimestamp = lastTimestamp1;
    }
  }

  /**
   * Names of every entity type except kInvalidEntity, in enum declaration order.
   * getInMemoryEntities walks this order and uses positions in it to skip types before a resume
   * point, so reordering the enum changes resume behaviour.
   */
  public static final List<String> entityTypesOrderedList = Lists.newArrayList();

  static {
    for (ArithmosTypeProto.ArithmosEntityProto.Type type
          : ArithmosTypeProto.ArithmosEntityProto.Type.values()) {
      // kInvalidEntity is left out so the in-memory walk never issues a request for it.
      if (!type.equals(ArithmosTypeProto.ArithmosEntityProto.Type.kInvalidEntity)) {
        entityTypesOrderedList.add(type.name());
      }
    }
  }

  // Maximum number of entities for getEntities
  private static final int MAX_COUNT = 25000;

  // Different types of filters
  private static final String DISK_ID_FILTER = "id==%d";
  /**
   * Filters that take a %s insert the argument as is, with no quoting: "web" gives "vm_name==web".
   */
  private static final String DISKS_IN_NODE_FILTER = "node_id==%d";
  private static final String VM_NAME_FILTER = "vm_name==%s";
  /**
   * The remote site, protection domain, virtual disk and snapshot filters all match on the id
   * field, so batch lookups "by name" compare names against ids.
   */
  private static final String REMOTE_SITE_NAME_FILTER = "id==%s";
  private static final String PROTECTION_DOMIAN_NAME_FILTER = "id==%s";
  private static final String VIRTUALDISK_ID_FILTER = "id==%s";
  private static final String SNAPSHOT_ID_FILTER = "id==%s";
  private static final String REPLICATION_LINK_RS_FILTER = "remote_name==%s";
  private static final String REPLICATION_LINK_PD_FILTER = "protection_domain_name==%s";

  // Or filter
  private static final String OR_FILTER = ",";
  /**
   * Charset name used by every ByteString conversion here that names a charset.
   */
  private static final String ARITHMOS_BYTE_FORMAT = "UTF-8";

  /**
   * The specified stats service default instance.
   */
  private final ArithmosProxy<RetriesExhaustedException> arithmosProxy;

  /**
   * Constructor.
   */
  public ArithmosServiceImpl(ArithmosProxy<ArithmosException.RetryException> arithmosProxyTmp) {
    // The given proxy is wrapped once here, and every later call in this class goes through the
    // wrapped instance, whose exception type is RetriesExhaustedException.
    arithmosProxy = RetryingArithmosProxyImpl.forInstance(arithmosProxyTmp);
  }

  /**
   * Throws the matching exception if the response status is an error.
   */
  private void throwIfArithmosError(ArithmosTypeProto.ArithmosErrorProto.Type responseStatus)
    throws ArithmosException.InvalidEntityIdException,
           ArithmosException.InvalidEntityTypeException,
           ArithmosException.InvalidSortCriteriaException,
           ArithmosException.InvalidFilterCriteriaException,
           ArithmosException.ArithmosInternalException,
           ArithmosException.InvalidFieldException,
           ArithmosException.InvalidTimeRangeException,
           ArithmosException.NoStatsAvailableException,
           ArithmosException.ExceededMaxRequestException {

    // Only statuses other than kNoError are logged, so a successful call adds no debug output.
    if (responseStatus != ArithmosTypeProto.ArithmosErrorProto.Type.kNoError) {
      log.debug("{} recorded in response status", responseStatus);
    }

    // Each listed status maps to its own exception type and kNoError returns normally. Any other
    // value, including statuses added to the enum later, falls to default and becomes
    // ArithmosInternalException.
    switch (responseStatus) {
      case kInvalidEntityId:
        throw new ArithmosException.InvalidEntityIdException();
      case kInvalidEntityType:
        throw new ArithmosException.InvalidEntityTypeException();
      case kInvalidFilterCriteria:
        throw new ArithmosException.InvalidFilterCriteriaException();
      case kInvalidSortCriteria:
        throw new ArithmosException.InvalidSortCriteriaException();
      case kInvalidFieldName:
        throw new ArithmosException.InvalidFieldException();
      case kInvalidTimeRange:
        throw new ArithmosException.InvalidTimeRangeException();
      case kNoStats:
        throw new ArithmosException.NoStatsAvailableException();
      case kExceedMaxRequests:
        throw new ArithmosException.ExceededMaxRequestException();
      case kNoError:
        break;
      default:
        throw new ArithmosException.ArithmosInternalException();
    }
  }

  /**
   * Encodes the text as UTF-8 bytes. Java requires every platform to support UTF-8, so the catch
   * that yields an empty ByteString is not reached in practice.
   */
  private ByteString getByteString(String str) {
    try {
      return ByteString.copyFrom(str, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return ByteString.copyFromUtf8("");
    }
  }

  /**
   * Parses the bytes as decimal text: the bytes of "42" give 42. Non-numeric text makes
   * Long.valueOf throw NumberFormatException, which is not caught here; -1 is returned only from
   * the encoding catch.
   */
  public static long getLongFromByteString(ByteString bs) {
    try {
      return Long.valueOf(bs.toString(ARITHMOS_BYTE_FORMAT));
    } catch (UnsupportedEncodingException e) {
      return -1;
    }
  }

  /**
   * Decodes the bytes as UTF-8; the empty string is the fallback if decoding by charset name
   * fails.
   */
  public static String getStringFromByteString(ByteString byteString) {
    try {
      return byteString.toString(ARITHMOS_BYTE_FORMAT);
    } catch (UnsupportedEncodingException e) {
      return "";
    }
  }

  /**
   * Gets the entity with this entity id and entity type.
   */
  private ArithmosTypeProto.AnyEntity getEntity(ArithmosTypeProto.ArithmosEntityProto.Type entityType,
    String entityId)
      throws ArithmosException {

    // The proxy field is final and set in the constructor, so this check guards only against a
    // null result from forInstance.
    checkNotNull(arithmosProxy, "Stats service cannot be null");
    checkNotNull(entityId, "Entity id cannot be null");

    // Exactly one GetStatsRequest is placed in the batch, so only response 0 is read below.
    ArithmosInterfaceProto.MasterGetStatsArg.Builder argBuilder =
      ArithmosInterfaceProto.MasterGetStatsArg.newBuilder();

    ArithmosInterfaceProto.GetStatsRequest.Builder builder = ArithmosInterfaceProto.GetStatsRequest.newBuilder();
    builder.setEntityId(getByteString(entityId));
    builder.setEntityType(entityType);

    argBuilder.addRequestList(builder.build());

    ArithmosInterfaceProto.MasterGetStatsRet result = arithmosProxy.getStats(argBuilder.build());

    // If response status has error
    throwIfArithmosError(result.getResponseList(0).getError());

    // No error
    if (result.getResponseListCount() < 1) {
      throw new RuntimeException("Get result should have atleast one response");
    }

    // The entity is returned as an AnyEntity. Each typed getter then reads index 0 of its own
    // list, so the type passed here must match the getter that calls it.
    return result.getResponseList(0).getEntity();
  }

  @Override
  public List<String> getEntityIds(Integer maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type entityType,
    String filterCriteria, String sortCriteria) throws ArithmosException {
    // Fetches up to maxEntities (25000 when null or not positive) through getEntities, then pulls
    // only the id of each entity and decodes it as UTF-8.
    ArithmosInterfaceProto.GetEntitiesResponse response = getEntities(maxEntities, entityType, filterCriteria,
      sortCriteria);

    ArithmosTypeProto.AnyEntity entity = response.getEntityList();
    List<String> entityIds = Lists.newArrayList();

    // Twelve entity types are handled. For any other type the request has already been sent before
    // InvalidEntityTypeException is thrown here.
    switch (entityType) {
      case kCluster:
        for (ArithmosTypeProto.Cluster obj : entity.getClusterList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      case kDisk:
        for (ArithmosTypeProto.Disk obj : entity.getDiskList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      case kStoragePool:
        for (ArithmosTypeProto.StoragePool obj : entity.getStoragePoolList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      case kContainer:
        for (ArithmosTypeProto.Container obj : entity.getContainerList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      case kVDisk:
        for (ArithmosTypeProto.VDisk obj : entity.getVdiskList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      case kVirtualDisk:
        for (ArithmosTypeProto.VirtualDisk obj : entity.getVirtualDiskList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      case kVM:
        for (ArithmosTypeProto.VM obj : entity.getVmList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      case kNode:
        for (ArithmosTypeProto.Node obj : entity.getNodeList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      case kProtectionDomain:
        for (ArithmosTypeProto.ProtectionDomain obj : entity.getProtectionDomainList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      case kSnapshot:
        for (ArithmosTypeProto.Snapshot obj : entity.getSnapshotList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      case kRemoteSite:
        for (ArithmosTypeProto.RemoteSite obj : entity.getRemoteSiteList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      case kReplicationLink:
        for (ArithmosTypeProto.ReplicationLink obj : entity.getReplicationLinkList()) {
          entityIds.add(getStringFromByteString(obj.getId()));
        }
        break;
      default:
        throw new ArithmosException.InvalidEntityTypeException();
    }

    return entityIds;
  }

  /**
   * T is chosen by the caller and each cast is unchecked, so a T that does not match entityType
   * fails only later, when an element is used as T. The typed wrappers below fix T to the right
   * protobuf class.
   */
  public <T> EntityCollection<T> getClusterEntities(Integer maxEntities,
    ArithmosTypeProto.ArithmosEntityProto.Type entityType,
    String filterCriteria, String sortCriteria) throws ArithmosException {

    ArithmosInterfaceProto.GetEntitiesResponse response = getEntities(maxEntities, entityType, filterCriteria,
      sortCriteria);
    ArithmosTypeProto.AnyEntity entity = response.getEntityList();

    EntityCollection<T> clusterEntities = new EntityCollection<T>();
    Metadata metadata = new Metadata();
    metadata.setFilterCriteria(filterCriteria);
    metadata.setSortCriteria(sortCriteria);
    // totalEntities is the server's count for the filter, not the size of this page.
    // getEntitiesCount asks for one entity and reads only this value.
    metadata.setTotalEntities(response.getTotalEntities());
    clusterEntities.setMetadata(metadata);

    List<T> entities = Lists.newArrayList();
    // Same twelve-type switch as getEntityIds. Each branch copies the list for that type into a
    // new ArrayList, so the returned collection can be modified without touching the protobuf.
    switch (entityType) {
      case kCluster:
        entities.addAll((List<T>) entity.getClusterList());
        break;
      case kDisk:
        entities.addAll((List<T>) entity.getDiskList());
        break;
      case kStoragePool:
        entities.addAll((List<T>) entity.getStoragePoolList());
        break;
      case kContainer:
        entities.addAll((List<T>) entity.getContainerList());
        break;
      case kVDisk:
        entities.addAll((List<T>) entity.getVdiskList());
        break;
      case kVirtualDisk:
        entities.addAll((List<T>) entity.getVirtualDiskList());
        break;
      case kVM:
        entities.addAll((List<T>) entity.getVmList());
        break;
      case kNode:
        entities.addAll((List<T>) entity.getNodeList());
        break;
      case kProtectionDomain:
        entities.addAll((List<T>) entity.getProtectionDomainList());
        break;
      case kSnapshot:
        entities.addAll((List<T>) entity.getSnapshotList());
        break;
      case kRemoteSite:
        entities.addAll((List<T>) entity.getRemoteSiteList());
        break;
      case kReplicationLink:
        entities.addAll((List<T>) entity.getReplicationLinkList());
        break;
      default:
        throw new ArithmosException.InvalidEntityTypeException();
    }
    clusterEntities.setEntities(entities);
    return clusterEntities;
  }

  private ArithmosInterfaceProto.GetEntitiesResponse getEntities(Integer maxEntities,
    ArithmosTypeProto.ArithmosEntityProto.Type entityType,
    String filterCriteria, String sortCriteria) throws ArithmosException {

    checkNotNull(arithmosProxy, "Stats service cannot be null");

    ArithmosInterfaceProto.MasterGetEntitiesArg.Builder argBuilder =
      ArithmosInterfaceProto.MasterGetEntitiesArg.newBuilder();

    ArithmosInterfaceProto.GetEntitiesRequest.Builder builder =
      ArithmosInterfaceProto.GetEntitiesRequest.newBuilder();

    builder.setEntityType(entityType);
    // Null or whitespace-only filter and sort strings leave the protobuf field unset rather than
    // sending an empty criterion.
    if (filterCriteria != null && filterCriteria.trim().length() > 0) {
      builder.setFilterCriteria(filterCriteria);
    }
    if (sortCriteria != null && sortCriteria.trim().length() > 0) {
      builder.setSortCriteria(sortCriteria);
    }

    // A null, zero or negative limit falls back to MAX_COUNT: 0 sends 25000, and 10 sends 10.
    if (maxEntities != null && maxEntities > 0) {
      builder.setMaxEntity(maxEntities);
    } else {
      builder.setMaxEntity(MAX_COUNT);
    }
    argBuilder.setRequest(builder.build());

    ArithmosInterfaceProto.MasterGetEntitiesRet result = arithmosProxy.getEntities(argBuilder.build());

    // If response status has error
    throwIfArithmosError(result.getResponse().getError());

    // The response is returned only after throwIfArithmosError passes, so callers see either a
    // kNoError response or a typed exception.
    return result.getResponse();
  }

  /**
   * Asks for a single entity of the type with the given filter and returns the server's total from
   * the metadata. The request is one entity either way, but the filter still applies to the count.
   */
  @Override
  public int getEntitiesCount(ArithmosTypeProto.ArithmosEntityProto.Type entityType, String filterCriteria)
    throws ArithmosException {

    EntityCollection obj;
    // Every branch calls getClusterEntities with a limit of 1, either directly (kCluster) or
    // through its typed wrapper. An unhandled type throws before any request is sent.
    switch (entityType) {
      case kCluster:
        obj = getClusterEntities(1, entityType, filterCriteria, null);
        break;
      case kDisk:
        obj = getDisks(1, filterCriteria, null);
        break;
      case kStoragePool:
        obj = getStoragePools(1, filterCriteria, null);
        break;
      case kContainer:
        obj = getContainers(1, filterCriteria, null);
        break;
      case kVDisk:
        obj = getVDisks(1, filterCriteria, null);
        break;
      case kVirtualDisk:
        obj = getVirtualDisks(1, filterCriteria, null);
        break;
      case kVM:
        obj = getVMs(1, filterCriteria, null);
        break;
      case kNode:
        obj = getNodes(1, filterCriteria, null);
        break;
      case kProtectionDomain:
        obj = getProtectionDomains(1, filterCriteria, null);
        break;
      case kSnapshot:
        obj = getSnapshots(1, filterCriteria, null);
        break;
      case kRemoteSite:
        obj = getRemoteSites(1, filterCriteria, null);
        break;
      case kReplicationLink:
        obj = getReplicationLinks(1, filterCriteria, null);
        break;
      default:
        throw new ArithmosException.InvalidEntityTypeException();
    }
    return obj.getMetadata().getTotalEntities();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Optional<ArithmosTypeProto.Cluster> getCluster(String id) throws ArithmosException {

    // A kInvalidEntityId status becomes an absent Optional; every other error status still
    // propagates as its exception. The same pattern repeats in each single-entity getter below.
    try {
      ArithmosTypeProto.AnyEntity anyEntity = getEntity(ArithmosTypeProto.ArithmosEntityProto.Type.kCluster,
        id);
      return Optional.fromNullable(anyEntity.getCluster(0));

    } catch (ArithmosException.InvalidEntityIdException e) {
      return Optional.absent();
    }
  }

  @Override
  public EntityCollection<ArithmosTypeProto.Cluster> getClusters() throws ArithmosException {
    // Passing null for the limit, filter and sort lists all clusters, up to MAX_COUNT.
    return getClusterEntities(null, ArithmosTypeProto.ArithmosEntityProto.Type.kCluster, null,
      null);
  }

  @Override
  public Optional<ArithmosTypeProto.Disk> getDisk(String id) throws ArithmosException {

    // Catches only InvalidEntityIdException
    try {
      ArithmosTypeProto.AnyEntity anyEntity = getEntity(ArithmosTypeProto.ArithmosEntityProto.Type.kDisk, id);
      return Optional.fromNullable(anyEntity.getDisk(0));
    } catch (ArithmosException.InvalidEntityIdException e) {
      return Optional.absent();
    }
  }

  @Override
  public Map<String, ArithmosTypeProto.Disk> getDisks(Collection<Long> diskIds) throws ArithmosException {
    // Builds one OR filter for the whole batch: ids [1, 2] give "id==1,id==2". An empty collection
    // returns an empty map without any remote call.
    checkNotNull(diskIds);
    Map<String, ArithmosTypeProto.Disk> map = Maps.newHashMap();

    if (diskIds.size() == 0) {
      return map;
    }

    StringBuilder filter = new StringBuilder();
    for (Long e : diskIds) {

      // Setting the or filter
      if (filter.toString().length() > 0) {
        filter.append(OR_FILTER);
      }

      filter.append(String.format(DISK_ID_FILTER, e));
    }

    // The limit is null here, so a batch is capped at MAX_COUNT results like any other listing.
    EntityCollection<ArithmosTypeProto.Disk> entityCollection = getClusterEntities(null,
      ArithmosTypeProto.ArithmosEntityProto.Type.kDisk, filter.toString(), null);
    for (ArithmosTypeProto.Disk obj : entityCollection.getEntities()) {
      // Results are keyed by decoded id string, not by the Long passed in: id 7 is looked up as
      // "7".
      map.put(obj.getId().toStringUtf8(), obj);
    }
    return map;
  }

  /**
   * Returns a list of disk entities that are in the supplied node id.
   *
   * @param nodeId Node id for the list of disks needed
   *
   * @return List of disk entities in the supplied node id
   *
   * @throws ArithmosException
   */
  @Override
  public Map<String, ArithmosTypeProto.Disk> getDisksInNode(long nodeId) throws ArithmosException {
    checkNotNull(nodeId);
    Map<String, ArithmosTypeProto.Disk> map = Maps.newHashMap();

    StringBuilder filter = new StringBuilder();
    // nodeId 7 gives the filter "node_id==7". All disks on that node, up to MAX_COUNT, are
    // returned keyed by id string.
    filter.append(String.format(DISKS_IN_NODE_FILTER, nodeId));
    EntityCollection<ArithmosTypeProto.Disk> entityCollection = getClusterEntities(null,
      ArithmosTypeProto.ArithmosEntityProto.Type.kDisk,
      filter.toString(), null);
    for (ArithmosTypeProto.Disk obj : entityCollection.getEntities()) {
      map.put(obj.getId().toStringUtf8(), obj);
    }
    return map;
  }

  @Override
  public EntityCollection<ArithmosTypeProto.Disk> getDisks(Integer maxEntities, String filterCriteria,
    String sortCriteria)
      throws ArithmosException {
    return getClusterEntities(maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type.kDisk, filterCriteria,
      sortCriteria);
  }

  @Override
  public Optional<ArithmosTypeProto.StoragePool> getStoragePool(String id) throws ArithmosException {
    try {
      ArithmosTypeProto.AnyEntity anyEntity = getEntity(ArithmosTypeProto.ArithmosEntityProto.Type.kStoragePool,
        id);
      return Optional.fromNullable(anyEntity.getStoragePool(0));

    } catch (ArithmosException.InvalidEntityIdException e) {
      return Optional.absent();
    }
  }

  @Override
  public EntityCollection<ArithmosTypeProto.StoragePool> getStoragePools(Integer maxEntities, String filterCriteria,
    String sortCriteria) throws ArithmosException {
    return getClusterEntities(maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type.kStoragePool, filterCriteria,
      sortCriteria);
  }

  @Override
  public Optional<ArithmosTypeProto.Node> getNode(String id) throws ArithmosException {
    try {
      ArithmosTypeProto.AnyEntity anyEntity = getEntity(ArithmosTypeProto.ArithmosEntityProto.Type.kNode, id);
      return Optional.fromNullable(anyEntity.getNode(0));

    } catch (ArithmosException.InvalidEntityIdException e) {
      return Optional.absent();
    }
  }

  @Override
  public EntityCollection<ArithmosTypeProto.Node> getNodes(Integer maxEntities, String filterCriteria,
    String sortCriteria) throws ArithmosException {
    return getClusterEntities(maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type.kNode, filterCriteria,
      sortCriteria);
  }

  @Override
  public Optional<ArithmosTypeProto.Container> getContainer(String id) throws ArithmosException {
    try {
      ArithmosTypeProto.AnyEntity anyEntity = getEntity(ArithmosTypeProto.ArithmosEntityProto.Type.kContainer, id);

      return Optional.fromNullable(anyEntity.getContainer(0));

    } catch (ArithmosException.InvalidEntityIdException e) {
      return Optional.absent();
    }
  }

  @Override
  public EntityCollection<ArithmosTypeProto.Container> getContainers(Integer maxEntities, String filterCriteria,
    String sortCriteria) throws ArithmosException {
    return getClusterEntities(maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type.kContainer, filterCriteria,
      sortCriteria);
  }

  @Override
  public Optional<ArithmosTypeProto.VM> getVM(String id) throws ArithmosException {
    try {
      ArithmosTypeProto.AnyEntity anyEntity = getEntity(ArithmosTypeProto.ArithmosEntityProto.Type.kVM, id);
      return Optional.fromNullable(anyEntity.getVm(0));

    } catch (ArithmosException.InvalidEntityIdException e) {
      return Optional.absent();
    }
  }

  @Override
  public EntityCollection<ArithmosTypeProto.VM> getVMs(Integer maxEntities, String filterCriteria,
    String sortCriteria) throws ArithmosException {
    return getClusterEntities(maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type.kVM, filterCriteria,
      sortCriteria);
  }

  @Override
  public Optional<ArithmosTypeProto.VM> getVMByName(String name) throws ArithmosException {

    checkNotNull(name, "VM name cannot be null");

    // Filters on the exact name with a limit of 1, so when several VMs share the name only the
    // first one the server returns is used. Nothing here catches exceptions; an error status
    // propagates.
    final EntityCollection<ArithmosTypeProto.VM> entityCollection = getClusterEntities(1, ArithmosTypeProto
        .ArithmosEntityProto.Type.kVM,
      String.format(VM_NAME_FILTER, name), null);

    if (entityCollection.getEntities().size() > 0) {
      return Optional.of(entityCollection.getEntities().get(0));
    } else {
      return Optional.absent();
    }
  }

  @Override
  public HashMap<String, ArithmosTypeProto.VM> getVMs(List<String> names) throws ArithmosException {
    checkNotNull(names, "VM names cannot be null");

    // Same OR-filter batching as getDisks, but the map is keyed by VM name. Two returned VMs with
    // the same name overwrite each other, and the later one in the result list wins.
    HashMap<String, ArithmosTypeProto.VM> map = Maps.newHashMap();

    if (names.size() == 0) {
      return map;
    }

    StringBuilder filter = new StringBuilder();
    for (String e : names) {

      // Setting the or filter
      if (filter.toString().length() > 0) {
        filter.append(OR_FILTER);
      }
      filter.append(String.format(VM_NAME_FILTER, e));
    }

    EntityCollection<ArithmosTypeProto.VM> entityCollection = getClusterEntities(null,
      ArithmosTypeProto.ArithmosEntityProto.Type.kVM, filter.toString(), null);
    for (ArithmosTypeProto.VM obj : entityCollection.getEntities()) {
      map.put(obj.getVmName(), obj);
    }
    return map;
  }

  @Override
  public Optional<ArithmosTypeProto.VDisk> getVDisk(String id) throws ArithmosException {
    try {
      ArithmosTypeProto.AnyEntity anyEntity = getEntity(ArithmosTypeProto.ArithmosEntityProto.Type.kVDisk, id);
      return Optional.fromNullable(anyEntity.getVdisk(0));

    } catch (ArithmosException.InvalidEntityIdException e) {
      return Optional.absent();
    }
  }

  @Override
  public EntityCollection<ArithmosTypeProto.VDisk> getVDisks(Integer maxEntities, String filterCriteria,
    String sortCriteria) throws ArithmosException {
    return getClusterEntities(maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type.kVDisk, filterCriteria,
      sortCriteria);
  }

  @Override
  public Optional<ArithmosTypeProto.VirtualDisk> getVirtualDisk(String id) throws ArithmosException {
    try {
      // Identical single-lookup pattern for the virtual disk type; only InvalidEntityIdException
      // is turned into absent.
      ArithmosTypeProto.AnyEntity anyEntity = getEntity(ArithmosTypeProto.ArithmosEntityProto.Type.kVirtualDisk, id);
      return Optional.fromNullable(anyEntity.getVirtualDisk(0));

    } catch (ArithmosException.InvalidEntityIdException e) {
      return Optional.absent();
    }
  }

  @Override
  public HashMap<String, ArithmosTypeProto.VirtualDisk> getVirtualDisks(List<String> ids) throws ArithmosException {
    checkNotNull(ids, "Ids cannot be null");
    // An empty id list short-circuits to an empty map; otherwise one OR filter over "id==" clauses
    // is sent and results are keyed by decoded id.
    HashMap<String, ArithmosTypeProto.VirtualDisk> map = Maps.newHashMap();

    if (ids.size() == 0) {
      return map;
    }

    StringBuilder filter = new StringBuilder();
    for (String e : ids) {

      // Setting the or filter
      if (filter.toString().length() > 0) {
        filter.append(OR_FILTER);
      }
      filter.append(String.format(VIRTUALDISK_ID_FILTER, e));
    }

    EntityCollection<ArithmosTypeProto.VirtualDisk> entityCollection = getClusterEntities(null, ArithmosTypeProto
        .ArithmosEntityProto.Type.kVirtualDisk,
      filter.toString(), null);
    for (ArithmosTypeProto.VirtualDisk obj : entityCollection.getEntities()) {
      map.put(getStringFromByteString(obj.getId()), obj);
    }
    return map;
  }

  @Override
  public EntityCollection<ArithmosTypeProto.VirtualDisk> getVirtualDisks(Integer maxEntities,
    String filterCriteria, String sortCriteria) throws ArithmosException {
    return getClusterEntities(maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type.kVirtualDisk, filterCriteria,
      sortCriteria);
  }

  @Override
  public EntityCollection<ArithmosTypeProto.RemoteSite> getRemoteSites(Integer maxEntities, String filterCriteria,
    String sortCriteria) throws ArithmosException {
    return getClusterEntities(maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type.kRemoteSite, filterCriteria,
      sortCriteria);
  }

  @Override
  public Optional<ArithmosTypeProto.RemoteSite> getRemoteSiteByName(String name) throws ArithmosException {
    try {
      // The name is sent as the entity id, so this finds a remote site only if its id equals the
      // given name.
      ArithmosTypeProto.AnyEntity anyEntity = getEntity(ArithmosTypeProto.ArithmosEntityProto.Type.kRemoteSite, name);
      return Optional.fromNullable(anyEntity.getRemoteSite(0));

    } catch (ArithmosException.InvalidEntityIdException e) {
      return Optional.absent();
    }
  }

  @Override
  public HashMap<String, ArithmosTypeProto.RemoteSite> getRemoteSites(List<String> names) throws ArithmosException {
    checkNotNull(names, "Remote site names cannot be null");
    // The names go into "id==" clauses, and results are keyed by decoded id, which is the same
    // string when the id matched.
    HashMap<String, ArithmosTypeProto.RemoteSite> map = Maps.newHashMap();

    if (names.size() == 0) {
      return map;
    }

    StringBuilder filter = new StringBuilder();
    for (String e : names) {

      // Setting the or filter
      if (filter.toString().length() > 0) {
        filter.append(OR_FILTER);
      }
      filter.append(String.format(REMOTE_SITE_NAME_FILTER, e));
    }

    EntityCollection<ArithmosTypeProto.RemoteSite> entityCollection = getClusterEntities(null, ArithmosTypeProto
        .ArithmosEntityProto.Type.kRemoteSite,
      filter.toString(), null);
    for (ArithmosTypeProto.RemoteSite obj : entityCollection.getEntities()) {
      map.put(getStringFromByteString(obj.getId()), obj);
    }
    return map;
  }

  @Override
  public EntityCollection<ArithmosTypeProto.ProtectionDomain> getProtectionDomains(Integer maxEntities,
    String filterCriteria, String sortCriteria) throws ArithmosException {
    return getClusterEntities(maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type.kProtectionDomain,
      filterCriteria, sortCriteria);
  }

  @Override
  public Optional<ArithmosTypeProto.ProtectionDomain> getProtectionDomainByName(String name) throws ArithmosException {
    try {
      // As with remote sites, the name is used as the entity id in a single-id lookup.
      ArithmosTypeProto.AnyEntity anyEntity = getEntity(ArithmosTypeProto.ArithmosEntityProto.Type.kProtectionDomain,
        name);
      return Optional.fromNullable(anyEntity.getProtectionDomain(0));

    } catch (ArithmosException.InvalidEntityIdException e) {
      return Optional.absent();
    }
  }

  @Override
  public HashMap<String, ArithmosTypeProto.ProtectionDomain> getProtectionDomains(List<String> names)
    throws ArithmosException {
    checkNotNull(names, "Protection domain names cannot be null");
    // Builds one OR filter of "id==name" clauses and keys the results by decoded id; an empty list
    // returns at once.
    HashMap<String, ArithmosTypeProto.ProtectionDomain> map = Maps.newHashMap();

    if (names.size() == 0) {
      return map;
    }

    StringBuilder filter = new StringBuilder();
    for (String e : names) {

      // Setting the or filter
      if (filter.toString().length() > 0) {
        filter.append(OR_FILTER);
      }
      filter.append(String.format(PROTECTION_DOMIAN_NAME_FILTER, e));
    }

    EntityCollection<ArithmosTypeProto.ProtectionDomain> entityCollection = getClusterEntities(null,
      ArithmosTypeProto.ArithmosEntityProto.Type.kProtectionDomain, filter.toString(), null);
    for (ArithmosTypeProto.ProtectionDomain obj : entityCollection.getEntities()) {
      map.put(getStringFromByteString(obj.getId()), obj);
    }
    return map;
  }

  @Override
  public EntityCollection<ArithmosTypeProto.Snapshot> getSnapshots(Integer maxEntities, String filterCriteria,
    String sortCriteria) throws ArithmosException {
    return getClusterEntities(maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type.kSnapshot, filterCriteria,
      sortCriteria);
  }

  @Override
  public Optional<ArithmosTypeProto.Snapshot> getSnapshotById(String id) throws ArithmosException {
    try {
      ArithmosTypeProto.AnyEntity anyEntity = getEntity(ArithmosTypeProto.ArithmosEntityProto.Type.kSnapshot, id);
      return Optional.fromNullable(anyEntity.getSnapshot(0));

    } catch (ArithmosException.InvalidEntityIdException e) {
      return Optional.absent();
    }
  }

  @Override
  public Map<String, ArithmosTypeProto.Snapshot> getSnapshots(List<String> ids) throws ArithmosException {
    checkNotNull(ids, "Snapshot ids cannot be null");
    // Snapshot batch lookup: one OR filter of "id==" clauses, keyed by decoded id, with an empty
    // list returning at once.
    HashMap<String, ArithmosTypeProto.Snapshot> map = Maps.newHashMap();

    if (ids.size() == 0) {
      return map;
    }

    StringBuilder filter = new StringBuilder();
    for (String e : ids) {

      // Setting the or filter
      if (filter.toString().length() > 0) {
        filter.append(OR_FILTER);
      }
      filter.append(String.format(SNAPSHOT_ID_FILTER, e));
    }

    EntityCollection<ArithmosTypeProto.Snapshot> entityCollection = getClusterEntities(null, ArithmosTypeProto
        .ArithmosEntityProto.Type.kSnapshot,
      filter.toString(), null);
    for (ArithmosTypeProto.Snapshot obj : entityCollection.getEntities()) {
      map.put(getStringFromByteString(obj.getId()), obj);
    }
    return map;
  }

  @Override
  public EntityCollection<ArithmosTypeProto.ReplicationLink> getReplicationLinks(Integer maxEntities,
    String filterCriteria, String sortCriteria) throws ArithmosException {
    return getClusterEntities(maxEntities, ArithmosTypeProto.ArithmosEntityProto.Type.kReplicationLink, filterCriteria,
      sortCriteria);
  }

  @Override
  public List<ArithmosTypeProto.ReplicationLink> getReplicationLinks(String remoteName, String pdName)
    throws ArithmosException {

    // Check if both remote and pd is null
    String filter = null;
    // With both names, the protection domain clause comes first: pd "p1" and remote "r1" give
    // "protection_domain_name==p1,remote_name==r1", an OR, so links matching either one are
    // returned.
    if (remoteName != null && pdName != null) {
      filter = String.format(REPLICATION_LINK_PD_FILTER, pdName) + OR_FILTER + String.format(REPLICATION_LINK_RS_FILTER,
        remoteName);
    } else if (remoteName != null) {
      filter = String.format(REPLICATION_LINK_RS_FILTER, remoteName);
    } else if (pdName != null) {
      filter = String.format(REPLICATION_LINK_PD_FILTER, pdName);
    }

    // When both arguments are null the filter stays null, getEntities leaves it unset, and all
    // replication links up to MAX_COUNT are returned. The explicit type argument fixes T for the
    // generic call.
    return this.<ArithmosTypeProto.ReplicationLink>getClusterEntities(null, ArithmosTypeProto.ArithmosEntityProto.Type.kReplicationLink, filter,
      null).getEntities();
  }

  @Override
  public StatsResponse getRealTimeStats(StatsRequest statsRequest) throws ArithmosException {
    // The response list is built in the same order as the requests, so entry i always answers
    // specific request i.
    StatsResponse response = new StatsResponse();
    List<StatsResponse.StatsSpecificResponse> responseList = Lists.newArrayList();

    checkNotNull(statsRequest, "Real time stats request cannot be null");
    checkNotNull(statsRequest.getStatsSpecificRequests(), "Real time stats specific requests cannot be null");

    List<StatsRequest.StatsSpecificRequest> statsSpecificRequests = statsRequest.getStatsSpecificRequests();
    // An empty request list is rejected before any remote call, which also keeps the count check
    // below meaningful.
    if (statsSpecificRequests.isEmpty()) {
      throw new ArithmosException.ValidationException("No real time stats requests are present");
    }

    ArithmosInterfaceProto.MasterGetRealTimeStatsArg.Builder argBuilder = ArithmosInterfaceProto
      .MasterGetRealTimeStatsArg.newBuilder();
    ArithmosInterfaceProto.GetRealTimeStatsRequest.Builder getRealTimeStatsRequestBuilder;
    for (StatsRequest.StatsSpecificRequest statsSpecificRequest : statsSpecificRequests) {
      getRealTimeStatsRequestBuilder = ArithmosInterfaceProto.GetRealTimeStatsRequest.newBuilder();
      // The entity id is sent as UTF-8 bytes, the metric as the field name, and the entity type as
      // given, one request per entry.
      getRealTimeStatsRequestBuilder.setEntityId(getByteString(statsSpecificRequest.getEntityId()));
      getRealTimeStatsRequestBuilder.setFieldName(statsSpecificRequest.getMetric());
      getRealTimeStatsRequestBuilder.setEntityType(statsSpecificRequest.getEntityType());
      argBuilder.addRequestList(getRealTimeStatsRequestBuilder.build());
    }

    ArithmosInterfaceProto.MasterGetRealTimeStatsRet result = arithmosProxy.getRealTimeStats(argBuilder.build());
    // Responses are matched to requests by position alone, so a count mismatch would misattribute
    // results; it aborts the whole call instead.
    if (result.getResponseListCount() != statsSpecificRequests.size()) {
      throw new RuntimeException(String.format(
        "Real time stats responses (%s) should be equal to the number of requests (%s)",
        result.getResponseListCount(), statsSpecificRequests.size()));
    }

    StatsResponse.StatsSpecificResponse statsSpecificResponse;
    int index = 0;
    for (ArithmosInterfaceProto.GetRealTimeStatsResponse getRealTimeStatsResponse : result.getResponseListList()) {
      statsSpecificResponse = new StatsResponse.StatsSpecificResponse();
      // The timestamp is set before the error check, so failed entries still carry it.
      statsSpecificResponse.setStartTimeInUsecs(getRealTimeStatsResponse.getTimestampUsecs());
      // Per-entry errors are caught so that one bad entry does not fail the batch. A failed entry
      // gets successful=false and the exception message, with no values list and no metric set. A
      // successful entry gets a one-element values list.
      try {
        throwIfArithmosError(getRealTimeStatsResponse.getError());
        statsSpecificResponse.setSuccessful(true);
        statsSpecificResponse.setValues(new ArrayList<Long>());
        statsSpecificResponse.getValues().add(getRealTimeStatsResponse.getValue());
        statsSpecificResponse.setMetric(statsSpecificRequests.get(index).getMetric());
      } catch (Exception e) {
        statsSpecificResponse.setSuccessful(false);
        statsSpecificResponse.setMessage(e.getMessage());
      }

      responseList.add(statsSpecificResponse);
      index++;
    }

    response.setStatsSpecificResponses(responseList);
    return response;
  }

  @Override
  public ArithmosInterfaceProto.SpotLightSearchResponse spotLightSearch(String searchTerm,
    List<ArithmosTypeProto.ArithmosEntityProto.Type> entityTypes, List<String> fields)
    throws ArithmosException {

    ArithmosInterfaceProto.MasterSpotLightSearchArg.Builder argBuilder = ArithmosInterfaceProto
      .MasterSpotLightSearchArg.newBuilder();

    ArithmosInterfaceProto.SpotLightSearchRequest.Builder builder = ArithmosInterfaceProto
      .SpotLightSearchRequest.newBuilder();
    // The search term is set unconditionally. Field names and entity types are added only when
    // non-empty, so null and empty lists both send no restriction.
    builder.setSearchTerm(searchTerm);

    if (null != fields && fields.size() > 0) {
      builder.addAllFieldNameList(fields);
    }

    if (null != entityTypes && entityTypes.size() > 0) {
      builder.addAllEntityTypeList(entityTypes);
    }

    argBuilder.setRequest(builder.build());

    ArithmosInterfaceProto.MasterSpotLightSearchRet result = arithmosProxy.spotLightSearch(argBuilder.build());
    // The response is returned as is; its error field is not checked here, unlike the stats and
    // entity paths.
    return result.getResponse();
  }

  @Override
  public StatsResponse getTimeRangeStats(StatsRequest statsRequest) throws ArithmosException {
    StatsResponse response = new StatsResponse();
    List<StatsResponse.StatsSpecificResponse> responseList = Lists.newArrayList();

    checkNotNull(statsRequest, "Time range stats request cannot be null");
    checkNotNull(statsRequest.getStatsSpecificRequests(), "Time range stats specific requests cannot be null");

    List<StatsRequest.StatsSpecificRequest> statsSpecificRequests = statsRequest.getStatsSpecificRequests();
    // Same validation as real-time stats: null requests fail checkNotNull, and an empty list
    // throws ValidationException before any call.
    if (statsSpecificRequests.isEmpty()) {
      throw new ArithmosException.ValidationException("No time range stats requests are present");
    }

    ArithmosInterfaceProto.MasterGetTimeRangeStatsArg.Builder argBuilder = ArithmosInterfaceProto
      .MasterGetTimeRangeStatsArg.newBuilder();
    ArithmosInterfaceProto.GetTimeRangeStatsRequest.Builder builder;
    for (StatsRequest.StatsSpecificRequest statsSpecificRequest : statsSpecificRequests) {
      builder = ArithmosInterfaceProto.GetTimeRangeStatsRequest.newBuilder();
      builder.setEntityId(getByteString(statsSpecificRequest.getEntityId()));
      builder.setFieldName(statsSpecificRequest.getMetric());
      builder.setEntityType(statsSpecificRequest.getEntityType());
      builder.setStartTimeUsecs(statsSpecificRequest.getStartTimeInUsecs());
      builder.setEndTimeUsecs(statsSpecificRequest.getEndTimeInUsecs());
      // A zero or negative interval leaves the sampling interval unset, so the server's default
      // applies.
      if (statsSpecificRequest.getIntervalInSecs() > 0) {
        builder.setSamplingIntervalSecs(statsSpecificRequest.getIntervalInSecs());
      }

      argBuilder.addRequestList(builder.build());
    }

    ArithmosInterfaceProto.MasterGetTimeRangeStatsRet result = arithmosProxy.getTimeRangeStats(argBuilder.build());
    if (result.getResponseListCount() != statsSpecificRequests.size()) {
      throw new RuntimeException(String.format(
        "Time range stats responses (%s) should be equal to the number of requests (%s)",
        result.getResponseListCount(), statsSpecificRequests.size()));
    }

    StatsResponse.StatsSpecificResponse statsSpecificResponse;
    List<Long> values;
    int index = 0;
    for (ArithmosInterfaceProto.GetTimeRangeStatsResponse getTimeRangeStatsResponse : result.getResponseListList()) {
      statsSpecificResponse = new StatsResponse.StatsSpecificResponse();
      // Start time and interval are copied from the returned stat before the error check, so they
      // are present even on failed entries.
      ArithmosTypeProto.TimeRangeStat timeRangeStats = getTimeRangeStatsResponse.getTimeRangeStat();
      statsSpecificResponse.setStartTimeInUsecs(timeRangeStats.getStartTimeUsecs());
      statsSpecificResponse.setIntervalInSecs(timeRangeStats.getSamplingIntervalSecs());
      values = Lists.newArrayList();

      // On success every sampled value is copied. On error the values list stays empty, successful
      // is false and the message is kept. Unlike the real-time path, the metric is set for every
      // entry, whether it succeeded or failed.
      try {
        throwIfArithmosError(getTimeRangeStatsResponse.getError());
        statsSpecificResponse.setSuccessful(true);
        values.addAll(timeRangeStats.getValueListList());
      } catch (Exception e) {
        statsSpecificResponse.setSuccessful(false);
        statsSpecificResponse.setMessage(e.getMessage());
      }

      statsSpecificResponse.setValues(values);
      statsSpecificResponse.setMetric(statsSpecificRequests.get(index).getMetric());
      responseList.add(statsSpecificResponse);
      index++;
    }

    response.setStatsSpecificResponses(responseList);
    return response;
  }

  @Override
  public InMemoryEntitesRet getInMemoryEntities(long timestamp, String entityTypeStr, String filter,
    ArithmosInterfaceProto.Cursor cursor, int maxRecords, String clusterUuid) {
    ArithmosTypeProto.PersistEntities.Builder persistEntitiesBuilder = ArithmosTypeProto
      .PersistEntities.newBuilder();

    // One counter of stat entries is shared across all entity types, so maxRecords limits the
    // total for the whole call rather than each type.
    MutableInt stats = new MutableInt(0);
    // The given cursor is passed only for the first entity type, not for the following ones
    boolean useCursor = true;
    // Stays -1 when no type is processed; otherwise it ends as the time used for the last type
    // fetched.
    long ts = -1;
    for (String currentEntityTypeStr : entityTypesOrderedList) {
      // Resumes at entityTypeStr by skipping earlier types in the ordered list: if it names the
      // third type, the first two are skipped. A name not in the list has index -1, so nothing is
      // skipped.
      if (entityTypeStr != null &&
        entityTypesOrderedList.indexOf(currentEntityTypeStr) < entityTypesOrderedList.indexOf(entityTypeStr)) {
        continue;
      }

      InMemoryEntitesRet ires = getInMemoryEntitiesFromEntityType(timestamp, currentEntityTypeStr, filter,
        useCursor ? cursor : null, stats, maxRecords);
      useCursor = false;

      List<ArithmosTypeProto.PersistEntity> ientlist = ires.getPersistEntityList();

      // Every entity id is rewritten to clusterUuid::id before being added, so the ids returned
      // differ from those stored on the server.
      List<ArithmosTypeProto.PersistEntity> entityList = changeIds(ientlist, clusterUuid);

      ArithmosInterfaceProto.Cursor c = ires.getCursor();

      ts = ires.getLastTimestamp();

      ArithmosTypeProto.PersistEntityType.Builder persistEntityTypeBuilder =
        ArithmosTypeProto.PersistEntityType.newBuilder();
      persistEntityTypeBuilder.setEntityType(ArithmosTypeProto
        .ArithmosEntityProto.Type.valueOf(currentEntityTypeStr));
      persistEntityTypeBuilder.addAllPersistEntityList(entityList);

      // A PersistEntityType is added for every type processed, even when its entity list is empty.
      persistEntitiesBuilder.addPersistEntityType(persistEntityTypeBuilder.build());

      // A cursor from a type means its fetch stopped early, so the call returns at once with that
      // cursor and skips the remaining types. Because the shared counter is never reset, once it
      // has passed maxRecords each later type makes one request and then returns.
      if (c != null) {
        log.debug("getInMemoryEntities returning because of cursor");
        InMemoryEntitesRet iret = new InMemoryEntitesRet();
        iret.setPersistEntities(persistEntitiesBuilder.build());
        iret.setCursor(c);
        iret.setLastTimestamp(ires.getLastTimestamp());
        return iret;
      }
    }

    // Reached only when every remaining type finished with no cursor, so a null cursor tells the
    // caller the walk is complete.
    InMemoryEntitesRet iret = new InMemoryEntitesRet();
    iret.setPersistEntities(persistEntitiesBuilder.build());
    iret.setCursor(null);
    iret.setLastTimestamp(ts);

    return iret;
  }

  private List<ArithmosTypeProto.PersistEntity> changeIds(List<ArithmosTypeProto.PersistEntity> ientlist,
    String clusterUuid) {
    List<ArithmosTypeProto.PersistEntity> entityList = Lists.newArrayList();
    // Each entity is rebuilt with a prefixed id: uuid "c1" and id "42" give "c1::42". A null
    // clusterUuid becomes the text "null". If re-encoding fails, the original entity is kept
    // unchanged, so the list always keeps its input size and order.
    for (ArithmosTypeProto.PersistEntity pe : ientlist) {
      ArithmosTypeProto.PersistEntity.Builder pBuilder = pe.toBuilder();

      try {
        pBuilder.setEntityId(ByteString.copyFrom(clusterUuid + SEPARATOR + pe.getEntityId().toStringUtf8(),
          ARITHMOS_BYTE_FORMAT));
        entityList.add(pBuilder.build());
      } catch (Exception e) {
        log.error("Problem setting cluster uuid in entity id");
        entityList.add(pe);
      }
    }

    return entityList;
  }

  private InMemoryEntitesRet getInMemoryEntitiesFromEntityType(long timestamp, String entityTypeStr,
    String filter, ArithmosInterfaceProto.Cursor cursor, MutableInt stats, int maxRecords) {
    List<ArithmosTypeProto.PersistEntity> entityList = Lists.newArrayList();
    ArithmosInterfaceProto.Cursor c = null;
    long ts = -1;

    // Pages through one entity type. Each response's cursor feeds the next request, and the loop
    // ends when the server stops returning a cursor or the stat budget is exceeded.
    do {
      ArithmosInterfaceProto.MasterGetInMemoryTimeRangeStatsForEntitiesArg.Builder argBuilder =
        ArithmosInterfaceProto.MasterGetInMemoryTimeRangeStatsForEntitiesArg.newBuilder();
      ArithmosInterfaceProto.GetInMemoryTimeRangeStatsForEntitiesRequest.Builder requestBuilder =
        ArithmosInterfaceProto.GetInMemoryTimeRangeStatsForEntitiesRequest.newBuilder();

      // Start and end are both set 30 seconds past the given timestamp
      ts = timestamp + 30000000L;
      // Worked example: timestamp 1,000,000 µs gives 31,000,000 µs for both start and end. Every
      // page in this loop uses the same value, which is also returned as the last timestamp.
      requestBuilder.setStartTimeUsecs(ts);
      requestBuilder.setEndTimeUsecs(ts);

      // Get entity type
      ArithmosTypeProto.ArithmosEntityProto.Type eType = ArithmosTypeProto.ArithmosEntityProto.Type
        .valueOf(entityTypeStr);
      ArithmosTypeProto.ArithmosEntityProto.Builder entityProtoBuilder =
        ArithmosTypeProto.ArithmosEntityProto.newBuilder();
      entityProtoBuilder.setEntityTypeEnum(eType);

      requestBuilder.setEntityType(entityProtoBuilder.build());

      // The server's cursor from the previous page takes priority. The caller's cursor is used
      // only on the first request, because the loop exits once c becomes null.
      if (c != null) {
        requestBuilder.setCursor(c);
      } else if (cursor != null) {
        requestBuilder.setCursor(cursor);
      }

      if (log.isDebugEnabled()) {
        log.debug(requestBuilder.getStartTimeUsecs() + " " + requestBuilder.getEndTimeUsecs() + " "
          + entityTypeStr + " " + cursor + requestBuilder.getMaxNumEntities());
      }

      argBuilder.setRequest(requestBuilder.build());
      ArithmosInterfaceProto.MasterGetInMemoryTimeRangeStatsForEntitiesRet result =
        arithmosProxy.masterGetInMemoryTimeRangeStatsInEntities(argBuilder.build());

      ArithmosInterfaceProto.GetInMemoryTimeRangeStatsForEntitiesResponse response = result.getResponse();
      for (ArithmosTypeProto.PersistEntity pEntity : response.getEntityListList()) {
        // The budget counts stat entries, not entities: an entity with 12 stats adds 12.
        stats.setValue(stats.intValue() + pEntity.getPersistEntityStatListCount());
        entityList.add(pEntity);
      }

      if (response.hasCursor()) {
        c = response.getCursor();
      } else {
        c = null;
      }

      if (log.isDebugEnabled()) {
        log.debug("cursor = " + c + " maxStats = " + maxRecords + " statCount = " + stats.intValue());
      }

      // Checked after the whole page is added, so the result can overshoot maxRecords by up to one
      // page. For example, a limit of 100 and a counter at 90, followed by a page of 30 stats,
      // returns with a count of 120. The cursor returned may be null if that page was the last. A
      // maxRecords of zero or less disables the cap.
      if (maxRecords > 0 && stats.intValue() > maxRecords) {
        InMemoryEntitesRet iret = new InMemoryEntitesRet();
        iret.setPersistEntityList(entityList);
        iret.setCursor(c);
        iret.setLastTimestamp(ts);
        return iret;
      }
    } while (c != null);

    // Every page for this type was read, so no cursor is returned.
    InMemoryEntitesRet iret = new InMemoryEntitesRet();
    iret.setPersistEntityList(entityList);
    iret.setCursor(null);
    iret.setLastTimestamp(ts);

    return iret;
  }

  @Override
  public ArithmosTypeProto.PersistEntities getTimeRangeStatsForEntity(
    ArithmosTypeProto.ArithmosEntityProto.Type entityType,
    String entityId, long startTs, long endTs) throws ArithmosException {
    ArithmosInterfaceProto.MasterGetTimeRangeStatsForEntityArg.Builder argBuilder =
      ArithmosInterfaceProto.MasterGetTimeRangeStatsForEntityArg.newBuilder();

    ArithmosInterfaceProto.GetTimeRangeStatsForEntityRequest.Builder requestBuilder =
      ArithmosInterfaceProto.GetTimeRangeStatsForEntityRequest.newBuilder();

    // The entity id is sent as a plain string here, unlike the ByteString ids used by the other
    // stats requests.
    requestBuilder.setEntityType(getArithmosEntityProto(entityType));
    requestBuilder.setEntityId(entityId);
    requestBuilder.setEndTimeUsecs(endTs);
    requestBuilder.setStartTimeUsecs(startTs);

    argBuilder.setRequest(requestBuilder.build());

    ArithmosInterfaceProto.MasterGetTimeRangeStatsForEntityRet result =
      arithmosProxy.masterGetTimeRangeStatsInEntity(argBuilder.build());

    // The response's error field is not checked, so the entity returned is used whatever status
    // came back.
    ArithmosTypeProto.PersistEntity entity = result.getResponse().getEntity();

    ArithmosTypeProto.PersistEntities.Builder persistEntitiesBuilder =
      ArithmosTypeProto.PersistEntities.newBuilder();
    // The single entity is wrapped in a PersistEntityType with no entity type set, inside a
    // PersistEntities holding only that one group.
    ArithmosTypeProto.PersistEntityType.Builder persistEntityTypeBuilder =
      ArithmosTypeProto.PersistEntityType.newBuilder();
    persistEntityTypeBuilder.addPersistEntityList(entity);

    persistEntitiesBuilder.addPersistEntityType(persistEntityTypeBuilder.build());

    return persistEntitiesBuilder.build();
  }

  @Override
  public void createGenericAttribute(
    ArithmosTypeProto.ArithmosEntityProto.Type entityType, String name,
    ArithmosTypeProto.AttributeProperties.DataType type) {
    // Registers one attribute of the given name and data type for the entity type; the proxy's
    // return value is discarded.
    ArithmosInterfaceProto.CreateGenericAttributesAndStatsArg.Builder arg =
      ArithmosInterfaceProto.CreateGenericAttributesAndStatsArg.newBuilder();
    // entity type
    arg.setEntityType(getArithmosEntityProto(entityType));

    // AttributeProperties
    ArithmosTypeProto.AttributeProperties.Builder prop =
      ArithmosTypeProto.AttributeProperties.newBuilder();
    prop.setAttributeName(name);
    prop.setAttributeDatatype(type);

    arg.addAttributePropertiesList(prop.build());

    arithmosProxy.createGenericAttributesAndStats(arg.build());

  }

  /**
   * Wraps a bare type enum in the ArithmosEntityProto message that several request types expect in
   * place of the enum.
   */
  private ArithmosTypeProto.ArithmosEntityProto
    getArithmosEntityProto(ArithmosTypeProto.ArithmosEntityProto.Type type) {
    ArithmosTypeProto.ArithmosEntityProto.Builder b =
      ArithmosTypeProto.ArithmosEntityProto.newBuilder();
    b.setEntityTypeEnum(type);

    return b.build();
  }

  @Override
  public void storeData(List<ArithmosTypeProto.PersistEntity> persistEntityList,
    ArithmosTypeProto.ArithmosEntityProto.Type type, String clusterUuid) {

    // Selects the destination only. Both branches build the same SendPersistEntitiesInfo, holding
    // the entities, the entity type and one cluster_uuid attribute, and differ only in the proxy
    // call and argument wrapper.
    boolean sendToAgent = sendToAgent(type);

    if (sendToAgent == true) {
      // send it to agent
      ArithmosInterfaceProto.AgentSendPersistEntitiesArg.Builder arg =
        ArithmosInterfaceProto.AgentSendPersistEntitiesArg.newBuilder();

      ArithmosInterfaceProto.SendPersistEntitiesInfo.Builder info =
        ArithmosInterfaceProto.SendPersistEntitiesInfo.newBuilder();
      // The caller's entities are sent as given; no id rewriting is done here, unlike
      // getInMemoryEntities.
      info.addAllEntityList(persistEntityList);
      info.setEntityType(getArithmosEntityProto(type));

      ArithmosTypeProto.GenericAttribute.Builder attr = ArithmosTypeProto.GenericAttribute.newBuilder();
      attr.setAttributeName(CLUSTER_UUID);
      attr.setAttributeValueStr(clusterUuid);

      List<ArithmosTypeProto.GenericAttribute> attributeList = Lists.newArrayList();
      attributeList.add(attr.build());

      info.addAllAttributeList(attributeList);

      arg.setSendPersistEntitiesInfo(info.build());

      // The proxy's return value is discarded, so callers get no confirmation from this method.
      arithmosProxy.agentSendPersistEntities(arg.build());
    } else {
      // send it to master
      ArithmosInterfaceProto.MasterSendPersistEntitiesArg.Builder arg =
        ArithmosInterfaceProto.MasterSendPersistEntitiesArg.newBuilder();

      ArithmosInterfaceProto.SendPersistEntitiesInfo.Builder info =
        ArithmosInterfaceProto.SendPersistEntitiesInfo.newBuilder();
      info.addAllEntityList(persistEntityList);
      info.setEntityType(getArithmosEntityProto(type));

      ArithmosTypeProto.GenericAttribute.Builder attr = ArithmosTypeProto.GenericAttribute.newBuilder();
      attr.setAttributeName(CLUSTER_UUID);
      attr.setAttributeValueStr(clusterUuid);

      List<ArithmosTypeProto.GenericAttribute> attributeList = Lists.newArrayList();
      attributeList.add(attr.build());

      info.addAllAttributeList(attributeList);

      arg.setSendPersistEntitiesInfo(info.build());

      arithmosProxy.masterSendPersistEntities(arg.build());
    }
  }

  /**
   * Disks, vdisks, virtual disks, VMs and nodes go to the agent; every other type, including ones
   * added to the enum later, goes to the master.
   */
  private boolean sendToAgent(ArithmosTypeProto.ArithmosEntityProto.Type type) {
    switch (type) {
      case kDisk:
      case kVDisk:
      case kVirtualDisk:
      case kVM:
      case kNode:
        return true;
      default:
        break;
    }
    return false;
  }

}
