package com.brimera.prism.service;

import com.google.common.base.Optional;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto;
import com.brimera.arithmos.ifc.ArithmosTypeProto;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsRequest;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.exception.ArithmosException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Access to Arithmos entities and stats. Single lookups return Optional. Paged lookups take limit,
 * offset and filter and return an EntityCollection. Batch lookups take a list of ids and return a
 * map keyed by a String id; getDisks takes Long ids but still returns String keys. Most methods
 * declare ArithmosException. getInMemoryEntities, createGenericAttribute and storeData declare no
 * checked exception, so callers see only unchecked failures from them.
 */
public interface ArithmosService {

  /**
   *
   * @param clusterId
   * @return an instance of cluster
   * @throws ArithmosException
   */

  Optional<ArithmosTypeProto.Cluster> getCluster(final String clusterId) throws ArithmosException;

  /**
   *
   * @return collection of clusters.
   * @throws ArithmosException
   */
  EntityCollection<ArithmosTypeProto.Cluster> getClusters() throws ArithmosException;

  /**
   *
   * @param type
   * @param clusterId
   * @return Number of entities.
   * @throws ArithmosException
   */
  int getEntitiesCount(final ArithmosTypeProto.ArithmosEntityProto.Type type, final String clusterId) throws ArithmosException;
  /**
   *
   * @param diskId
   * @return an instance of disk
   * @throws ArithmosException
   */
  Optional<ArithmosTypeProto.Disk> getDisk(final String diskId) throws ArithmosException;

  /**
   *
   * @param diskIds
   * @return disk id to disk instance mapping
   * @throws ArithmosException
   */
  Map<String, ArithmosTypeProto.Disk> getDisks(final Collection<Long>
                                               diskIds) throws ArithmosException;

  /**
   *
   * @param nodeId
   * @return disk id to disk instance mapping
   * @throws ArithmosException
   */
  Map<String, ArithmosTypeProto.Disk> getDisksInNode(final long nodeId) throws ArithmosException;

  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return collection of disks
   * @throws ArithmosException
   */
  EntityCollection<ArithmosTypeProto.Disk> getDisks(final Integer limit, final String offset, final String filter) throws ArithmosException;

  /**
   *
   * @param nodeId
   * @return node instance
   * @throws ArithmosException
   */
  Optional<ArithmosTypeProto.Node> getNode(final String nodeId) throws ArithmosException;

  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return collection of nodes
   * @throws ArithmosException
   */
  EntityCollection<ArithmosTypeProto.Node> getNodes(final Integer limit, final String offset, final String filter) throws ArithmosException;

  /**
   *
   * @param storagePoolId
   * @return an instance of a storage pool
   * @throws ArithmosException
   */
  Optional<ArithmosTypeProto.StoragePool> getStoragePool(final String storagePoolId) throws ArithmosException;

  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return collection of storage pools
   * @throws ArithmosException
   */
  EntityCollection<ArithmosTypeProto.StoragePool> getStoragePools(final Integer limit, final String offset, final String filter) throws ArithmosException;

  /**
   *
   * @param containerId
   * @return an instance of container
   * @throws ArithmosException
   */
  Optional<ArithmosTypeProto.Container> getContainer(final String containerId) throws ArithmosException;

  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return collection of containers
   * @throws ArithmosException
   */
  EntityCollection<ArithmosTypeProto.Container> getContainers(final Integer limit, final String offset, final String filter) throws ArithmosException;

  /**
   *
   * @param vmId
   * @return an instance of a virtual machine
   * @throws ArithmosException
   */
  Optional<ArithmosTypeProto.VM> getVM(final String vmId) throws ArithmosException;

  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return collection of virtual machines
   * @throws ArithmosException
   */
  EntityCollection<ArithmosTypeProto.VM> getVMs(final Integer limit, final String offset, final String filter) throws ArithmosException;

  /**
   * @param vmName
   * @return a virtual machine specified by its name
   * @throws ArithmosException
   */
  Optional<ArithmosTypeProto.VM> getVMByName(final String vmName) throws ArithmosException;

  /**
   *
   * @param vmIds
   * @return entity id to virtual machine instance mapping
   * @throws ArithmosException
   */
  HashMap<String, ArithmosTypeProto.VM> getVMs(final List<String> vmIds) throws ArithmosException;

  /**
   *
   * @param vDiskId
   * @return a vDisk for the specified entity ID
   */
  Optional<ArithmosTypeProto.VDisk> getVDisk(final String vDiskId) throws ArithmosException;

  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return collection of vDisks
   * @throws ArithmosException
   */
  EntityCollection<ArithmosTypeProto.VDisk> getVDisks(final Integer limit, final String offset, final String filter) throws ArithmosException;

  /**
   *
   * @param virtualDiskId
   * @return a virtual disk for the specified entity ID
   * @throws ArithmosException
   */
  Optional<ArithmosTypeProto.VirtualDisk> getVirtualDisk(final String virtualDiskId) throws ArithmosException;

  /**
   *
   * @param virtualDiskIds
   * @return entity id to virtual disk instance mapping
   * @throws ArithmosException
   */
  HashMap<String, ArithmosTypeProto.VirtualDisk> getVirtualDisks(final List<String> virtualDiskIds) throws ArithmosException;

  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return collection of virtual disks
   * @throws ArithmosException
   */
  EntityCollection<ArithmosTypeProto.VirtualDisk> getVirtualDisks(final Integer limit, final String offset, final String filter) throws ArithmosException;

