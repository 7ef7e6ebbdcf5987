/*
 * Implements the rsyslog contract by passing each operation to one of eight injected command
 * objects and wrapping any exception, checked or unchecked, in
 * RSyslogConfigAdministrationException. Writes call init with the request data, then execute, and
 * cast execute's return value to the response type; reads call execute and then getResult. The
 * whole-configuration read command also backs the server list and the status read, and
 * setRSyslogStatus ends by calling getRSyslogConfig. Each command is assigned only through its
 * setter and must be set before its method is called. The @PreAuthorize expressions allow reads
 * for ROLE_CLUSTER_VIEWER and writes for ROLE_CLUSTER_ADMIN.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.commands.appliance.configuration.AddRSyslogServer;
import com.brimera.prism.commands.appliance.configuration.AddRSyslogServerModule;
import com.brimera.prism.commands.appliance.configuration.DeleteRSyslogServer;
import com.brimera.prism.commands.appliance.configuration.DeleteRSyslogServerModule;
import com.brimera.prism.commands.appliance.configuration.GetRSyslogConfig;
import com.brimera.prism.commands.appliance.configuration.GetRSyslogServerModules;
import com.brimera.prism.commands.appliance.configuration.SetRSyslogStatus;
import com.brimera.prism.commands.appliance.configuration.UpdateRSyslogServer;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.RSyslogConfigDTO;
import com.brimera.prism.dto.appliance.configuration.RSyslogServerConfigDTO;
import com.brimera.prism.dto.appliance.configuration.RSyslogServerModuleDTO;
import com.brimera.prism.exception.appliance.configuration.RSyslogConfigAdministrationException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class RSyslogConfigAdministrationImpl
        implements RSyslogConfigAdministration {

    /**
     * Used by getRSyslogConfig, getRSyslogServers, getRSyslogStatus and setRSyslogStatus, each of
     * which executes it again and then reads its result.
     */
    private GetRSyslogConfig getRSyslogConfig;
    private AddRSyslogServer addRSyslogServer;
    private UpdateRSyslogServer updateRSyslogServer;
    private DeleteRSyslogServer deleteRSyslogServer;
    private SetRSyslogStatus setRSyslogStatus;
    private AddRSyslogServerModule addRSyslogServerModule;
    private DeleteRSyslogServerModule deleteRSyslogServerModule;
    private GetRSyslogServerModules getRSyslogServerModules;

    /**
     * @see RSyslogConfigAdministration#getRSyslogConfig()
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public RSyslogConfigDTO getRSyslogConfig()
            throws RSyslogConfigAdministrationException {
        try {
            getRSyslogConfig.execute();
            return getRSyslogConfig.getResult();
        } catch (Exception e) {
            throw new RSyslogConfigAdministrationException(e);
        }
    }

    /**
     * Runs the same whole-configuration read as getRSyslogConfig and returns only its server list.
     * A null result would surface here as a wrapped NullPointerException.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public List<RSyslogServerConfigDTO> getRSyslogServers()
            throws RSyslogConfigAdministrationException {
        try {
            getRSyslogConfig.execute();
            return getRSyslogConfig.getResult().getRsyslogServerConfigList();
        } catch (Exception e) {
            throw new RSyslogConfigAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RSyslogServerConfigDTO setRSyslogServer(RSyslogServerConfigDTO rSyslogServerDTO)
        throws RSyslogConfigAdministrationException {
        try {
            // init receives the DTO before execute runs. A command returning another type fails
            // the cast with a ClassCastException, which is wrapped below.
            addRSyslogServer.init(rSyslogServerDTO);
            return (RSyslogServerConfigDTO) addRSyslogServer.execute();
        } catch (Exception e) {
            throw new RSyslogConfigAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RSyslogServerConfigDTO updateRSyslogServer(RSyslogServerConfigDTO rSyslogServerDTO)
            throws RSyslogConfigAdministrationException {
        try {
            updateRSyslogServer.init(rSyslogServerDTO);
            return (RSyslogServerConfigDTO) updateRSyslogServer.execute();
        } catch (Exception e) {
            throw new RSyslogConfigAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public PrimitiveDTO<Boolean> deleteRSyslogServer(String logServerName)
        throws RSyslogConfigAdministrationException {
        try {
            deleteRSyslogServer.init(logServerName);
            // The cast to raw PrimitiveDTO is unchecked, so the Boolean type argument is not
            // verified at runtime.
            return (PrimitiveDTO) deleteRSyslogServer.execute();
        } catch (Exception e) {
            throw new RSyslogConfigAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public List<RSyslogServerModuleDTO> getRSyslogServerModules(String logServerName)
            throws RSyslogConfigAdministrationException {
        try {
            // The module list is taken from getResult after execute, not from execute's return
            // value, the same way the configuration read is used.
            getRSyslogServerModules.init(logServerName);
            getRSyslogServerModules.execute();
            return getRSyslogServerModules.getResult();
        } catch (Exception e) {
            throw new RSyslogConfigAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RSyslogServerModuleDTO setRSyslogServerModule(String logServerName, RSyslogServerModuleDTO module)
            throws RSyslogConfigAdministrationException {
        try {
            // The server name comes from the URL path and the module from the request body, and
            // both reach init before execute.
            addRSyslogServerModule.init(logServerName, module);
            return (RSyslogServerModuleDTO) addRSyslogServerModule.execute();
        } catch (Exception e) {
            throw new RSyslogConfigAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public PrimitiveDTO<Boolean> deleteRSyslogServerModule(String logServerName, String moduleName)
            throws RSyslogConfigAdministrationException {
        try {
            deleteRSyslogServerModule.init(logServerName, moduleName);
            return (PrimitiveDTO) deleteRSyslogServerModule.execute();
        } catch (Exception e) {
            throw new RSyslogConfigAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public PrimitiveDTO<Boolean> getRSyslogStatus()
            throws RSyslogConfigAdministrationException {

        try {
            getRSyslogConfig.execute();
            // Derives the status from a full configuration read. For example, an enabled
            // configuration yields a PrimitiveDTO wrapping true.
            return PrimitiveDTO.wrap(getRSyslogConfig.getResult().isEnabled());
        } catch (Exception e) {
            throw new RSyslogConfigAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
    public RSyslogConfigDTO setRSyslogStatus(PrimitiveDTO<Boolean> status)
            throws RSyslogConfigAdministrationException {

        try {
            // A missing request body leaves status null, so getValue throws a NullPointerException
            // here, which is wrapped below.
            setRSyslogStatus.init(status.getValue());
            setRSyslogStatus.execute();
            // Reads the configuration back through the public method so the caller sees the state
            // after the change. If that read fails, its RSyslogConfigAdministrationException is
            // caught below and wrapped a second time. The status change that already ran is not
            // reverted here.
            return getRSyslogConfig();
        } catch (Exception e) {
            throw new RSyslogConfigAdministrationException(e);
        }
    }

    /**
     * Sets the RSyslog configuration instance.
     *
     * @param getRSyslogConfig  GetRSyslogConfig instance.
     */
    public void setGetRSyslogConfig(GetRSyslogConfig getRSyslogConfig) {
        this.getRSyslogConfig = getRSyslogConfig;
    }

    public void setAddRSyslogServer(AddRSyslogServer addRSyslogServer) {
        this.addRSyslogServer = addRSyslogServer;
    }

    public void setUpdateRSyslogServer(UpdateRSyslogServer updateRSyslogServer) {
        this.updateRSyslogServer = updateRSyslogServer;
    }

    public void setDeleteRSyslogServer(DeleteRSyslogServer deleteRSyslogServer) {
        this.deleteRSyslogServer = deleteRSyslogServer;
    }

    public void setSetRSyslogStatus(SetRSyslogStatus setRSyslogStatus) {
        this.setRSyslogStatus = setRSyslogStatus;
    }

    public void setAddRSyslogServerModule(AddRSyslogServerModule addRSyslogServerModule) {
        this.addRSyslogServerModule = addRSyslogServerModule;
    }

    public void setDeleteRSyslogServerModule(DeleteRSyslogServerModule deleteRSyslogServerModule) {
        this.deleteRSyslogServerModule = deleteRSyslogServerModule;
    }

    public void setGetRSyslogServerModules(GetRSyslogServerModules getRSyslogServerModules) {
        this.getRSyslogServerModules = getRSyslogServerModules;
    }
}
