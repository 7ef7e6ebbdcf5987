/*
 * Exposes VZone administration as a thin service over injected command objects: each public method
 * loads its request into one command, runs it, and turns the outcome into a DTO. Commands arrive
 * through setters and are held in fields, so one command instance serves every call and its
 * parameter is set immediately before execute. Any exception from a command, including a cast
 * failure on its result, is wrapped in VZoneAdministrationException. The five mutating operations
 * are annotated for ROLE_CLUSTER_ADMIN, while the two lookups carry no annotation of their own.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.commands.appliance.configuration.AddHostToVZone;
import com.brimera.prism.commands.appliance.configuration.AddVDisksToVZone;
import com.brimera.prism.commands.appliance.configuration.AddVZone;
import com.brimera.prism.commands.appliance.configuration.DeleteVZone;
import com.brimera.prism.commands.appliance.configuration.GetVZones;
import com.brimera.prism.commands.appliance.configuration.RemoveHostsFromVZone;
import com.brimera.prism.commands.appliance.configuration.RemoveVDisksFromVZone;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.VZoneDTO;
import com.brimera.prism.dto.appliance.configuration.VZoneReconfigurationRequestDTO;
import com.brimera.prism.exception.appliance.configuration.VZoneAdministrationException;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class VZoneAdministrationImpl implements VZoneAdministration {

  /**
   * Each command field stays null until its setter runs; a call that reaches an unset command
   * fails with NullPointerException inside the try, so it is wrapped like any other failure.
   */
  private GetVZones getVZones;
  private AddVZone addVZone;
  private AddHostToVZone addHostToVZone;
  private AddVDisksToVZone addVDisksToVZone;
  private RemoveVDisksFromVZone removeVDisksFromVZone;
  private RemoveHostsFromVZone removeHostsFromVZone;
  private DeleteVZone deleteVZone;

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> addVZone(final VZoneDTO vZone) throws VZoneAdministrationException {
    try {
      addVZone.setVZone(vZone);
      // Here execute() itself returns the outcome, cast to Boolean; a non-Boolean value raises
      // ClassCastException, which the catch below wraps.
      return PrimitiveDTO.wrap((Boolean) addVZone.execute());
    } catch (Exception e) {
      throw new VZoneAdministrationException(e);
    }
  }

  @Override
  public VZoneDTO getVZone(final String vZoneName) throws VZoneAdministrationException {
    // Builds a one-element set so the single-name lookup reuses getVZones; for the name "z1" the
    // command sees {"z1"}.
    Collection<String> vZoneNames = new HashSet<>();
    vZoneNames.add(vZoneName);
    List<VZoneDTO> result = getVZones(vZoneNames);
    // An empty list means nothing matched and becomes an exception; otherwise only the first
    // element is returned, even if the command yields more than one.
    if (result.size() == 0)
      throw new VZoneAdministrationException("No such VZone");
    return result.get(0);
  }

  @Override
  public List<VZoneDTO> getVZones(final Collection<String> vzoneNames)
    throws VZoneAdministrationException {
    try {
          // init must come before execute, and getResult reads what execute produced; all three
          // act on the same shared command, so their order cannot change.
          getVZones.init(vzoneNames);
          getVZones.execute();
          return getVZones.getResult();
        } catch (Exception e){
          throw new VZoneAdministrationException(e);
        }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> addHostsToVZone(final VZoneReconfigurationRequestDTO vZoneReconfigurationRequestDTO)
    throws VZoneAdministrationException {
            try {
                addHostToVZone.setVZoneReconfigurationRequest(vZoneReconfigurationRequestDTO);
                return PrimitiveDTO.wrap((Boolean) addHostToVZone.execute());
            } catch (Exception e) {
                throw new VZoneAdministrationException(e);
            }
    }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> addVDisksToVZone(final VZoneReconfigurationRequestDTO vZoneReconfigurationRequestDTO)
    throws VZoneAdministrationException {
    try{
      // Unlike addVZone, this command reports through getResult() after execute(), so the value
      // returned by execute is ignored.
      addVDisksToVZone.setParameter(vZoneReconfigurationRequestDTO);
      addVDisksToVZone.execute();
      return PrimitiveDTO.wrap(addVDisksToVZone.getResult());
    }  catch (Exception e) {
      throw new VZoneAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> removeVDisksFromVZone(final VZoneReconfigurationRequestDTO vZoneReconfigurationRequest)
    throws VZoneAdministrationException {
    try{
      removeVDisksFromVZone.setParameter(vZoneReconfigurationRequest);
      removeVDisksFromVZone.execute();
      return PrimitiveDTO.wrap(removeVDisksFromVZone.getResult());
    } catch (Exception e){
      throw new VZoneAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> removeHostsFromVZone(final VZoneReconfigurationRequestDTO vZoneReconfigurationRequest)
    throws VZoneAdministrationException {
    try {
      // Same pattern as addHostsToVZone: the request is set first, then execute() returns the
      // Boolean directly.
      removeHostsFromVZone.setVZoneReconfigurationRequest(vZoneReconfigurationRequest);
      return PrimitiveDTO.wrap((Boolean) removeHostsFromVZone.execute());
    } catch (Exception e){
      throw new VZoneAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> deleteVZone(final String vZoneName) throws VZoneAdministrationException {
    try{
      deleteVZone.setVZoneName(vZoneName);
      return PrimitiveDTO.wrap((Boolean) deleteVZone.execute());
    } catch (Exception e) {
      throw new VZoneAdministrationException(e);
    }
  }

  /**
   * Setters are the only way dependencies arrive, so the container must call each one before the
   * matching operation is used.
   */
  public void setGetVZones(GetVZones getVZones) { this.getVZones = getVZones; }

  public void setAddVZone(AddVZone addVZone) {
    this.addVZone = addVZone;
  }

  public void setAddHostToVZone(AddHostToVZone addHostToVZone){
    this.addHostToVZone = addHostToVZone;
  }

  public void setAddVDisksToVZone(AddVDisksToVZone addVDisksToVZone) {
    this.addVDisksToVZone = addVDisksToVZone;
  }

  public void setRemoveVDisksFromVZone(RemoveVDisksFromVZone removeVDisksFromVZone) {
    this.removeVDisksFromVZone = removeVDisksFromVZone;
  }

  public void setRemoveHostsFromVZone(RemoveHostsFromVZone removeHostsFromVZone){
    this.removeHostsFromVZone = removeHostsFromVZone;
  }

  public void setDeleteVZone(DeleteVZone deleteVZone) {
    this.deleteVZone = deleteVZone;
  }
}
