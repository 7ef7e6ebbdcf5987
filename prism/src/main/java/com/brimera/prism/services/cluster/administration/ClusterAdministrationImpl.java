/*
 * Exposes cluster administration operations: stats, search, command execution, cluster settings,
 * NFS whitelist, NTP and name servers, rackable units, SMTP, lockdown, public keys, redundancy and
 * domain fault tolerance. Most methods carry a role check and work by delegating to an injected
 * command object. Each delegating method follows the same path. It hands its inputs to the command
 * through init or a setter and calls execute. It then takes the value from execute's return or
 * from getResult, casting or wrapping it as the interface requires. The command objects are held
 * in fields filled by the setters at the end, so one instance is shared by every call that uses
 * it, and its set-then-execute steps must stay together. Methods with a try block wrap the
 * failures they catch in ClusterAdministrationException.
 */
package com.brimera.prism.services.cluster.administration;

import com.google.common.collect.Lists;
import com.brimera.about.About;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.commands.OperationType;
import com.brimera.prism.commands.appliance.configuration.DoSpotlightSearch;
import com.brimera.prism.commands.appliance.configuration.GetEntity;
import com.brimera.prism.commands.appliance.configuration.GetRemoteSupportConfig;
import com.brimera.prism.commands.appliance.configuration.GetSmtpServer;
import com.brimera.prism.commands.cluster.administration.AddPublicKey;
import com.brimera.prism.commands.cluster.administration.DeletePublicKey;
import com.brimera.prism.commands.cluster.administration.DeleteRackableUnit;
import com.brimera.prism.commands.cluster.administration.EmailSender;
import com.brimera.prism.commands.cluster.administration.EnableDisableLockDown;
import com.brimera.prism.commands.cluster.administration.ExecuteCommand;
import com.brimera.prism.commands.cluster.administration.GetDomainToleranceStatus;
import com.brimera.prism.commands.cluster.administration.JoinUnjoinDomain;
import com.brimera.prism.commands.cluster.administration.RemoveSmtpServer;
import com.brimera.prism.commands.cluster.administration.UpdateClusterParams;
import com.brimera.prism.commands.cluster.administration.UpdateClusterRedundancyState;
import com.brimera.prism.commands.cluster.administration.UpdateNameServers;
import com.brimera.prism.commands.cluster.administration.UpdateNfsWhitelist;
import com.brimera.prism.commands.cluster.administration.UpdateNtpServers;
import com.brimera.prism.commands.cluster.administration.UpdateRackableUnit;
import com.brimera.prism.commands.cluster.administration.UpdateRemoteSupport;
import com.brimera.prism.commands.cluster.administration.UpdateSmtpServer;
import com.brimera.prism.commands.stats.GetStats;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.ApplianceVersionDTO;
import com.brimera.prism.dto.appliance.configuration.ClusterDTO;
import com.brimera.prism.dto.appliance.configuration.ClusterRedundancyStateDTO;
import com.brimera.prism.dto.appliance.configuration.CommandResponseDTO;
import com.brimera.prism.dto.appliance.configuration.DomainFaultToleranceStatusDTO;
import com.brimera.prism.dto.appliance.configuration.EmailDTO;
import com.brimera.prism.dto.appliance.configuration.RackableUnitDTO;
import com.brimera.prism.dto.appliance.configuration.RemoteSupportConfigDTO;
import com.brimera.prism.dto.appliance.configuration.SmtpServerDTO;
import com.brimera.prism.dto.appliance.configuration.SpotlightSearchResultDTO;
import com.brimera.prism.dto.appliance.configuration.TimedBoolDTO;
import com.brimera.prism.dto.base.CommandDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.hyperv.ClusterDomainDTO;
import com.brimera.prism.exception.cluster.administration.ClusterAdministrationException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.Validate;
import org.springframework.security.access.prepost.PreAuthorize;

@Slf4j
public class ClusterAdministrationImpl implements ClusterAdministration {

