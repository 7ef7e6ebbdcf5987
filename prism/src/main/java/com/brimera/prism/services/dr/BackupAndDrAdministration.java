/*
 * Declares the REST API for managing protection domains: creating, activating, migrating and
 * removing them, and handling their snapshots, schedules, replications, consistency groups,
 * alerts, events, stats and stretch settings. Each method is a JAX-RS resource method, and the
 * implementing class supplies the behaviour. The annotations alone fix the HTTP verb, the path
 * under /protection_domains, how each argument is bound and the defaults for absent query
 * parameters. Most cluster-wide GET routes have a matching per-domain "/{name}/..." route that
 * returns the same DTO type. Every method declares BackupAndDrAdministrationException and carries
 * the same ClusterFunctions include and exclude lists.
 */
package com.brimera.prism.services.dr;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.dr.AddRemoveEntityRequestDTO;
import com.brimera.prism.dto.dr.AddVMsToPdRequestDTO;
import com.brimera.prism.dto.dr.ConsistencyGroupDTO;
import com.brimera.prism.dto.dr.CronScheduleDTO;
import com.brimera.prism.dto.dr.OutOfBandSchedulePoliciesDTO;
import com.brimera.prism.dto.dr.PdPendingActionsDTO;
import com.brimera.prism.dto.dr.PendingReplicationDTO;
import com.brimera.prism.dto.dr.ProtectionDomainDTO;
import com.brimera.prism.dto.dr.ReplicationDTO;
import com.brimera.prism.dto.dr.RestoreEntitiesRequestDTO;
import com.brimera.prism.dto.dr.RetentionPolicyDTO;
import com.brimera.prism.dto.dr.SnapshotDTO;
import com.brimera.prism.dto.dr.StretchPolicyDTO;
import com.brimera.prism.dto.dr.StretchPolicyUpdateDTO;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.dto.stats.VMDTO;
import com.brimera.prism.exception.dr.BackupAndDrAdministrationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The class-level path is put in front of every method path, so "/{name}/stretch" is served at
 * /protection_domains/{name}/stretch. The Consumes and Produces settings apply to all methods, so
 * every request entity is read as JSON and every result is written as JSON. Under standard JAX-RS
 * rules, a body with another content type is refused before any method runs.
 */
@Path("/protection_domains")
@Api(value = "/protection_domains", description = "")
@Consumes(value = {MediaType.APPLICATION_JSON})
@Produces(value = {MediaType.APPLICATION_JSON})
public interface BackupAndDrAdministration {

