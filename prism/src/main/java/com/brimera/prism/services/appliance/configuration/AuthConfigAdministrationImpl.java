/*
 * Exposes administration of the authentication configuration: the whole config, its list of
 * authentication types, the client-auth flag, directory configs and directory role mappings. Every
 * method checks the caller's role through PreAuthorize, with a viewer role for reads and admin
 * roles for writes. Most methods set up one injected command, run it and return its result. The
 * methods for types, client auth and directory lookup instead read the whole config through
 * getAuthConfig and, for writes, edit it and send it back through updateAuthConfig. The only state
 * is the command objects set through the setters, and one of them serves five different methods.
 */
package com.brimera.prism.services.appliance.configuration;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.brimera.prism.commands.OperationType;
import com.brimera.prism.commands.authconfig.AddDirectoryConfig;
import com.brimera.prism.commands.authconfig.DeleteAuthConfig;
import com.brimera.prism.commands.authconfig.DeleteDirectoryConfig;
import com.brimera.prism.commands.authconfig.DeleteDirectoryRoleMapping;
import com.brimera.prism.commands.authconfig.GetAuthConfig;
import com.brimera.prism.commands.authconfig.GetDirectoryEntitiesByEntityType;
import com.brimera.prism.commands.authconfig.GetDirectoryRoleMappings;
import com.brimera.prism.commands.authconfig.UpdateAuthConfig;
import com.brimera.prism.commands.authconfig.UpdateDirectoryConfig;
import com.brimera.prism.commands.authconfig.UpdateDirectoryRoleMappingValues;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.authconfig.AuthConfigDTO;
import com.brimera.prism.dto.authconfig.AuthenticationType;
import com.brimera.prism.dto.authconfig.DirectoryConfigDTO;
import com.brimera.prism.dto.authconfig.DirectoryRoleMappingDTO;
import com.brimera.prism.dto.authconfig.GetDirectoryValuesRequestDTO;
import com.brimera.prism.exception.appliance.configuration.AuthConfigAdministrationException;
import com.brimera.util.base.CommandException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Facade over injected command objects; every failure, including ones raised here, is rethrown
 * wrapped in AuthConfigAdministrationException. Each command instance is shared across calls, so
 * every method calls init on it right before execute.
 */
public class AuthConfigAdministrationImpl implements AuthConfigAdministration {

    /**
     * One command object per operation, each set through its setter below. None is created here,
     * so each stays null until its setter runs.
     */
    private GetAuthConfig getAuthConfig;
    private UpdateAuthConfig updateAuthConfig;
    private DeleteAuthConfig deleteAuthConfig;
    private AddDirectoryConfig addDirectoryConfig;
    private UpdateDirectoryConfig updateDirectoryConfig;
    private DeleteDirectoryConfig deleteDirectoryConfig;
    private GetDirectoryRoleMappings getDirectoryRoleMappings;
    /**
     * Serves addDirectoryRoleMapping, updateDirectoryRoleMapping and the set, add and remove value
     * methods. Each of those passes its own OperationType to init, so the last init before execute
     * decides what the command does.
     */
    private UpdateDirectoryRoleMappingValues updateDirectoryRoleMappingValues;
    private DeleteDirectoryRoleMapping deleteDirectoryRoleMapping;
    private GetDirectoryEntitiesByEntityType getDirectoryEntitiesByEntityType;