	/**
	 * Shared reader for the cluster entity. getClusterInfo, the NFS, NTP and name server getters,
	 * getRackableUnits, getPublicKeys and getRedundancyState each re-init it with
	 * EntityType.CLUSTER and a null second argument before execute, then read element 0 of its
	 * result.
	 */
	private GetEntity getEntity;
	private UpdateClusterParams updateClusterParams;
	private UpdateRemoteSupport updateRemoteSupport;
	private UpdateNfsWhitelist updateNfsWhitelist;
	private UpdateNtpServers updateNtpServers;
	private UpdateNameServers updateNameServers;
	private UpdateRackableUnit updateRackableUnit;
	private DeleteRackableUnit deleteRackableUnit;
	private ExecuteCommand executeCommand;
	private GetStats getStats;
	private DoSpotlightSearch doSpotlightSearch;
	private UpdateSmtpServer updateSmtpServer;
	private RemoveSmtpServer removeSmtpServer;
	private EmailSender emailSender;
	private EnableDisableLockDown enableDisableLockDown;
	private AddPublicKey addPublicKey;
	private DeletePublicKey deletePublicKey;
	private UpdateClusterRedundancyState updateClusterRedundancyState;
	/**
	 * Set to null by getDomainFaultToleranceStatuses, which returns the full result list, and to a
	 * specific domain type by getDomainFaultToleranceStatus, which returns only element 0.
	 */
	private GetDomainToleranceStatus getDomainToleranceStatus;
	private JoinUnjoinDomain joinUnjoinDomain;
	private GetSmtpServer getSmtpServer;
	private GetRemoteSupportConfig getRemoteSupportConfig;