  // JAX-RS treats the single unannotated parameter as the request entity, so the client posts only
  // the new domain's name wrapped in a PrimitiveDTO. It gets back the created ProtectionDomainDTO.
  // getProtectionDomains uses the same URL, and the two are told apart only by POST versus GET.
  @POST
  @Path("/")
  @Cmdlets(names={}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Add a Protection Domain.",
    notes = "A protection domain to be used for Disaster Recovery and Backups."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  ProtectionDomainDTO addProtectionDomain(
    @ApiParam(value = "A Protection Domain instance", required = true) PrimitiveDTO<String>
      protectionDomainName)
    throws BackupAndDrAdministrationException;


  // This method shares the "/{name}" template with getProtectionDomainByName, and the HTTP verb
  // alone picks between them. A template variable matches exactly one path segment, so a name
  // containing "/" cannot be addressed here. The PrimitiveDTO<Boolean> result is only a flag. Per
  // the operation notes, the domain may still exist after this returns.
  @DELETE
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Delete a Protection Domain.",
    notes = "Mark a Protection domain for removal. Protection domain will be removed"
      + " from the cluster when all outstanding operations on it are cancelled."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> markProtectionDomainForRemoval(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
      String name)
    throws BackupAndDrAdministrationException;

  // Repeat the query parameter to filter on several domains, for example ?names=pd1&names=pd2
  // gives the list [pd1, pd2]. When it is absent, JAX-RS injects an empty list rather than null.
  // includeDeleted becomes false when omitted, and it is parsed through Boolean.valueOf, so
  // includeDeleted=yes also gives false.
  @GET
  @Path("/")
  @Cmdlets(names={}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get the list of Protection Domains.",
    notes = "Get the list of Protection Domains configured in the cluster."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  List<ProtectionDomainDTO> getProtectionDomains(
    @ApiParam(value = "Protection Domain names", required = false) @QueryParam(value = "names")
      List<String> names,
    @ApiParam(value = "Include deleted", required = false) @QueryParam(value = "includeDeleted")
    @DefaultValue("false") boolean includeDeleted)
    throws BackupAndDrAdministrationException;


  // JAX-RS prefers templates with more literal characters, so a GET for a literal route such as
  // /alerts, /events, /stretch/ or /health_check_summary goes to its own method and never reaches
  // this one. A domain named after one of those literals therefore cannot be fetched through this
  // route.
  @GET
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get a Protection Domain.",
    notes = "Get a Protection Domain with the specified name."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  ProtectionDomainDTO getProtectionDomainByName(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
      String name)
    throws BackupAndDrAdministrationException;

  // The snapshot id travels as an optional JSON body wrapped in a PrimitiveDTO. Implementations
  // must therefore handle a request that names no snapshot. rollbackProtectionDomain takes the
  // same body shape but marks it required. markProtectionDomainInactive, the reverse action, takes
  // no body at all.
  @POST
  @Path("/{name}/activate")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Activate a protection domain",
    notes = "Activate a protection domain with the specified name."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> markProtectionDomainActive(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
      String name,
    @ApiParam(value = "Id of the snapshot", required = false)
      PrimitiveDTO<String> snapshotId)
    throws BackupAndDrAdministrationException;

  // The request shape is the same as markProtectionDomainActive, with the domain from the path and
  // a PrimitiveDTO<String> snapshot id as the body. Here, however, the snapshot is declared
  // required, so clients must always send one. Only a Boolean flag comes back, not the restored
  // domain.
  @POST
  @Path("/{name}/rollback")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
      "NDFS", "Cloud Data Gateway"
  },
    exclude = {
        "Multicluster"
    })
  @ApiOperation(
    value = "Rollback an active Protection domain.",
    notes = "Rollback the specified active Protection domain to a given snapshot."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> rollbackProtectionDomain(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
      String name,
    @ApiParam(value = "Id of the snapshot", required = true)
      PrimitiveDTO<String> snapshotId)
    throws BackupAndDrAdministrationException;

  // This is a POST with no entity parameter, so the domain name in the path is the only input.
  // Compare migrateProtectionDomain, which also leaves the domain inactive according to its notes
  // but additionally needs a remote site name in the body.
  @POST
  @Path("/{name}/deactivate")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Deactivate a protection domain.",
    notes = "Deactivate a protection domain with the specified name."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> markProtectionDomainInactive(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
      String name)
    throws BackupAndDrAdministrationException;

  // The target remote site is passed as a JSON body wrapped in PrimitiveDTO<String>, not as a path
  // or query parameter. The domain name comes from the path segment. The result is only a Boolean
  // flag, so callers wanting the new state must read the domain again through
  // getProtectionDomainByName.
  @POST
  @Path("/{name}/migrate")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Migrate an active Protection Domain to a DR site.",
    notes = "Mark the specified Protection domain as inactive and failover to the given Remote Site."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> migrateProtectionDomain(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
      String name,
    @ApiParam(value = "Name of the Remote Site", required = true)
      PrimitiveDTO<String> remoteSiteName)
    throws BackupAndDrAdministrationException;

  // Only the domain name comes from the path. Every other detail of the restore arrives inside the
  // RestoreEntitiesRequestDTO body. The method returns just a Boolean flag rather than the
  // restored entities, so callers must re-query to see the outcome.
  @POST
  @Path("/{name}/restore_entities")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
    "NDFS", "Cloud Data Gateway"
  },
    exclude = {
      "Multicluster"
    })
  @ApiOperation(
    value = "Rollback Virtual Machines and/or NFS files.",
    notes = "Rollback Virtual Machines and/or NFS files in a Protection Domain to a given Snapshot"
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> restoreEntities(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
      String name,
    @ApiParam(value = "Restore request instance", required = true)
      RestoreEntitiesRequestDTO request
  ) throws BackupAndDrAdministrationException;

  // count is a boxed Integer, so an absent value arrives as null and can be told apart from 0.
  // filterCriteria and sortCriteria default to empty strings and are therefore never null.
  // fullDetails defaults to true, so clients get detailed results unless they pass
  // fullDetails=false. This literal route takes precedence over "/{name}".
  @GET
  @Path("/dr_snapshots/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get the list of Snapshots.",
    notes = "Get the list of Snapshots created in Protection Domains."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  EntityCollection<SnapshotDTO> getAllProtectionDomainSnapshots(
    @ApiParam(value = "Number of DR Snapshots to retrieve", required = false)
      @QueryParam("count") Integer count,
    @ApiParam(value = "Filter criteria", required = false) @QueryParam("filterCriteria")
    @DefaultValue("") String filterCriteria,
    @ApiParam(value = "Sort criteria", required = false) @QueryParam("sortCriteria")
    @DefaultValue("") String sortCriteria,
    @ApiParam("Whether to include consistency group / vm details")
    @QueryParam("fullDetails") @DefaultValue("true") boolean fullDetails)
    throws BackupAndDrAdministrationException;

  // This takes the same query parameters, with the same defaults, as
  // getAllProtectionDomainSnapshots, plus the domain name from the path, so changes to one
  // signature should be mirrored in the other. Example: ?count=10&fullDetails=false binds
  // count=10, filterCriteria="", sortCriteria="" and fullDetails=false.
  @GET
  @Path("/{name}/dr_snapshots/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get the list of Snapshots in a Protection Domain.",
    notes = "Get the list of Snapshots created in a specified Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  EntityCollection<SnapshotDTO> getSnapshotsForPd(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
      String name,
    @ApiParam(value = "Number of DR Snapshots to retrieve", required = false)
    @QueryParam("count") Integer count,
    @ApiParam(value = "Filter criteria", required = false) @QueryParam("filterCriteria")
    @DefaultValue("") String filterCriteria,
    @ApiParam(value = "Sort criteria", required = false) @QueryParam("sortCriteria")
    @DefaultValue("") String sortCriteria,
    @ApiParam("Whether to include consistency group / vm details")
    @QueryParam("fullDetails") @DefaultValue("true") boolean fullDetails)

    throws BackupAndDrAdministrationException;

  // The nested OutOfBandSchedulePoliciesDTO.Schedule type serves as both the request body and the
  // result, so the caller receives the schedule as stored. The routes that later address such
  // schedules (removal under oob_schedules/{scheduleId} and tracking under
  // track_oob_schedule/{id}) bind the id as a Long.
  @POST
  @Path("/{name}/oob_schedules")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Add a out of band snapshot schedule in a Protection Domain.",
    notes = "Add a out of band(i.e one time) snapshot schedule in a Protection Domain having specified nam" +
            "e."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  OutOfBandSchedulePoliciesDTO.Schedule addOutOfBandSchedule(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
      String name,
    @ApiParam(value = "A Out of band snapshot schedule instance", required = true)
      OutOfBandSchedulePoliciesDTO.Schedule  schedule
  ) throws BackupAndDrAdministrationException;

  // The bound query parameter name is protectionDomainNames. Repeat it for several domains, for
  // example ?protectionDomainNames=pd1&protectionDomainNames=pd2. When it is absent, JAX-RS
  // supplies an empty list. The result is a list of OutOfBandSchedulePoliciesDTO, the same element
  // type as the per-domain variant.
  @GET
  @Path("/oob_schedules/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get the list of Out-Of-Band schedules in Protection Domains.",
    notes = "Get the list of Out-Of-Band schedules in Protection Domains  configured in the cluster."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  List<OutOfBandSchedulePoliciesDTO>  getOutOfBandSchedules(
    @ApiParam(value = "Names of Protection Domains", required = false, name = "names") @QueryParam
      (value = "protectionDomainNames") List<String> protectionDomainNames)
    throws BackupAndDrAdministrationException;

  // This returns a List even though it is scoped to one domain, so callers expecting a single
  // policy object must unwrap it. The element type matches getOutOfBandSchedules, which lets
  // client code share handling between the two routes.
  @GET
  @Path("/{name}/oob_schedules/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get the list of Out-Of-Band schedules in a Protection Domain.",
    notes = "Get the list of Out-Of-Band schedules in a Protection Domain with the specified name."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  List<OutOfBandSchedulePoliciesDTO>  getOutOfBandSchedulesForPd(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
      String name)
    throws BackupAndDrAdministrationException;

  // This is the bulk form of removeOutOfBandSchedule. The ids arrive as a bare JSON array of
  // numbers in a POST body, for example [12, 15], instead of one id per DELETE path. No Swagger
  // operation annotations are attached, so the generated API description does not cover it.
  @POST
  @Path("/{name}/oob_schedules/remove_list")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  PrimitiveDTO<Boolean> removeOutOfBandSchedules(@PathParam("name") String name,
    List<Long> scheduleIds) throws BackupAndDrAdministrationException;

  // scheduleId is bound as a Long from the path. Under JAX-RS rules, a value that cannot be
  // converted, such as "abc", produces a 404 before this method is called. A POST to
  // ".../oob_schedules/remove_list" is routed elsewhere, because only DELETE is mapped to this
  // template.
  @DELETE
  @Path("/{name}/oob_schedules/{scheduleId}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Delete a Out-Of-Band schedule.",
    notes = "Delete a Out-Of-Band schedule having specified id."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
    message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> removeOutOfBandSchedule(
    @ApiParam(value = "Name of the Protection Domain", required = true)  @PathParam("name")
      String name,
    @ApiParam(value = "Id of the Out-Of-Band schedule", required = true) @PathParam("scheduleId")
      Long scheduleId) throws BackupAndDrAdministrationException;

  // There are two independent list filters plus includeDeleted. Example:
  // ?protectionDomains=pd1&consistencyGroups=cg1 binds [pd1], [cg1] and false. Either list is
  // empty when its parameter is absent. How the two filters combine is decided by the
  // implementation, not by these annotations.
  @GET
  @Path("/consistency_groups/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get list of Consistency groups.",
    notes = "Get list of Consistency groups in the cluster."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  List<ConsistencyGroupDTO> getConsistencyGroups(
    @ApiParam(value = "Protection Domain names", required = false)
    @QueryParam(value = "protectionDomains") List<String> protectionDomains,
    @ApiParam(value = "Consistency Group names", required = false)
    @QueryParam(value = "consistencyGroups") List<String> consistencyGroups,
    @ApiParam(value = "Include deleted", required = false) @QueryParam(value = "includeDeleted")
    @DefaultValue("false") boolean includeDeleted)
      throws BackupAndDrAdministrationException;

  // Unlike getConsistencyGroups, this per-domain route has no includeDeleted parameter, so a
  // caller cannot ask it for deleted groups. Use the cluster-wide route with
  // protectionDomains=name and includeDeleted=true for that.
  @GET
  @Path("/{name}/consistency_groups/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get list of Consistency groups in a Protection Domain.",
    notes = "Get list of Consistency groups in a specified Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  List<ConsistencyGroupDTO> getConsistencyGroupsInPd(
    @ApiParam(value = "Name of the Protection Domain", required = true)
    @PathParam(value = "name") String name)
      throws BackupAndDrAdministrationException;

  // All three filters are repeatable query parameters and become empty lists when absent. hostIds
  // is converted to Long values. Under JAX-RS rules, a non-numeric entry such as hostIds=x makes
  // the whole request fail with 404 before the method runs.
  @GET
  @Path("/unprotected_vms/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get list of unprotected VMs in a cluster.",
    notes = "Get list of unprotected VMs in a cluster that can participate in Brimera" +
            " native Backup and DR."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  List<VMDTO> getUnprotectedVms(
    @ApiParam(value = "Host IDs", required = false)  @QueryParam(value = "hostIds") List<Long>
      hostIds,
    @ApiParam(value = "VM Names", required = false)  @QueryParam(value = "vmNames") List<String>
      vmNames,
    @ApiParam(value = "Container Names", required = false)  @QueryParam(value = "containerNames")
      List<String> containerNames)
    throws BackupAndDrAdministrationException;

  // This shares AddRemoveEntityRequestDTO with removeEntitiesFromProtectionDomain, so the same
  // request shape both adds and removes. It returns the updated ProtectionDomainDTO. No Swagger
  // operation annotations are attached, unlike the VM-specific addVmsByNamesToProtectionDomain.
  @POST
  @Path("/{name}/add_entities/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  ProtectionDomainDTO addEntitiesToProtectionDomain(
    @PathParam("name") String name, AddRemoveEntityRequestDTO request
  ) throws BackupAndDrAdministrationException;

  // This takes AddVMsToPdRequestDTO rather than the shared AddRemoveEntityRequestDTO used by
  // addEntitiesToProtectionDomain. Both routes return the updated ProtectionDomainDTO, so callers
  // can read the domain's new membership without a second request.
  @POST
  @Path("/{name}/protect_vms")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Add Virtual Machines to a Protection Domain.",
    notes = "Add Virtual Machines to a Protection Domain to enable Backup and disaster recovery."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  ProtectionDomainDTO addVmsByNamesToProtectionDomain(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name") String name,
    @ApiParam(value = "Add VMs request instance", required = true)
      AddVMsToPdRequestDTO request
  ) throws BackupAndDrAdministrationException;

  // This is the counterpart of addEntitiesToProtectionDomain and takes the same request DTO type.
  // Keeping the two request shapes aligned matters because clients can reuse one object for both
  // calls. The updated ProtectionDomainDTO is returned.
  @POST
  @Path("/{name}/remove_entities/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  ProtectionDomainDTO removeEntitiesFromProtectionDomain(
    @PathParam("name") String name,
    AddRemoveEntityRequestDTO request
  ) throws BackupAndDrAdministrationException;

  // The body is a bare JSON array of VM names, for example ["vm1", "vm2"], not a wrapper DTO. This
  // differs from addVmsByNamesToProtectionDomain, which takes AddVMsToPdRequestDTO, so add and
  // remove requests are built differently by clients.
  @POST
  @Path("/{name}/unprotect_vms")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
      value = "Remove Virtual Machines from a Protection Domain.",
      notes = ""
  )
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  ProtectionDomainDTO removeVmsFromProtectionDomain(
      @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name") String name,
      @ApiParam(value = "List of VMs", required = true) List<String> vmNames
  ) throws BackupAndDrAdministrationException;

  // This method shares its path template with abortReplication, and the two are told apart by PUT
  // versus DELETE. id is a primitive long, so a non-numeric segment fails conversion with 404. The
  // action arrives wrapped in PrimitiveDTO<String>, and the parameter documentation lists pause,
  // resume and abort as its values.
  @PUT
  @Path("/{protectionDomainName}/replications/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Update the state of the replication.",
    notes = "Update the state of the replication in a Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> updateReplication(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("protectionDomainName")
      String protectionDomainName,
    @ApiParam(value = "Id of the replication", required = true) @PathParam("id")
      long id,
    @ApiParam(value = "One of pause, resume or abort", required = true)
      PrimitiveDTO<String> action)
    throws BackupAndDrAdministrationException;

  // This is a DELETE on the same template as updateReplication and carries no body, with both the
  // domain name and the replication id taken from the path. The path variable is named
  // protectionDomainName rather than name, but it matches the same segment position.
  @DELETE
  @Path("/{protectionDomainName}/replications/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Abort a replication.",
    notes = "Abort a replication in a Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> abortReplication(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("protectionDomainName")
      String protectionDomainName,
    @ApiParam(value = "Id of the replication", required = true) @PathParam("id")
      long id)
    throws BackupAndDrAdministrationException;


  // There are two optional repeatable filters, protectionDomainNames and remoteSiteNames. Each
  // becomes an empty list when omitted. The literal "/replications/" template outranks "/{name}",
  // so this route, not getProtectionDomainByName, answers GET /protection_domains/replications.
  @GET
  @Path("/replications/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get list of replications.",
    notes = "Get list of replications in the cluster."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  List<ReplicationDTO> getReplications(
    @ApiParam(value = "Protection Domain names", required = false)
    @QueryParam(value = "protectionDomainNames") List<String> protectionDomainNames,
    @ApiParam(value = "Remote Site names", required = false)
    @QueryParam(value = "remoteSiteNames") List<String> remoteSiteNames)
      throws BackupAndDrAdministrationException;

  // Unlike getPendingReplicationsInPd, this per-domain route takes no remoteSiteNames filter. To
  // narrow by remote site as well, use getReplications with protectionDomainNames=name and
  // remoteSiteNames.
  @GET
  @Path("/{name}/replications/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get list of replications in a Protection Domain.",
    notes = ""
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  List<ReplicationDTO> getReplicationsForPd(
    @ApiParam(value = "Name of the Protection Domain", required = true)
    @PathParam(value = "name") String name)
      throws BackupAndDrAdministrationException;

  // The body is a bare JSON array of snapshot id strings. Unlike modifySnapshot, no retention time
  // is passed, so any retention applied is chosen by the implementation. No Swagger operation
  // annotations are attached.
  @POST
  @Path("/{name}/dr_snapshots/retain_list")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })

  PrimitiveDTO<Boolean> retainSnapshots(
    @PathParam("name") String name,
    List<String> snapshotIds)
    throws BackupAndDrAdministrationException;

  // The retention value is in microseconds and wrapped in PrimitiveDTO<Long>, so seconds must be
  // multiplied by 1,000,000. For example, 86,400 seconds become 86,400,000,000, which is beyond
  // the int limit of 2,147,483,647 and is why the value needs a Long.
  @POST
  @Path("/{protectionDomainName}/dr_snapshots/{snapshotId}/retain")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Retain a snapshot.",
    notes = "Retain a snapshot of a Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> modifySnapshot(
    @ApiParam(value = "Name of the Protection Domain", required = true)
      @PathParam("protectionDomainName") String protectionDomainName,
    @ApiParam(value = "Id of the snapshot", required = true) @PathParam("snapshotId")
      String snapshotId,
    @ApiParam(value = "retention time in microseconds", required = true)
      PrimitiveDTO<Long> retentionTimeInUsecs)
    throws BackupAndDrAdministrationException;

  // This is the bulk form of removeSnapshot, taking a JSON array of string ids in a POST body, for
  // example ["s1", "s2"]. The literal "remove_list" segment keeps it apart from the "{snapshotId}"
  // template, which is mapped only for DELETE and for the nested "/retain" POST.
  @POST
  @Path("/{name}/dr_snapshots/remove_list")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })

  PrimitiveDTO<Boolean> removeSnapshots(
    @PathParam("name") String name,
    List<String> snapshotIds)
    throws BackupAndDrAdministrationException;

  // snapshotId is a String path segment here, matching the string ids in retainSnapshots and
  // removeSnapshots. Only one id fits per request, so deleting many snapshots is cheaper through
  // removeSnapshots.
  @DELETE
  @Path("/{protectionDomainName}/dr_snapshots/{snapshotId}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Delete a snapshot.",
    notes = "Delete a snapshot of a Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> removeSnapshot(
    @ApiParam(value = "Name of the Protection Domain", required = true)
      @PathParam("protectionDomainName") String protectionDomainName,
    @ApiParam(value = "Id of the snapshot", required = true) @PathParam("snapshotId")
      String snapshotId)
    throws BackupAndDrAdministrationException;


  // The optional protectionDomainNames list narrows the result and is empty when omitted. The
  // literal "/pending_actions/" outranks "/{name}", so this route answers even though a domain
  // could carry that name.
  @GET
  @Path("/pending_actions/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get list of pending actions.",
    notes = "Get list of pending actions in the cluster."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  List<PdPendingActionsDTO> getPendingActions(
    @ApiParam(value = "Names of Protection Domains", required = false)
    @QueryParam(value = "protectionDomainNames") List<String> protectionDomainNames)
      throws BackupAndDrAdministrationException;

  // This is the per-domain form of getPendingActions, with the same element type
  // PdPendingActionsDTO. It still returns a List even though it is scoped to one domain.
  @GET
  @Path("/{name}/pending_actions/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get list of pending actions in the Protection Domain.",
    notes = "Get list of pending actions in the specified Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  List<PdPendingActionsDTO> getPendingActionsForPd(
    @ApiParam(value = "Name of the Protection Domain", required = true)
    @PathParam(value = "name") String name)
      throws BackupAndDrAdministrationException;


  // The out-of-band schedule id is bound as a Long path segment, so a non-numeric id gives 404
  // under JAX-RS conversion rules. The result uses ReplicationDTO, the same type as
  // getReplications, so existing replication handling applies. No Swagger operation annotations
  // are attached.
  @GET
  @Path("/{name}/track_oob_schedule/{id}/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  List<ReplicationDTO> trackReplicationForOobSchedule(
    @PathParam("name") String name,
    @PathParam("id") Long id)
      throws BackupAndDrAdministrationException;

  // There are two optional repeatable filters, each an empty list when absent. The result type
  // PendingReplicationDTO differs from the ReplicationDTO returned by getReplications, so pending
  // and existing replications are read through separate routes.
  @GET
  @Path("/pending_replications/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get list of pending replications.",
    notes = "Get list of pending replications in the cluster."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  List<PendingReplicationDTO> getProtectionDomainPendingReplications(
    @ApiParam(value = "Protection Domain names", required = false)
    @QueryParam(value = "protectionDomainNames") List<String> protectionDomainNames,
    @ApiParam(value = "Remote Site names", required = false)
    @QueryParam(value = "remoteSiteNames") List<String> remoteSiteNames)
      throws BackupAndDrAdministrationException;

  // Unlike getReplicationsForPd, this per-domain route keeps a remoteSiteNames filter. Example:
  // /pd1/pending_replications/?remoteSiteNames=siteA binds name=pd1 and remoteSiteNames=[siteA].
  @GET
  @Path("/{name}/pending_replications/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get list of pending replications in the Protection Domain.",
    notes = "Get list of pending replications in the Protection Domain with the specified name."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  List<PendingReplicationDTO> getPendingReplicationsInPd(
    @ApiParam(value = "Name of the Protection Domain", required = true)
    @PathParam(value = "name") String name,
    @ApiParam(value = "Names of Remote Sites", required = false)
    @QueryParam(value = "remoteSiteNames") List<String> remoteSiteNames)
      throws BackupAndDrAdministrationException;

  // Every filter is a boxed type, so an omitted parameter arrives as null rather than 0 or false.
  // That makes resolved and acknowledged three-state: null when absent, true for "true", and false
  // for any other text through Boolean.valueOf. Times are in microseconds, so one second is
  // 1,000,000.
  @GET
  @Path("/alerts")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get the list of alerts generated on any Protection Domain.",
    notes = ""
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getProtectionDomainAlerts(
      @ApiParam(value = "Start time in microseconds", required = false)  @QueryParam(value = "startTimeInUsecs")
      Long startTimeInUsecs,
      @ApiParam(value = "End time in microseconds", required = false)  @QueryParam(value = "endTimeInUsecs")
      Long endTimeInUsecs,
      @ApiParam(value = "Maximum number of alerts", required = false) @QueryParam(value = "count") Integer count,
      @ApiParam(value = "Alerts which have been resolved", required = false) @QueryParam(value = "resolved")
      Boolean resolved,
      @ApiParam(value = "Alerts which have been acknowledged", required = false) @QueryParam(value = "acknowledged")
      Boolean acknowledged
  ) throws BackupAndDrAdministrationException;

  // This takes the same filter parameters as getProtectionDomainAlerts, plus the domain name from
  // the path. Keep the two signatures in step when filters change. The result is an
  // EntityCollection of AlertDTO.
  @GET
  @Path("/{name}/alerts")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get the list of alerts generated on a specified Protection Domain.",
    notes = ""
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getAlertsForProtectionDomain(
    @ApiParam(value = "Name of the Protection Domain", required = true) @
      PathParam("name") String name,
    @ApiParam(value = "Start time in microseconds", required = false)  @QueryParam(value = "startTimeInUsecs")
    Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)  @QueryParam(value = "endTimeInUsecs")
    Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of alerts", required = false) @QueryParam(value = "count") Integer count,
    @ApiParam(value = "Alerts which have been resolved", required = false) @QueryParam(value = "resolved")
    Boolean resolved,
    @ApiParam(value = "Alerts which have been acknowledged", required = false) @QueryParam(value = "acknowledged")
    Boolean acknowledged
  ) throws BackupAndDrAdministrationException;


  // Events reuse AlertDTO and EntityCollection, but unlike the alert routes there is no resolved
  // filter, only acknowledged. All filters are boxed, so absent values arrive as null.
  @GET
  @Path("/events")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get the list of events generated on any Protection Domain.",
    notes = ""
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getProtectionDomainEvents(
    @ApiParam(value = "Start time in microseconds", required = false)  @QueryParam(value = "startTimeInUsecs")
    Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)  @QueryParam(value = "endTimeInUsecs")
    Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of events", required = false) @QueryParam(value = "count") Integer count,
    @ApiParam(value = "Events which have been acknowledged", required = false) @QueryParam(value = "acknowledged")
    Boolean acknowledged
  ) throws BackupAndDrAdministrationException;

  // This is the per-domain form of getProtectionDomainEvents, with the same boxed, nullable
  // filters and the domain name taken from the path.
  @GET
  @Path("/{name}/events")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get the list of events generated on a specified Protection Domain.",
    notes = ""
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getEventsForProtectionDomain(
    @ApiParam(value = "Name of the Protection Domain", required = true) @
      PathParam("name") String name,
    @ApiParam(value = "Start time in microseconds", required = false)  @QueryParam(value = "startTimeInUsecs")
    Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)  @QueryParam(value = "endTimeInUsecs")
    Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of events", required = false) @QueryParam(value = "count") Integer count,
    @ApiParam(value = "Events which have been acknowledged", required = false) @QueryParam(value = "acknowledged")
    Boolean acknowledged
  ) throws BackupAndDrAdministrationException;


  // The time and interval parameters are primitives defaulting to -1, so an absent value arrives
  // as -1 rather than null. For example, ?metrics=m1 alone binds startTimeInUsecs=-1,
  // endTimeInUsecs=-1 and intervalInSecs=-1. The metrics parameter is documented as required, but
  // JAX-RS does not enforce this, and an omitted metrics parameter arrives as an empty list.
  @GET
  @Path("/{name}/stats/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get the stats for a specified Protection Domain.",
    notes = "If start time and end time are included in the query string," +
      " then historical stats are retrieved. Otherwise, the latest stats are retrieved."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  StatsResponse getProtectionDomainStats(
    @ApiParam(value = "Name of the Protection Domain", required = true)
    @PathParam(value = "name") String name,
    @ApiParam(value = "List of metrics", required = true) @QueryParam(value = "metrics")
    List<String> metrics,
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam(value = "startTimeInUsecs") @DefaultValue("-1") long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam(value = "endTimeInUsecs") @DefaultValue("-1") long endTimeInUsecs,
    @ApiParam(value = "Sampling interval of stats", required = false)
    @QueryParam(value = "intervalInSecs") @DefaultValue("-1") int intervalInSecs)
      throws BackupAndDrAdministrationException;

  // The query parameter is named "name" in the singular yet binds a list, so several domains are
  // given as ?name=pd1&name=pd2. The literal "/stretch/" path outranks "/{name}". No Swagger
  // operation annotations are attached.
  @GET
  @Path("/stretch/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  List<StretchPolicyDTO> getStretchPolicy(
    @QueryParam("name") List<String> names
  ) throws BackupAndDrAdministrationException;

  // This returns a List even for a single domain. It shares its path with updateStretchPolicy, and
  // GET versus POST selects which method runs.
  @GET
  @Path("/{name}/stretch")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  List<StretchPolicyDTO> getStretchPolicyForPd(@PathParam("name") String name)
    throws BackupAndDrAdministrationException;

  // The request type StretchPolicyUpdateDTO differs from the returned StretchPolicyDTO, so the
  // update payload and the stored policy have separate shapes. The result gives the policy after
  // the change.
  @POST
  @Path("/{name}/stretch")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  StretchPolicyDTO updateStretchPolicy(
    @PathParam("name") String name,
    StretchPolicyUpdateDTO request
  ) throws BackupAndDrAdministrationException;

  // CronScheduleDTO is both the body and the result, so the caller receives the schedule as
  // stored. This path is also served by getCronSchedules (GET) and clearCronSchedules (DELETE),
  // with the verb deciding which method runs.
  @POST
  @Path("/{name}/schedules")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Add a snapshot schedule to a Protection Domain.",
    notes = "Add a snapshot schedule to the specified Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  CronScheduleDTO addCronSchedule(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
      String name,
    @ApiParam(value = "A snapshot schedule instance", required = true)
      CronScheduleDTO schedule)
    throws BackupAndDrAdministrationException;


  // This is the bulk form of addCronSchedule. The body is a JSON array of CronScheduleDTO, and a
  // list of stored schedules comes back. The literal "add_list" segment is distinct from the
  // "{id}" template, which is mapped only for PUT and DELETE.
  @POST
  @Path("/{name}/schedules/add_list")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  List<CronScheduleDTO> addCronSchedules(@PathParam("name") String name,
                                                List<CronScheduleDTO> schedules)
    throws BackupAndDrAdministrationException;

  // Cron schedule ids are Strings here, unlike the Long ids of out-of-band schedules. Because
  // literal segments win, a PUT to ".../schedules/suspend" or ".../schedules/resume" goes to
  // suspendCronSchedules or resumeCronSchedules. A schedule with either of those ids therefore
  // cannot be replaced through this route.
  @PUT
  @Path("/{pdName}/schedules/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Replace a snapshot schedule of a Protection Domain.",
    notes = "Replace a snapshot schedule of the specified Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  CronScheduleDTO replaceCronSchedule(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("pdName")
      String pdName,
    @ApiParam(value = "Id of the snapshot schedule", required = true) @PathParam("id")
      String id,
    @ApiParam(value = "A snapshot schedule instance", required = true)
      CronScheduleDTO schedule)
    throws BackupAndDrAdministrationException;

  // This shares its template with replaceCronSchedule and is chosen by DELETE. Only one id fits
  // per request, and removeCronSchedules takes a list of string ids in a POST body.
  @DELETE
  @Path("/{pdName}/schedules/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Remove a snapshot schedule from a Protection Domain.",
    notes = "Remove a snapshot schedule from the specified Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> removeCronSchedule(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("pdName")
      String pdName,
    @ApiParam(value = "Id of the snapshot schedule", required = true) @PathParam("id")
      String id)
    throws BackupAndDrAdministrationException;

  // This DELETE targets the collection path without an id segment and removes every schedule of
  // the domain. It differs from removeCronSchedule only by the missing id segment, so URL-building
  // code must not drop the id by accident.
  @DELETE
  @Path("/{pdName}/schedules")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Remove all snapshot schedules from a Protection Domain.",
    notes = "Remove all snapshot schedules from the specified ProtectionDomain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> clearCronSchedules(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("pdName")
    String pdName)
    throws BackupAndDrAdministrationException;

  // This is the bulk removal form, taking a JSON array of string schedule ids such as ["a", "b"].
  // No Swagger operation annotations are attached, unlike the single-id DELETE.
  @POST
  @Path("/{name}/schedules/remove_list")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  PrimitiveDTO<Boolean> removeCronSchedules(@PathParam("name") String name,
    List<String> scheduleIds) throws BackupAndDrAdministrationException;

  // The declared return type is Collection, not List, so callers should not rely on any ordering
  // of the schedules from the signature.
  @GET
  @Path("/{name}/schedules")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Retrieve all snapshot schedules from a Protection Domain.",
    notes = "Retrieve all snapshot schedules from the specified Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  Collection<CronScheduleDTO> getCronSchedules(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("name")
    String name)
    throws BackupAndDrAdministrationException;

  // The policy arrives as a RetentionPolicyDTO body for the schedule named by the id path segment.
  // The whole updated CronScheduleDTO is returned, so the caller sees the schedule with its new
  // policies in a single response.
  @POST
  @Path("/{pdName}/schedules/{id}/retention_policies")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Set retention policies of a snapshot schedule of a Protection Domain.",
    notes = "Set retention policies of specified snapshot schedule from the" +
      " specified Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  CronScheduleDTO setRetentionPolicy(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("pdName")
      String pdName,
    @ApiParam(value = "ID of the snapshot schedule", required = true) @PathParam("id")
      String id,
    @ApiParam(value = "The retention polcies instance", required = true)
      RetentionPolicyDTO retentionPolicy)
    throws BackupAndDrAdministrationException;

  // This shares its path with setRetentionPolicy and is chosen by DELETE. It takes no body and
  // returns the schedule after its retention policies are cleared.
  @DELETE
  @Path("/{pdName}/schedules/{id}/retention_policies")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Clear retention policies of a snapshot schedule of a Protection Domain.",
    notes = "Clear retention policies of specified snapshot scheudule from the" +
      " specified Protection Domain."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  CronScheduleDTO clearRetentionPolicy(
    @ApiParam(value = "Name of the Protection Domain", required = true) @PathParam("pdName")
      String pdName,
    @ApiParam(value = "ID of the snapshot schedule", required = true) @PathParam("id")
      String id)
    throws BackupAndDrAdministrationException;

  // The minimum count arrives wrapped in PrimitiveDTO<Integer> as the PUT body. No Swagger
  // operation annotations are attached, so the generated API description does not show this route.
  @PUT
  @Path("/{name}/min_snapshots")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })

  PrimitiveDTO<Boolean> updateMinSnapshots(@PathParam("name") String name,
                                    PrimitiveDTO<Integer> minSnapshots)
    throws BackupAndDrAdministrationException;

  // The new state is a PrimitiveDTO<String> body on PUT. getProtectionDomainState reads the same
  // path with GET and returns the value wrapped in the same way.
  @PUT
  @Path("/{name}/sra_state")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })

  PrimitiveDTO<Boolean> updateProtectionDomainState(@PathParam("name") String name,
                                   PrimitiveDTO<String> state)
    throws BackupAndDrAdministrationException;

  // This returns the state wrapped in PrimitiveDTO<String>, the same wrapper that
  // updateProtectionDomainState accepts, so a value read here can be written back unchanged.
  @GET
  @Path("/{name}/sra_state")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  PrimitiveDTO<String> getProtectionDomainState(@PathParam("name") String name)
    throws BackupAndDrAdministrationException;

  // This is a PUT with no body, and resumeCronSchedules is its reverse. The literal "suspend"
  // segment takes precedence over replaceCronSchedule's "{id}" template for PUT requests.
  @PUT
  @Path("/{name}/schedules/suspend")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  PrimitiveDTO<Boolean> suspendCronSchedules(@PathParam("name") String name)
    throws BackupAndDrAdministrationException;

  // This is the reverse of suspendCronSchedules, again a PUT with no body. The literal "resume"
  // segment outranks the "{id}" template used by replaceCronSchedule.
  @PUT
  @Path("/{name}/schedules/resume")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })

  PrimitiveDTO<Boolean> resumeCronSchedules(@PathParam("name") String name)
    throws BackupAndDrAdministrationException;

  // detailedSummary is a primitive boolean with no DefaultValue, so an absent parameter binds
  // false, and filterCriteria binds an empty string when absent. This literal route outranks
  // "/{name}" for GET requests.
  @GET
  @Path("/health_check_summary")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {
                        "NDFS", "Cloud Data Gateway"
                   },
                   exclude = {
                        "Multicluster"
                   })
  @ApiOperation(
    value = "Get the health check summary for the Protection Domain.",
    notes = ""
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500,
      message = "Any internal exception while performing this operation")
  })
  EntityTypeHealthCheckSummaryDTO getHealthCheckSummaryForProtectionDomains(
    @ApiParam(value = "Filter criteria", required = false) @QueryParam
      (value = "filterCriteria") @DefaultValue("") String filterCriteria,
    @ApiParam(value = "Detailed summary", required = false) @QueryParam
    (value = "detailedSummary") boolean detailedSummary)
    throws BackupAndDrAdministrationException;

}
