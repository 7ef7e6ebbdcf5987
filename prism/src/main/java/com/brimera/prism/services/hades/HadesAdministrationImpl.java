/*
 * Backs the Hades REST endpoints: each method hands its unwrapped input to one injected command,
 * runs it, and wraps getResult in a PrimitiveDTO. The four commands are set through setters after
 * construction and are reused for every request, so each method calls init, execute and getResult
 * in that order. Both LED methods share setHardwareLEDState and differ only in the flag they set
 * on the request DTO. Every failure, including a null request body or a command not yet injected,
 * is rethrown as HadesAdministrationException.
 */
package com.brimera.prism.services.hades;

import com.brimera.prism.commands.hades.AcceptAndAddOldDisk;
import com.brimera.prism.commands.hades.ExecuteHadesRestApi;
import com.brimera.prism.commands.hades.PrepareAndAddNewDisk;
import com.brimera.prism.commands.hades.SetHardwareLEDState;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.hades.HardwareLedStateChangeRequestDTO;
import com.brimera.prism.exception.hades.HadesAdministrationException;

import org.springframework.security.access.prepost.PreAuthorize;

public class HadesAdministrationImpl implements HadesAdministration {

  private ExecuteHadesRestApi executeHadesRestApi;
  private SetHardwareLEDState setHardwareLEDState;
  private PrepareAndAddNewDisk prepareAndAddNewDisk;
  private AcceptAndAddOldDisk acceptAndAddOldDisk;

  /**
   * Executes the hades REST API call.
   *
   * @param payload execute payload call
   *
   * @return response from hades
   * @throws HadesAdministrationException if there is an error handled
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', '"
      + "ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<String> executeHadesCall(final PrimitiveDTO<String> payload,
                                               String cvmAddress)
      throws HadesAdministrationException {

    // cvmAddress comes from an optional query parameter and may be null; it goes to the command
    // unchanged.
    try {
      executeHadesRestApi.init(payload.getValue(), cvmAddress);
      executeHadesRestApi.execute();
      return PrimitiveDTO.wrap(executeHadesRestApi.getResult());
    } catch (Exception ex) {
      throw new HadesAdministrationException(ex);
    }
  }

  /**
   * Spring Security allows the call only for callers holding ROLE_CLUSTER_ADMIN or
   * ROLE_MULTICLUSTER_ADMIN; the split string joins into one hasAnyRole list.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', '"
      + "ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> turnOnLED(HardwareLedStateChangeRequestDTO hardwareLedStateChangeRequestDTO)
      throws HadesAdministrationException {
    try {
      // The request DTO is the only input the command receives; the endpoint sets its LED flag.
      hardwareLedStateChangeRequestDTO.setTurnOnLED(true);
      // The flag is set on the caller's DTO before init, so the command sees the on state; a null
      // DTO fails at the setter and is wrapped.
      setHardwareLEDState.init(hardwareLedStateChangeRequestDTO);
      setHardwareLEDState.execute();
      return PrimitiveDTO.wrap(setHardwareLEDState.getResult());
    } catch (Exception ex) {
      throw new HadesAdministrationException(ex);
    }
  }

  /**
   * Runs the same steps on the same command as turnOnLED, with the LED flag cleared.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', '"
      + "ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> turnOffLED(HardwareLedStateChangeRequestDTO hardwareLedStateChangeRequestDTO)
      throws HadesAdministrationException {
    try {
      hardwareLedStateChangeRequestDTO.setTurnOnLED(false);
      setHardwareLEDState.init(hardwareLedStateChangeRequestDTO);
      setHardwareLEDState.execute();
      return PrimitiveDTO.wrap(setHardwareLEDState.getResult());
    } catch (Exception ex) {
      throw new HadesAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', '"
      + "ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> prepareAndAddNewDisk(PrimitiveDTO<String> serialNumber)
          throws HadesAdministrationException {
    try {
      // serialNumber wraps the disk serial; a null wrapper throws here and surfaces as
      // HadesAdministrationException.
      prepareAndAddNewDisk.init(serialNumber.getValue());
      prepareAndAddNewDisk.execute();
      return PrimitiveDTO.wrap(prepareAndAddNewDisk.getResult());
    } catch (Exception ex) {
      throw new HadesAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', '"
      + "ROLE_MULTICLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> acceptAndAddOldDisk(PrimitiveDTO<String> serialNumber) throws HadesAdministrationException {
    try {
      // Same pattern as prepareAndAddNewDisk, using the command for a previously used disk.
      acceptAndAddOldDisk.init(serialNumber.getValue());
      acceptAndAddOldDisk.execute();
      return PrimitiveDTO.wrap(acceptAndAddOldDisk.getResult());
    } catch (Exception ex) {
      throw new HadesAdministrationException(ex);
    }
  }

  /**
   * Setter injection: until this runs the field is null and executeHadesCall fails with a wrapped
   * NullPointerException.
   */
  public void setExecuteHadesRestApi(ExecuteHadesRestApi executeHadesRestApi) {
    this.executeHadesRestApi = executeHadesRestApi;
  }

  public void setSetHardwareLEDState(SetHardwareLEDState setHardwareLEDState) {
    this.setHardwareLEDState = setHardwareLEDState;
  }

  public void setPrepareAndAddNewDisk(PrepareAndAddNewDisk prepareAndAddNewDisk) {
    this.prepareAndAddNewDisk = prepareAndAddNewDisk;
  }

  public void setAcceptAndAddOldDisk(AcceptAndAddOldDisk acceptAndAddOldDisk) {
    this.acceptAndAddOldDisk = acceptAndAddOldDisk;
  }
}