    /**
     * Runs the command first, then reads the result from it rather than from execute's return
     * value.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public AuthConfigDTO getAuthConfig() throws AuthConfigAdministrationException {
        // No init is called here; the command is executed with no arguments. The same holds for
        // deleteAuthConfig.
        try {
            getAuthConfig.execute();
            return getAuthConfig.getResult();
        } catch (Exception e) {
            // The cause is kept but the message is not copied, unlike getAuthTypes and the other
            // read-modify-write methods. Callers inside this class catch this wrapped exception
            // and wrap it again.
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * Here the result is execute's return value, not getResult. Every read-modify-write method in
     * this class sends its write through here, so each of them ends with a full-config update.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public AuthConfigDTO updateAuthConfig(AuthConfigDTO authConfig)
            throws AuthConfigAdministrationException {
        try {
            updateAuthConfig.init(authConfig);
            return updateAuthConfig.execute();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * execute's return value is boxed with PrimitiveDTO.wrap so callers get a DTO rather than a
     * bare Boolean.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public PrimitiveDTO<Boolean> deleteAuthConfig()
            throws AuthConfigAdministrationException {
        try {
            return PrimitiveDTO.wrap(deleteAuthConfig.execute());
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * Returns the type list of the current config as it stands, so it can be null when the config
     * has none; addAuthTypes and deleteAuthTypes check for that case.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public List<AuthenticationType> getAuthTypes()
            throws AuthConfigAdministrationException {
        try {
            // getAuthConfig already wraps its failures, so this wraps a second time and copies the
            // inner message to the outer exception.
            return getAuthConfig().getAuthTypeList();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e.getMessage(), e);
        }
    }

    /**
     * Replaces the list outright. For example, with current types [A, B] and argument [C], the
     * config sent back holds [C]. If method security is applied by a Spring proxy, the inner calls
     * go through this and are not checked again, so only this method's roles apply.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public AuthConfigDTO setAuthTypes(List<AuthenticationType> authTypes)
            throws AuthConfigAdministrationException {
        try {
            // Read-modify-write: the whole config just read is sent back, so only the type list
            // changes.
            AuthConfigDTO authConfig = getAuthConfig();
            authConfig.setAuthTypeList(authTypes);
            // Returns the full config produced by the update, not the locally edited DTO.
            return updateAuthConfig(authConfig);
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e.getMessage(), e);
        }
    }

    /**
     * Example: current list [A] and argument [A, B] give [A, A, B] before the update is sent.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public List<AuthenticationType> addAuthTypes(List<AuthenticationType> authTypes)
            throws AuthConfigAdministrationException {
        try {
            AuthConfigDTO authConfig = getAuthConfig();
            // With no list yet, a new mutable copy is stored, so the caller's list is not held by
            // the DTO. Types already present are not filtered out, so duplicates can be added.
            if (authConfig.getAuthTypeList() == null) {
                authConfig.setAuthTypeList(Lists.newArrayList(authTypes));
            } else {
                // Appends to the list held by the DTO in place.
                authConfig.getAuthTypeList().addAll(authTypes);
            }
            // Returns the list from the update result, not the locally edited one.
            return updateAuthConfig(authConfig).getAuthTypeList();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e.getMessage(), e);
        }
    }

    /**
     * Example: current list [A, B, A] and argument [A] leave [B]. An empty argument removes
     * nothing, but the config is still written back.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public List<AuthenticationType> deleteAuthTypes(List<AuthenticationType> authTypes)
            throws AuthConfigAdministrationException {
        try {
            AuthConfigDTO authConfig = getAuthConfig();
            if (authConfig.getAuthTypeList() != null) {
                // removeAll drops every occurrence of each given type. With no list, the config is
                // still written back unchanged.
                authConfig.getAuthTypeList().removeAll(authTypes);
            }
            return updateAuthConfig(authConfig).getAuthTypeList();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e.getMessage(), e);
        }
    }

    /**
     * The DTO goes straight to the command, and nothing here checks that a directory with that
     * name exists; the command's return value is passed back.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public DirectoryConfigDTO updateDirectoryConfig(DirectoryConfigDTO directoryConfig)
            throws AuthConfigAdministrationException {
        try {
            updateDirectoryConfig.init(directoryConfig);
            return updateDirectoryConfig.execute();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * Same shape as updateDirectoryConfig but with the add command; the config read by
     * getAuthConfig is not consulted first.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public DirectoryConfigDTO addDirectoryConfig(DirectoryConfigDTO directoryConfig)
            throws AuthConfigAdministrationException {
        try {
            addDirectoryConfig.init(directoryConfig);
            return addDirectoryConfig.execute();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * The name is the only argument; the command's boolean is wrapped in a PrimitiveDTO.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public PrimitiveDTO<Boolean> deleteDirectoryConfig(String name)
            throws AuthConfigAdministrationException {
        try {
            deleteDirectoryConfig.init(name);
            return PrimitiveDTO.wrap(deleteDirectoryConfig.execute());
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * Failures from getAuthConfig arrive already wrapped and are wrapped a second time, without
     * copying the inner message.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public List<DirectoryConfigDTO> getAllDirectoryConfigs()
            throws AuthConfigAdministrationException {
        try {
            AuthConfigDTO authConfig = getAuthConfig();
            // Returned as is, so the result may be null; getDirectoryConfig guards against that
            // case.
            return authConfig.getDirectoryList();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * Looks through the directory list of a freshly read config, so each call runs getAuthConfig
     * again instead of using a cached copy.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public DirectoryConfigDTO getDirectoryConfig(String name)
            throws AuthConfigAdministrationException {
        try {
            AuthConfigDTO authConfig = getAuthConfig();
            if (authConfig.getDirectoryList() != null) {
                for (DirectoryConfigDTO dcDTO : authConfig.getDirectoryList()) {
                    // Case-sensitive exact match and the first match wins. A null name never
                    // matches, so it ends in the not-found error.
                    if (dcDTO.getName().equals(name)) {
                        return dcDTO;
                    }
                }
            }
            // Thrown inside the try, so it reaches the caller wrapped like any other failure.
            throw new CommandException("No directory service with name " + name);
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public List<String> getDirectoryValuesByEntityType(String directoryName,
            GetDirectoryValuesRequestDTO getDirectoryValuesRequestDTO)
            throws AuthConfigAdministrationException {
        try {
            // The directory name argument overwrites any name already set in the caller's request
            // object.
            getDirectoryValuesRequestDTO.setDirectoryName(directoryName);
            // Same order as the other command calls: init with the edited request, execute, then
            // take the list from getResult.
            getDirectoryEntitiesByEntityType.init(getDirectoryValuesRequestDTO);
            getDirectoryEntitiesByEntityType.execute();
            return getDirectoryEntitiesByEntityType.getResult();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * All three filters go to init unchanged. addDirectoryRoleMapping, updateDirectoryRoleMapping
     * and getValuesOfDirectoryRoleMapping call this method to read mappings back.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public List<DirectoryRoleMappingDTO> getDirectoryRoleMapping(String directoryName, String role,
            DirectoryRoleMappingDTO.DirEntityType entityType) throws AuthConfigAdministrationException {
        try {
            getDirectoryRoleMappings.init(directoryName, role, entityType);
            getDirectoryRoleMappings.execute();
            return getDirectoryRoleMappings.getResult();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * Writes with OperationType.CREATE and returns the first mapping that the read-back finds.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public DirectoryRoleMappingDTO addDirectoryRoleMapping(DirectoryRoleMappingDTO roleMappingDTO, String directoryName)
            throws AuthConfigAdministrationException {
        try {
            // Set first so that getDirectoryName on the next lines returns the directoryName
            // argument rather than whatever name the caller's DTO carried.
            roleMappingDTO.setDirectoryName(directoryName);
            updateDirectoryRoleMappingValues.init(roleMappingDTO.getDirectoryName(), roleMappingDTO.getRole(),
                    roleMappingDTO.getEntityType(), roleMappingDTO.getEntityValues(),
                    OperationType.CREATE);
            // execute's return value and getResult are both ignored here; the result comes only
            // from the separate read below.
            updateDirectoryRoleMappingValues.execute();
            // Reads the mapping back after the write. An empty result makes get(0) throw, and that
            // surfaces as a wrapped failure.
            List<DirectoryRoleMappingDTO> mappings = getDirectoryRoleMapping(roleMappingDTO.getDirectoryName(),
                    roleMappingDTO.getRole(), roleMappingDTO.getEntityType());
            return mappings.get(0);
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * If the read-back finds several mappings, only the first is returned and the others are
     * dropped without notice.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public DirectoryRoleMappingDTO updateDirectoryRoleMapping(DirectoryRoleMappingDTO roleMappingDTO,
            String directoryName) throws AuthConfigAdministrationException {
        try {
            roleMappingDTO.setDirectoryName(directoryName);
            updateDirectoryRoleMappingValues.init(roleMappingDTO.getDirectoryName(), roleMappingDTO.getRole(),
                    roleMappingDTO.getEntityType(), roleMappingDTO.getEntityValues(),
                    OperationType.UPDATE);
            updateDirectoryRoleMappingValues.execute();
            // Same read-back as in addDirectoryRoleMapping; only the operation type differs.
            List<DirectoryRoleMappingDTO> mappings = getDirectoryRoleMapping(roleMappingDTO.getDirectoryName(),
                    roleMappingDTO.getRole(), roleMappingDTO.getEntityType());
            return mappings.get(0);
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * Only role and entityType are checked for null; directoryName is passed to the lookup as
     * given.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public List<String> getValuesOfDirectoryRoleMapping(String directoryName, String role,
            DirectoryRoleMappingDTO.DirEntityType entityType)
            throws AuthConfigAdministrationException {
        try {
            // Null checks throw NullPointerException, which the catch below wraps like any other
            // failure.
            Preconditions.checkNotNull(role, "Role cannot be null");
            Preconditions.checkNotNull(entityType, "Directory entity type cannot be null");
            List<DirectoryRoleMappingDTO> mappings = getDirectoryRoleMapping(directoryName, role, entityType);
            // Both zero and several matches are rejected; this exception is caught below and
            // wrapped again.
            if (mappings.size() != 1) {
                throw new AuthConfigAdministrationException("No directory role mapping found with " +
                        "the specified filters");
            }

            // Reached only with exactly one mapping, whose value list is returned as the DTO holds
            // it.
            return mappings.get(0).getEntityValues();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public List<String> setValuesToDirectoryRoleMapping(String directoryName, String role,
                   DirectoryRoleMappingDTO.DirEntityType entityType, List<String> values)
                   throws AuthConfigAdministrationException {
        try {
            // Set, add and remove differ only in OperationType; each returns the value list the
            // command produces.
            updateDirectoryRoleMappingValues.init(directoryName, role, entityType,
                    values, OperationType.UPDATE);
            updateDirectoryRoleMappingValues.execute();
            return updateDirectoryRoleMappingValues.getResult();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * Same call as setValuesToDirectoryRoleMapping but with OperationType.ADD; how the values
     * merge with existing ones is left to the command.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public List<String> addValuesToDirectoryRoleMapping(String directoryName, String role,
                   DirectoryRoleMappingDTO.DirEntityType entityType, List<String> values)
                   throws AuthConfigAdministrationException {
        try {
            updateDirectoryRoleMappingValues.init(directoryName, role, entityType,
                    values, OperationType.ADD);
            updateDirectoryRoleMappingValues.execute();
            return updateDirectoryRoleMappingValues.getResult();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * Same call again with OperationType.REMOVE; the returned list is the command's result after
     * removal.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public List<String> removeValuesFromDirectoryRoleMapping(String directoryName, String role,
                   DirectoryRoleMappingDTO.DirEntityType entityType, List<String> values)
                   throws AuthConfigAdministrationException {
        try {
            updateDirectoryRoleMappingValues.init(directoryName, role, entityType,
                    values, OperationType.REMOVE);
            updateDirectoryRoleMappingValues.execute();
            return updateDirectoryRoleMappingValues.getResult();
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * The boolean comes from getResult after execute, while deleteDirectoryConfig uses execute's
     * return value instead.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
    public PrimitiveDTO<Boolean> deleteDirectoryRoleMapping(String directoryName, String role,
            DirectoryRoleMappingDTO.DirEntityType entityType) throws AuthConfigAdministrationException {
        try {
            deleteDirectoryRoleMapping.init(directoryName, role, entityType);
            deleteDirectoryRoleMapping.execute();
            return PrimitiveDTO.wrap(deleteDirectoryRoleMapping.getResult());
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * Read-only: the flag is taken from a freshly read config and wrapped, with no update sent.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
    public PrimitiveDTO<Boolean> getClientAuth() throws AuthConfigAdministrationException {
        try {
            AuthConfigDTO authConfig = getAuthConfig();
            return PrimitiveDTO.wrap(authConfig.getEnableClientAuth());
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e);
        }
    }

    /**
     * The role set here differs from the other writers. The update still sends the whole config
     * read just before.
     */
    @Override
    @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN')")
    public PrimitiveDTO<Boolean> setClientAuthState(PrimitiveDTO<Boolean> state) throws AuthConfigAdministrationException {
        try {
            AuthConfigDTO authConfig = getAuthConfig();
            // A null state makes getValue throw; the resulting exception is wrapped.
            authConfig.setEnableClientAuth(state.getValue());
            // Returns the flag as the update result reports it, not the value that was just set.
            return PrimitiveDTO.wrap(updateAuthConfig(authConfig).getEnableClientAuth());
        } catch (Exception e) {
            throw new AuthConfigAdministrationException(e.getMessage(), e);
        }
    }