  /**
   * @param arithmosRequest
   * @return An Arithmos response containing a list of entity statsCollection
   * @throws ArithmosException
   */
  StatsResponse getRealTimeStats(final StatsRequest arithmosRequest) throws ArithmosException;
  
  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return collection of remote sites
   * @throws ArithmosException
   */
  EntityCollection<ArithmosTypeProto.RemoteSite> getRemoteSites(final Integer limit, final String offset, final String filter) throws ArithmosException;

  /**
   *
   * @param remoteSiteName
   * @return a remote site specified by its name
   * @throws ArithmosException
   */
  Optional<ArithmosTypeProto.RemoteSite>
  getRemoteSiteByName(final String remoteSiteName) throws ArithmosException;

  /**
   * @param remoteSiteIds
   * @return collection of remote sites
   * @throws ArithmosException
   */
  Map<String, ArithmosTypeProto.RemoteSite> getRemoteSites(final List<String> remoteSiteIds) throws ArithmosException;

  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return Collection of protection domains
   * @throws ArithmosException
   */
  EntityCollection<ArithmosTypeProto.ProtectionDomain> getProtectionDomains(
    final Integer limit, final String offset, final String filter) throws
    ArithmosException;

  /**
   *
   * @param protectionDomainName
   * @return a protection domain specified by its name
   * @throws ArithmosException
   */
  Optional<ArithmosTypeProto.ProtectionDomain> getProtectionDomainByName(
    final String protectionDomainName) throws ArithmosException;

  /**
   * @param protectionDomainIds
   * @return entity id to protection domain instance mapping
   * @throws ArithmosException
   */
  Map<String, ArithmosTypeProto.ProtectionDomain> getProtectionDomains(
    final List<String> protectionDomainIds) throws ArithmosException;

  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return collection of snapshots
   * @throws ArithmosException
   */
  EntityCollection<ArithmosTypeProto.Snapshot> getSnapshots(
    final Integer limit, final String offset, final String filter) throws
    ArithmosException;

  /**
   *
   * @param snapshotId
   * @return a snapshot specified by its id
   * @throws ArithmosException
   */
  Optional<ArithmosTypeProto.Snapshot> getSnapshotById(final String
                                                       snapshotId) throws ArithmosException;

  /**
   *
   * @param snapshotIds
   * @return snapshot id to snapshot instance mapping
   * @throws ArithmosException
   */
  Map<String, ArithmosTypeProto.Snapshot> getSnapshots(
    final List<String> snapshotIds) throws ArithmosException;

  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return collection of replication links
   * @throws ArithmosException
   */

  EntityCollection<ArithmosTypeProto.ReplicationLink> getReplicationLinks
    (final Integer limit, final String offset, final String filter) throws
    ArithmosException;

  /**
   *
   * @param uuid - Remote cluster id
   * @param remoteSiteName -  remote site name
   */

  List<ArithmosTypeProto.ReplicationLink>  getReplicationLinks
    (final String uuid, final String remoteSiteName) throws
    ArithmosException;


  /**
   * Searches for searchString, limited to the given entity types, and takes a list of attribute
   * names. The result is the raw SpotLightSearchResponse proto rather than an EntityCollection.
   */
  ArithmosInterfaceProto.SpotLightSearchResponse spotLightSearch(final
                                                                 String searchString, final List
                                    <ArithmosTypeProto.ArithmosEntityProto.Type> entityEnumIdList,
                                                                 final List
                                                                   <String>
                                                                   attributeList) throws
    ArithmosException;

  /**
   * Uses the same StatsRequest and StatsResponse types as getRealTimeStats, so a request built for
   * one can be passed to the other.
   */
  StatsResponse getTimeRangeStats(final StatsRequest statsRequest) throws
    ArithmosException;

  /**
   * The return type is nested in ArithmosServiceImpl, so this interface depends on that class.
   * Paging uses a Cursor plus numberOfEntitiesToFetch, not limit and offset. Entities are selected
   * by cluster, node IP and regex and ordered by sortBasedOn.
   */
  ArithmosServiceImpl.InMemoryEntitesRet getInMemoryEntities(long clusterId, String nodeIp,
                                         String regex, ArithmosInterfaceProto
                                           .Cursor cursor, int
                                           numberOfEntitiesToFetch, String
                                           sortBasedOn) ;

  /**
   *
   * @param limit
   * @param offset
   * @param filter
   * @return collection of entity ids
   * @throws ArithmosException
   */
  List<String> getEntityIds(Integer limit, final ArithmosTypeProto.ArithmosEntityProto.Type entityType,
                            final String offset, final String filter) throws
    ArithmosException;

  /**
   * Both bounds are in microseconds, as the Usecs names state. Results come back as
   * PersistEntities for the single entity of the given type and id.
   */
  ArithmosTypeProto.PersistEntities getTimeRangeStatsForEntity(final ArithmosTypeProto.ArithmosEntityProto.Type entityTypeProto,
                                                               final String entityId,
                                                               final long startTimeUsecs,
                                                               final long endTimeUsecs) throws ArithmosException;

  /**
   * Defines an attribute by entity type, name and data type; it returns nothing to confirm the
   * result.
   */
  void createGenericAttribute(final ArithmosTypeProto.ArithmosEntityProto.Type entityType,
                              final String attributeName,
                              final ArithmosTypeProto.AttributeProperties.DataType dataType);

  /**
   * Every entity in the list is stored under the one given type, tagged with remoteUuid.
   */
  void storeData(final List<ArithmosTypeProto.
                 PersistEntity> arithmosInterfaceProtoPersistEntityListAlias,
                 final ArithmosTypeProto.ArithmosEntityProto.Type arithmosTypeProtoTypeAlias, String remoteUuid);

}
