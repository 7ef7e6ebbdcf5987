/*
 * Exposes SNMP configuration reads and changes behind Spring Security role checks, handing each
 * call to an injected command object. Every read goes through the one GetSnmpInfo command:
 * execute() refreshes it, and getResult() then yields the SnmpInfoDTO from which the users,
 * transports, traps or enabled flag are taken. Writes call init on their own command and then
 * execute; the transport and status writes then re-read through the info command, so callers see
 * the state after the change. Any exception from a command, a cast or an argument check reaches
 * the caller wrapped in an SnmpAdministrationException.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.commands.OperationType;
import com.brimera.prism.commands.appliance.configuration.AddSnmpTrap;
import com.brimera.prism.commands.appliance.configuration.AddSnmpUser;
import com.brimera.prism.commands.appliance.configuration.DeleteSnmpTrap;
import com.brimera.prism.commands.appliance.configuration.DeleteSnmpUser;
import com.brimera.prism.commands.appliance.configuration.GetSnmpInfo;
import com.brimera.prism.commands.appliance.configuration.SetSnmpStatus;
import com.brimera.prism.commands.appliance.configuration.UpdateSnmpTransport;
import com.brimera.prism.commands.appliance.configuration.UpdateSnmpTrap;
import com.brimera.prism.commands.appliance.configuration.UpdateSnmpUser;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.SnmpInfoDTO;
import com.brimera.prism.dto.appliance.configuration.SnmpTransportDTO;
import com.brimera.prism.dto.appliance.configuration.SnmpTrapDTO;
import com.brimera.prism.dto.appliance.configuration.SnmpUserDTO;
import com.brimera.prism.exception.appliance.configuration.SnmpAdministrationException;

import java.util.List;

import org.apache.commons.lang.Validate;
import org.springframework.security.access.prepost.PreAuthorize;

public class SnmpAdministrationImpl implements SnmpAdministration {

  /**
   * Shared by every read method and by setSnmpStatus. execute() must run before getResult() so the
   * result reflects the current configuration rather than whatever an earlier call left behind.
   */
  private GetSnmpInfo getSnmpInfo;
  private SetSnmpStatus setSnmpStatus;
  private AddSnmpUser addSnmpUser;
  private UpdateSnmpUser updateSnmpUser;
  private AddSnmpTrap addSnmpTrap;
  private UpdateSnmpTrap updateSnmpTrap;
  private UpdateSnmpTransport updateSnmpTransport;
  private DeleteSnmpUser deleteSnmpUser;
  private DeleteSnmpTrap deleteSnmpTrap;

  /**
   * hasAnyRole is checked before the body runs. Read methods admit the viewer role, while the
   * write methods below list only the admin role and one specific privilege.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
      "'PRIV_GET_SNMP_DETAILS')")
  public SnmpInfoDTO getSnmpInfo() throws SnmpAdministrationException {
    try {
      getSnmpInfo.execute();
      return getSnmpInfo.getResult();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
      "'PRIV_GET_SNMP_USERS')")
  public List<SnmpUserDTO> getSnmpUsers() throws SnmpAdministrationException {
    try {
      getSnmpInfo.execute();
      // The user list is returned as the freshly executed info command holds it, with no filtering
      // here.
      return getSnmpInfo.getResult().getSnmpUsers();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
      "'PRIV_GET_SNMP_USER')")
  public SnmpUserDTO getSnmpUser(String username) throws SnmpAdministrationException {
    try {
      // A null name fails this check, and that failure, like every other in this method, reaches
      // the caller as an SnmpAdministrationException.
      Validate.notNull(username, "SNMP username cannot be null");
      // Linear scan over a fresh read that stops at the first exact, case-sensitive match. For
      // "ops" against the users [admin, ops], the second entry is returned. With no match the loop
      // ends and the not-found exception is raised.
      for (SnmpUserDTO snmpUser : getSnmpUsers()) {
        if (snmpUser.getUsername().equals(username)) {
          return snmpUser;
        }
      }
      throw new SnmpAdministrationException(String.format("Failed to find SNMP user named %s", username));
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_ADD_SNMP_USER')")
  public SnmpUserDTO addSnmpUser(SnmpUserDTO snmpUser) throws SnmpAdministrationException {
    try {
      // The same command instance serves every call, so init supplies this call's user before
      // execute runs. The result is cast to SnmpUserDTO, so a result of any other type fails as a
      // wrapped ClassCastException.
      addSnmpUser.init(snmpUser);
      return (SnmpUserDTO) addSnmpUser.execute();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_SNMP_USER')")
  public SnmpUserDTO editSnmpUser(SnmpUserDTO snmpUser) throws SnmpAdministrationException {
    try {
      updateSnmpUser.init(snmpUser);
      return (SnmpUserDTO) updateSnmpUser.execute();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_DELETE_SNMP_USER')")
  public PrimitiveDTO<Boolean> deleteSnmpUser(String username) throws SnmpAdministrationException {
    try {
      deleteSnmpUser.init(username);
      // Because of erasure, the Boolean type argument in this cast is not checked at runtime. Only
      // the PrimitiveDTO type itself is checked.
      return (PrimitiveDTO<Boolean>) deleteSnmpUser.execute();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
      "'PRIV_GET_SNMP_TRANSPORTS')")
  public List<SnmpTransportDTO> getSnmpTransports() throws SnmpAdministrationException {
    try {
      getSnmpInfo.execute();
      return getSnmpInfo.getResult().getSnmpTransports();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', " +
      "'PRIV_EDIT_SNMP_TRANSPORT')")
  public List<SnmpTransportDTO> addSnmpTransports(List<SnmpTransportDTO> snmpTransports)
      throws SnmpAdministrationException {
    try {
      // Adding and removing transports share one command, told apart by the OperationType passed
      // to init.
      updateSnmpTransport.init(snmpTransports, OperationType.ADD);
      updateSnmpTransport.execute();
      // The command's own result is ignored. The returned list comes from a fresh
      // getSnmpTransports read, so it holds the full transport set after the change, not only the
      // entries passed in.
      return getSnmpTransports();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', " +
      "'PRIV_EDIT_SNMP_TRANSPORT')")
  public List<SnmpTransportDTO> deleteSnmpTransports(List<SnmpTransportDTO> snmpTransports)
      throws SnmpAdministrationException {
    try {
      // The same command as addSnmpTransports, switched to removal. The reply is again the
      // complete list re-read after the change.
      updateSnmpTransport.init(snmpTransports, OperationType.REMOVE);
      updateSnmpTransport.execute();
      return getSnmpTransports();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
      "'PRIV_GET_SNMP_TRAPS')")
  public List<SnmpTrapDTO> getSnmpTraps() throws SnmpAdministrationException {
    try {
      getSnmpInfo.execute();
      return getSnmpInfo.getResult().getSnmpTraps();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
      "'PRIV_GET_SNMP_TRAP')")
  public SnmpTrapDTO getSnmpTrap(String address) throws SnmpAdministrationException {
    try {
      Validate.notNull(address, "SNMP trap address cannot be null");
      // Matches on the exact trap address and returns the first hit. It has the same null check
      // and not-found behaviour as getSnmpUser.
      for (SnmpTrapDTO snmpTrap : getSnmpTraps()) {
        if (snmpTrap.getTrapAddress().equals(address)) {
          return snmpTrap;
        }
      }
      throw new SnmpAdministrationException(String.format("Failed to find SNMP trap with address %s", address));
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_ADD_SNMP_TRAP')")
  public SnmpTrapDTO addSnmpTrap(SnmpTrapDTO snmpTrap) throws SnmpAdministrationException {
    try {
      addSnmpTrap.init(snmpTrap);
      return (SnmpTrapDTO) addSnmpTrap.execute();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_SNMP_TRAP')")
  public SnmpTrapDTO editSnmpTrap(SnmpTrapDTO snmpTrap) throws SnmpAdministrationException {
    try {
      updateSnmpTrap.init(snmpTrap);
      return (SnmpTrapDTO) updateSnmpTrap.execute();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_DELETE_SNMP_TRAP')")
  public PrimitiveDTO<Boolean> deleteSnmpTrap(String address) throws SnmpAdministrationException {
    try {
      deleteSnmpTrap.init(address);
      return (PrimitiveDTO<Boolean>) deleteSnmpTrap.execute();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER'," +
      "'PRIV_GET_SNMP_DETAILS')")
  public PrimitiveDTO<Boolean> getSnmpStatus() throws SnmpAdministrationException {
    try {
      getSnmpInfo.execute();
      // Only the enabled flag of the freshly read info is returned, wrapped in a PrimitiveDTO.
      return PrimitiveDTO.wrap(getSnmpInfo.getResult().isEnabled());
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_EDIT_SNMP_DETAILS')")
  public SnmpInfoDTO setSnmpStatus(PrimitiveDTO<Boolean> status) throws SnmpAdministrationException {
    try {
      setSnmpStatus.init(status);
      // The status change runs first, and then the whole SnmpInfoDTO is re-read. The caller gets
      // users, traps and transports along with the new status.
      setSnmpStatus.execute();
      return getSnmpInfo();
    } catch (Exception e) {
      throw new SnmpAdministrationException(e);
    }
  }

  /**
   * Setter injection points. Each command must be set before a method that uses it is called, or
   * that call fails with a wrapped NullPointerException.
   */
  public void setGetSnmpInfo(GetSnmpInfo getSnmpInfo) {
    this.getSnmpInfo = getSnmpInfo;
  }

  public void setSetSnmpStatus(SetSnmpStatus setSnmpStatus) {
    this.setSnmpStatus = setSnmpStatus;
  }

  public void setAddSnmpUser(AddSnmpUser addSnmpUser) {
    this.addSnmpUser = addSnmpUser;
  }

  public void setUpdateSnmpUser(UpdateSnmpUser updateSnmpUser) {
    this.updateSnmpUser = updateSnmpUser;
  }

  public void setAddSnmpTrap(AddSnmpTrap addSnmpTrap) {
    this.addSnmpTrap = addSnmpTrap;
  }

  public void setUpdateSnmpTrap(UpdateSnmpTrap updateSnmpTrap) {
    this.updateSnmpTrap = updateSnmpTrap;
  }

  public void setUpdateSnmpTransport(UpdateSnmpTransport updateSnmpTransport) {
    this.updateSnmpTransport = updateSnmpTransport;
  }

  public void setDeleteSnmpUser(DeleteSnmpUser deleteSnmpUser) {
    this.deleteSnmpUser = deleteSnmpUser;
  }

  public void setDeleteSnmpTrap(DeleteSnmpTrap deleteSnmpTrap) {
    this.deleteSnmpTrap = deleteSnmpTrap;
  }
}