	@Override
	public ApplianceVersionDTO getApplianceVersion() {
		// Builds a fresh DTO on every call, with no command object and no role check. Version,
		// build type and commit ids come from About constants, while the build name and last
		// commit date are fixed string literals.
		ApplianceVersionDTO applianceVersionDTO = new ApplianceVersionDTO();
		applianceVersionDTO.setBuildName("dbg-danube-4.0.2-stable-f26d1aa507ebf1bf96f6346ebd16c3e9d157bdbf");
		applianceVersionDTO.setBuildType(About.BUILD_TYPE);
		applianceVersionDTO.setVersion(About.VERSION);
		applianceVersionDTO.setCommitId(About.COMMIT_ID);
		applianceVersionDTO.setCommitIdShort(About.COMMIT_ID_SHORT);
		applianceVersionDTO.setLastCommitDate("2014-08-01 18:20:43 -0700");
		return applianceVersionDTO;
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_CLUSTER_DETAILS')")
	public StatsResponse getClusterStats(List<String> metrics, long startTimeInUsecs, long endTimeInUsecs,
	                                     int samplingInterval)
			throws ClusterAdministrationException {
		try {
			// Stats are requested for the cluster as a whole, so the entity id passed to init is
			// null. The metric names, the time window in microseconds and the sampling interval
			// pass through unchanged.
			getStats.init(EntityType.CLUSTER, null, metrics, startTimeInUsecs, endTimeInUsecs, samplingInterval);
			getStats.execute();
			return getStats.getResult();

		} catch (Exception ae) {
			// Here, as in doSpotlightSearch, executeCommand, getClusterInfo and editRemoteSupport,
			// the stack trace is printed to standard error before wrapping, so the cause also
			// shows up outside the exception chain.
			ae.printStackTrace();
			throw new ClusterAdministrationException(ae);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
	public Collection<SpotlightSearchResultDTO> doSpotlightSearch(String searchString, List<String>
			entityTypes, List<String> fieldNames) throws ClusterAdministrationException {
		try {
			// The search string and both filter lists go straight to the shared search command.
			// The value returned is whatever its getResult holds after execute.
			doSpotlightSearch.init(searchString, entityTypes, fieldNames);
			doSpotlightSearch.execute();
			return doSpotlightSearch.getResult();
		} catch (Exception ae) {
			ae.printStackTrace();
			throw new ClusterAdministrationException(ae);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
	public CommandResponseDTO executeCommand(CommandDTO commandDto) throws ClusterAdministrationException {
		try {
			// Only the command text, its arguments and its timeout in seconds are read from the
			// DTO. A null commandDto fails with a NullPointerException, which the catch below
			// wraps.
			executeCommand.init(commandDto.getCommand(), commandDto.getArguments(),
					commandDto.getTimeoutInSecs());
			executeCommand.execute();
			return executeCommand.getResult();
		} catch (Exception ae) {
			ae.printStackTrace();
			throw new ClusterAdministrationException(ae);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
	public ClusterDTO getClusterInfo() throws ClusterAdministrationException {
		try {
			getEntity.init(EntityType.CLUSTER, null);
			getEntity.execute();
			// Element 0 of the GetEntity result is taken as the cluster. An empty result throws
			// IndexOutOfBoundsException and a non-ClusterDTO element throws ClassCastException;
			// both are wrapped below.
			return (ClusterDTO) getEntity.getResult().get(0);

		} catch (Exception ae) {
			ae.printStackTrace();
			throw new ClusterAdministrationException(ae);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN', 'PRIV_EDIT_CLUSTER_DETAILS')")
	public PrimitiveDTO<Boolean> editClusterParams(ClusterDTO cluster) throws ClusterAdministrationException {
		try {
			// UpdateClusterParams takes its input through a setter rather than init. Its outcome
			// comes straight from execute, which is cast to Boolean and wrapped for the response.
			updateClusterParams.setClusterParams(cluster);
			return PrimitiveDTO.wrap((Boolean) updateClusterParams.execute());
		} catch (Exception ae) {
			ae.printStackTrace();
			throw new ClusterAdministrationException(ae);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
	public RemoteSupportConfigDTO getRemoteSupportStatus() throws ClusterAdministrationException {
		try {
			getRemoteSupportConfig.execute();
			RemoteSupportConfigDTO remoteSupportConfigDTO = getRemoteSupportConfig.getResult();
			// A null config is reported as an error. Because it is thrown inside the try, the
			// catch below wraps it again, so callers see it as the cause of an outer
			// ClusterAdministrationException.
			if(null == remoteSupportConfigDTO) {
				throw new ClusterAdministrationException("Remote Support config does not exist");
			}
			return remoteSupportConfigDTO;
		} catch (Exception ex) {
			throw new ClusterAdministrationException(ex);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> editRemoteSupport(TimedBoolDTO remoteSupport)
			throws ClusterAdministrationException {
		try {
			// The whole TimedBoolDTO is handed to the command unchanged, and execute's Boolean
			// result is wrapped.
			updateRemoteSupport.setEnabled(remoteSupport);

			return PrimitiveDTO.wrap((Boolean) updateRemoteSupport.execute());
		} catch (Exception ae) {
			ae.printStackTrace();
			throw new ClusterAdministrationException(ae);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
	public Collection<String> getNfsSubnetWhitelist() throws ClusterAdministrationException {
		try {
			getEntity.init(EntityType.CLUSTER, null);
			getEntity.execute();
			// Reads the global NFS whitelist from the same cluster snapshot as getClusterInfo.
			// Unlike that method, it prints nothing before wrapping a failure.
			ClusterDTO clusterDTO = (ClusterDTO) getEntity.getResult().get(0);
			return clusterDTO.getGlobalNfsWhiteList();

		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> addNfsSubnetWhitelist(PrimitiveDTO<String> subnetAddress)
			throws ClusterAdministrationException {
		try {
			List<String> subnetAddresses = Lists.newArrayList();
			// A null value inside the wrapper leaves the list empty, so the command still runs
			// with CREATE on zero entries. A value "a" becomes the one-element list ["a"]. A null
			// wrapper throws NullPointerException, which is wrapped.
			String subnetAddressVal = subnetAddress.getValue();
			if (subnetAddressVal != null) {
				subnetAddresses.add(subnetAddressVal);
			}
			updateNfsWhitelist.init(subnetAddresses, OperationType.CREATE);
			return PrimitiveDTO.wrap((Boolean) updateNfsWhitelist.execute());
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> removeNfsSubnetWhitelist(String subnetAddress)
			throws ClusterAdministrationException {
		try {
			List<String> subnetAddresses = Lists.newArrayList();
			// Single removal does not filter null: a null subnetAddress is sent as the one-element
			// list [null] with DELETE.
			subnetAddresses.add(subnetAddress);
			updateNfsWhitelist.init(subnetAddresses, OperationType.DELETE);
			return PrimitiveDTO.wrap((Boolean) updateNfsWhitelist.execute());
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> addListOfNfsSubnetWhitelist(List<String> subnetAddresses)
			throws ClusterAdministrationException {
		try {
			// The list variants use ADD and REMOVE, whereas the single-entry methods use CREATE
			// and DELETE. The caller's list reference is handed over with no null check.
			updateNfsWhitelist.init(subnetAddresses, OperationType.ADD);
			return PrimitiveDTO.wrap((Boolean) updateNfsWhitelist.execute());
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> removeListOfNfsSubnetWhitelist(List<String> subnetAddresses)
			throws ClusterAdministrationException {
		try {
			updateNfsWhitelist.init(subnetAddresses, OperationType.REMOVE);
			return PrimitiveDTO.wrap((Boolean) updateNfsWhitelist.execute());
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
	public Collection<String> getNtpServers() throws ClusterAdministrationException {
		try {
			log.debug("Request to get the list of NTP servers");
			getEntity.init(EntityType.CLUSTER, null);
			getEntity.execute();
			ClusterDTO clusterDTO = (ClusterDTO) getEntity.getResult().get(0);
			return clusterDTO.getNtpServers();

		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> addNtpServer(PrimitiveDTO<String> ntpServer)
			throws ClusterAdministrationException {
		try {
			// The placeholder formats the whole PrimitiveDTO wrapper, so its toString output, not
			// just the bare value, appears in the debug log.
			log.debug("Request to add {} to NTP servers", ntpServer);
			List<String> ntpServers = Lists.newArrayList();
			String ntpServerVal = ntpServer.getValue();
			if (ntpServerVal != null) {
				ntpServers.add(ntpServerVal);
			}
			// The null handling matches addNfsSubnetWhitelist: a null value still runs CREATE with
			// an empty list.
			updateNtpServers.init(ntpServers, OperationType.CREATE);
			return PrimitiveDTO.wrap((Boolean) updateNtpServers.execute());
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> removeNtpServer(String ntpServer)
			throws ClusterAdministrationException {
		try {
			List<String> ntpServers = Lists.newArrayList();
			// A null ntpServer is sent as [null] with DELETE, just as in removeNfsSubnetWhitelist.
			ntpServers.add(ntpServer);
			updateNtpServers.init(ntpServers, OperationType.DELETE);
			return PrimitiveDTO.wrap((Boolean) updateNtpServers.execute());
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> addListOfNtpServers(List<String> ntpServers)
			throws ClusterAdministrationException {
		try {
			// Same ADD and REMOVE split as the NFS list methods, applied to the NTP server
			// command.
			updateNtpServers.init(ntpServers, OperationType.ADD);
			return PrimitiveDTO.wrap((Boolean) updateNtpServers.execute());
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> removeListOfNtpServers(List<String> ntpServers)
			throws ClusterAdministrationException {
		try {
			updateNtpServers.init(ntpServers, OperationType.REMOVE);
			return PrimitiveDTO.wrap((Boolean) updateNtpServers.execute());
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
	public Collection<String> getNameServers() throws ClusterAdministrationException {
		try {
			getEntity.init(EntityType.CLUSTER, null);
			getEntity.execute();
			ClusterDTO clusterDTO = (ClusterDTO) getEntity.getResult().get(0);
			// The name server list comes from the same cluster snapshot read by the other getters.
			return clusterDTO.getNameServers();

		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> addNameServer(PrimitiveDTO<String> nameServer)
			throws ClusterAdministrationException {
		try {
			List<String> nameServers = Lists.newArrayList();
			String nameServerVal = nameServer.getValue();
			if (nameServerVal != null) {
				nameServers.add(nameServerVal);
			}
			updateNameServers.init(nameServers, OperationType.CREATE);
			// Unlike the NFS and NTP updates, UpdateNameServers' execute result is cast directly
			// to PrimitiveDTO rather than wrapped, so the command must already return one. A bare
			// Boolean would throw ClassCastException, which is wrapped.
			return (PrimitiveDTO<Boolean>) updateNameServers.execute();
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> removeNameServer(String nameServer)
			throws ClusterAdministrationException {
		try {
			List<String> nameServers = Lists.newArrayList();
			// A null nameServer is sent as [null] with DELETE; no filtering happens here.
			nameServers.add(nameServer);
			updateNameServers.init(nameServers, OperationType.DELETE);
			return (PrimitiveDTO<Boolean>) updateNameServers.execute();
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> addListOfNameServers(List<String> nameServers)
			throws ClusterAdministrationException {
		try {
			// Passes the caller's list through with ADD. The result cast follows the same rule as
			// addNameServer.
			updateNameServers.init(nameServers, OperationType.ADD);
			return (PrimitiveDTO<Boolean>) updateNameServers.execute();
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> removeListOfNameServers(List<String> nameServers)
			throws ClusterAdministrationException {
		try {
			updateNameServers.init(nameServers, OperationType.REMOVE);
			return (PrimitiveDTO<Boolean>) updateNameServers.execute();
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_CLUSTER_DETAILS')")
	public Collection<RackableUnitDTO> getRackableUnits() throws ClusterAdministrationException {
		try {
			getEntity.init(EntityType.CLUSTER, null);
			getEntity.execute();
			ClusterDTO clusterDTO = (ClusterDTO) getEntity.getResult().get(0);
			// The rack list is read off the cluster snapshot. getRackableUnit below also uses this
			// method to find units.
			return clusterDTO.getRackableUnits();

		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_CLUSTER_DETAILS')")
	public RackableUnitDTO getRackableUnit(long id) throws ClusterAdministrationException {
		try {
			// Loads all units through getRackableUnits, which already wraps its own failures. It
			// then scans in order and returns the first unit whose id equals the argument: for id
			// 7 against units with ids 3, 7, 7, the first 7 is returned.
			Collection<RackableUnitDTO> rackableUnits = getRackableUnits();
			RackableUnitDTO rackableUnit;
			for (Iterator iterator = rackableUnits.iterator(); iterator.hasNext(); ) {
				rackableUnit = (RackableUnitDTO) iterator.next();
				if (rackableUnit.getId() == id)
					return rackableUnit;
			}
			// When no unit matches, this not-found exception is caught by the catch below and
			// wrapped once more. That catch handles only ClusterAdministrationException, so other
			// runtime exceptions from the loop pass through unwrapped.
			throw new ClusterAdministrationException((new StringBuilder()).append("Failed to find rackable unit with id ").append(id).toString());
		} catch (ClusterAdministrationException e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_CLUSTER_DETAILS')")
	public RackableUnitDTO updateRackableUnit(RackableUnitDTO rack)
			throws ClusterAdministrationException {
		try {
			// The caller gets back the RackableUnitDTO returned by execute, not the argument it
			// passed in.
			updateRackableUnit.setRackableUnit(rack);
			return (RackableUnitDTO) updateRackableUnit.execute();
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_CLUSTER_DETAILS')")
	public PrimitiveDTO<Boolean> deleteRackableUnit(long rackId) throws ClusterAdministrationException {
		try {
			// Deletion is by id alone. As with the name server methods, execute's result must
			// already be a PrimitiveDTO for the cast to succeed.
			deleteRackableUnit.setRackableUnitId(rackId);
			return (PrimitiveDTO<Boolean>) deleteRackableUnit.execute();
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public SmtpServerDTO updateSmtpServer(SmtpServerDTO smtpServer) throws ClusterAdministrationException {
		try {
			updateSmtpServer.setSmtpServer(smtpServer);
			// The SmtpServerDTO returned by execute is what the caller receives.
			return (SmtpServerDTO) updateSmtpServer.execute();
		} catch (Exception ex) {
			throw new ClusterAdministrationException(ex);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
	public SmtpServerDTO getSmtpServer() throws ClusterAdministrationException {
		try {
			getSmtpServer.execute();
			SmtpServerDTO smtpServerDTO = getSmtpServer.getResult();
			// As in getRemoteSupportStatus, the missing-config exception is thrown inside the try
			// and so reaches the caller wrapped inside another ClusterAdministrationException.
			if(null == smtpServerDTO) {
				throw new ClusterAdministrationException("SMTP server config does not exist");
			}
			return smtpServerDTO;
		} catch (Exception ex) {
			throw new ClusterAdministrationException(ex);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_CLUSTER_DETAILS')")
	public List<SmtpServerDTO.SecurityMode> getSmtpServerSecurityModeType() throws ClusterAdministrationException {
		try {
			// No command is involved. The list holds the SecurityMode enum constants in
			// declaration order, as the fixed-size list that Arrays.asList returns.
			return Arrays.asList(SmtpServerDTO.SecurityMode.values());
		} catch (Exception ex) {
			throw new ClusterAdministrationException(ex);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> removeSmtpServer() throws ClusterAdministrationException {
		try {
			// Takes no input, so the command is executed with no prior init or setter call.
			return (PrimitiveDTO<Boolean>) removeSmtpServer.execute();
		} catch (Exception ex) {
			throw new ClusterAdministrationException(ex);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> sendEmailSmtpServer(EmailDTO email) throws ClusterAdministrationException {
		try {
			emailSender.setParameter(email);
			// The return value of execute is ignored here; the response is read from getResult
			// after execute has run.
			emailSender.execute();
			return emailSender.getResult();
		} catch (Exception ex) {
			throw new ClusterAdministrationException(ex);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> setLockDown(PrimitiveDTO<Boolean> enable) throws ClusterAdministrationException{
		try{
			// Unboxing the wrapped value means a wrapper holding null throws NullPointerException,
			// which is wrapped like any other failure.
			enableDisableLockDown.init(enable.getValue().booleanValue());
			return PrimitiveDTO.wrap((Boolean) enableDisableLockDown.execute());
		} catch (Exception e){
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> enableLockDown() throws ClusterAdministrationException{
		try{
			// Uses the same command as setLockDown, with the flag fixed to true.
			enableDisableLockDown.init(true);
			return PrimitiveDTO.wrap((Boolean) enableDisableLockDown.execute());
		} catch(Exception e){
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_LIST_PUBLIC_KEYS')")
	public Collection<ClusterDTO.PublicKeyDTO> getPublicKeys() throws ClusterAdministrationException {
		try {
			getEntity.init(EntityType.CLUSTER, null);
			getEntity.execute();
			ClusterDTO clusterDTO = (ClusterDTO) getEntity.getResult().get(0);
			// The key list is read off the cluster snapshot. getPublicKey below also uses this
			// method for its lookup.
			return clusterDTO.getPublicKeys();
		} catch (Exception e){
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER','PRIV_GET_PUBLIC_KEY')")
	public ClusterDTO.PublicKeyDTO getPublicKey(String name) throws ClusterAdministrationException{
		try {
			// Validate.notNull throws IllegalArgumentException for a null name. The catch below
			// wraps that exception, and it also wraps the not-found case.
			Validate.notNull(name, "Public key name cannot be null");
			ClusterDTO.PublicKeyDTO key;
			Collection<ClusterDTO.PublicKeyDTO> publicKeys = getPublicKeys();
			// Returns the first key whose name equals the argument exactly, by String.equals. A
			// key with a null name throws NullPointerException during the scan.
			for (Iterator iterator = publicKeys.iterator(); iterator.hasNext(); ) {
				key = (ClusterDTO.PublicKeyDTO) iterator.next();
				if (key.getName().equals(name))
					return key;
			}
			throw new ClusterAdministrationException((new StringBuilder()).append("Failed to find public key named '").append(name).append("'").toString());
		} catch (Exception e){
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public ClusterDTO.PublicKeyDTO addPublicKey(ClusterDTO.PublicKeyDTO key) throws ClusterAdministrationException {
		try {
			addPublicKey.init(key);
			// The caller receives the PublicKeyDTO returned by execute, not the key it passed in.
			return (ClusterDTO.PublicKeyDTO) addPublicKey.execute();
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
	public PrimitiveDTO<Boolean> deletePublicKey(String name) throws ClusterAdministrationException {
		try {
			// Keys are deleted by name alone, and the Boolean outcome of execute is wrapped.
			deletePublicKey.init(name);
			return PrimitiveDTO.wrap((Boolean) deletePublicKey.execute());
		} catch (Exception e) {
			throw new ClusterAdministrationException(e);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
	public ClusterRedundancyStateDTO updateRedundancyState(ClusterRedundancyStateDTO clusterRedundancyFactorState)
			throws ClusterAdministrationException {
		try {
			updateClusterRedundancyState.init(clusterRedundancyFactorState);
			// Returns the state object produced by execute rather than the argument.
			return (ClusterRedundancyStateDTO)updateClusterRedundancyState.execute();
		} catch (Exception ae) {
			throw new ClusterAdministrationException(ae);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
	public ClusterRedundancyStateDTO getRedundancyState() throws ClusterAdministrationException {
		try {
			getEntity.init(EntityType.CLUSTER, null);
			getEntity.execute();
			ClusterDTO clusterDTO = (ClusterDTO) getEntity.getResult().get(0);
			// Reads the current redundancy state from the cluster snapshot instead of through a
			// dedicated command.
			return clusterDTO.getClusterRedundancyState();
		} catch (Exception ae) {
			throw new ClusterAdministrationException(ae);
		}
	}

	@Override
	public List<DomainFaultToleranceStatusDTO> getDomainFaultToleranceStatuses()
			throws ClusterAdministrationException {
		try {
			// The parameter is reset to null explicitly because this command instance is shared
			// with getDomainFaultToleranceStatus, which leaves a domain type in it. Without this
			// reset, the previous type would carry over into this call.
			getDomainToleranceStatus.setParameter(null);
			getDomainToleranceStatus.execute();
			return getDomainToleranceStatus.getResult();
		} catch (Exception ae) {
			throw new ClusterAdministrationException(ae);
		}
	}

	@Override
	public DomainFaultToleranceStatusDTO getDomainFaultToleranceStatus(DomainFaultToleranceStatusDTO.FaultToleranceDomainType
			                                                                   toleranceDomainType) throws ClusterAdministrationException {
		try {
			getDomainToleranceStatus.setParameter(toleranceDomainType);
			getDomainToleranceStatus.execute();
			// Only the first element of the result is returned. An empty list throws
			// IndexOutOfBoundsException, which is wrapped below.
			return getDomainToleranceStatus.getResult().get(0);
		} catch (Exception ae) {
			throw new ClusterAdministrationException(ae);
		}
	}

	@Override
	@PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
	public PrimitiveDTO<String> manageClusterDomain(ClusterDomainDTO clusterDomain)
			throws ClusterAdministrationException {
		try {
			// The whole ClusterDomainDTO goes to the command, and the PrimitiveDTO<String> left in
			// its getResult is returned.
			joinUnjoinDomain.setParameter(clusterDomain);
			joinUnjoinDomain.execute();
			return joinUnjoinDomain.getResult();
		} catch (Exception ae) {
			throw new ClusterAdministrationException(ae);
		}
	}

	/**
	 * These setters are the only way the command objects are supplied. Each one replaces the
	 * shared instance for every method that uses it, so they must be called before those methods
	 * run, or the methods fail with a wrapped NullPointerException.
	 */
	public void setGetEntity(GetEntity getEntity) {
		this.getEntity = getEntity;
	}

	public void setUpdateClusterParams(UpdateClusterParams updateClusterParams) {
		this.updateClusterParams = updateClusterParams;
	}

	public void setUpdateRemoteSupport(UpdateRemoteSupport updateRemoteSupport) {
		this.updateRemoteSupport = updateRemoteSupport;
	}

	/**
	 * One whitelist command serves all four NFS methods; the OperationType passed to init selects
	 * the action on each call.
	 */
	public void setUpdateNfsWhitelist(UpdateNfsWhitelist updateNfsWhitelist) {
		this.updateNfsWhitelist = updateNfsWhitelist;
	}

	/**
	 * One NTP command serves all four NTP update methods, switched per call by OperationType.
	 */
	public void setUpdateNtpServers(UpdateNtpServers updateNtpServers) {
		this.updateNtpServers = updateNtpServers;
	}

	public void setUpdateNameServers(UpdateNameServers updateNameServers) {
		this.updateNameServers = updateNameServers;
	}

	public void setUpdateRackableUnit(UpdateRackableUnit updateRackableUnit) {
		this.updateRackableUnit = updateRackableUnit;
	}

	public void setDeleteRackableUnit(DeleteRackableUnit deleteRackableUnit) {
		this.deleteRackableUnit = deleteRackableUnit;
	}

	public void setExecuteCommand(ExecuteCommand executeCommand) {
		this.executeCommand = executeCommand;
	}

	public void setGetStats(GetStats getStats) {
		this.getStats = getStats;
	}

	public void setDoSpotlightSearch(DoSpotlightSearch doSpotlightSearch) {
		this.doSpotlightSearch = doSpotlightSearch;
	}

	public void setUpdateSmtpServer(UpdateSmtpServer updateSmtpServer) {
		this.updateSmtpServer = updateSmtpServer;
	}

	public void setRemoveSmtpServer(RemoveSmtpServer removeSmtpServer) {
		this.removeSmtpServer = removeSmtpServer;
	}

	public void setEmailSender(EmailSender emailSender) {
		this.emailSender = emailSender;
	}

	public void setEnableDisableLockDown(EnableDisableLockDown enableDisableLockDown) {
		this.enableDisableLockDown = enableDisableLockDown;
	}

	public void setAddPublicKey(AddPublicKey addPublicKey) {
		this.addPublicKey = addPublicKey;
	}

	public void setDeletePublicKey(DeletePublicKey deletePublicKey) {
		this.deletePublicKey = deletePublicKey;
	}

	public void setUpdateClusterRedundancyState(UpdateClusterRedundancyState updateClusterRedundancyState) {
		this.updateClusterRedundancyState = updateClusterRedundancyState;
	}

	/**
	 * The same instance serves both domain fault tolerance getters, which is why
	 * getDomainFaultToleranceStatuses resets its parameter to null.
	 */
	public void setGetDomainToleranceStatus(GetDomainToleranceStatus getDomainToleranceStatus) {
		this.getDomainToleranceStatus = getDomainToleranceStatus;
	}

	public void setJoinUnjoinDomain(JoinUnjoinDomain joinUnjoinDomain) {
		this.joinUnjoinDomain = joinUnjoinDomain;
	}

	/**
	 * These commands are read-only and take no set step: getSmtpServer and getRemoteSupportStatus
	 * call execute on them directly.
	 */
	public void setGetSmtpServer(GetSmtpServer getSmtpServer) {
		this.getSmtpServer = getSmtpServer;
	}

	public void setGetRemoteSupportConfig(GetRemoteSupportConfig getRemoteSupportConfig) {
		this.getRemoteSupportConfig = getRemoteSupportConfig;
	}

}