    /**
     * Setter injection: a command that is never set makes its methods fail with a wrapped
     * NullPointerException.
     */
    public void setGetAuthConfig(GetAuthConfig getAuthConfig) {
        this.getAuthConfig = getAuthConfig;
    }

    /**
     * Also reached through every read-modify-write method, since each of them calls
     * updateAuthConfig.
     */
    public void setUpdateAuthConfig(UpdateAuthConfig updateAuthConfig) {
        this.updateAuthConfig = updateAuthConfig;
    }

    public void setDeleteAuthConfig(DeleteAuthConfig deleteAuthConfig) {
        this.deleteAuthConfig = deleteAuthConfig;
    }

    public void setAddDirectoryConfig(AddDirectoryConfig addDirectoryConfig) {
        this.addDirectoryConfig = addDirectoryConfig;
    }

    public void setUpdateDirectoryConfig(UpdateDirectoryConfig updateDirectoryConfig) {
        this.updateDirectoryConfig = updateDirectoryConfig;
    }

    public void setDeleteDirectoryConfig(DeleteDirectoryConfig deleteDirectoryConfig) {
        this.deleteDirectoryConfig = deleteDirectoryConfig;
    }

    public void setGetDirectoryRoleMappings(GetDirectoryRoleMappings getDirectoryRoleMappings) {
        this.getDirectoryRoleMappings = getDirectoryRoleMappings;
    }

    /**
     * The command set here is shared by five methods, so replacing it changes all of them at once.
     */
    public void setUpdateDirectoryRoleMappingValues(UpdateDirectoryRoleMappingValues
                    updateDirectoryRoleMappingValues) {
        this.updateDirectoryRoleMappingValues = updateDirectoryRoleMappingValues;
    }

    public void setDeleteDirectoryRoleMapping(DeleteDirectoryRoleMapping deleteDirectoryRoleMapping) {
        this.deleteDirectoryRoleMapping = deleteDirectoryRoleMapping;
    }

    public void setGetDirectoryEntitiesByEntityType(
            GetDirectoryEntitiesByEntityType getDirectoryEntitiesByEntityType) {
        // Used only by getDirectoryValuesByEntityType.
        this.getDirectoryEntitiesByEntityType = getDirectoryEntitiesByEntityType;
    }

}
