/*
 * Implements the multicluster REST operations by delegating each one to its own injected command.
 * Arguments go in through init, execute does the work, and getResult supplies the reply. Reads of
 * one cluster's external state and of its details share the getClusterExternalState command. Every
 * failure inside a method body, whatever its type, is rethrown as
 * MulticlusterAdministrationException, while the @PreAuthorize role checks run before the body.
 */
package com.brimera.prism.services.multicluster;

import com.brimera.prism.commands.multicluster.AddClusterExternalState;
import com.brimera.prism.commands.multicluster.AddToMulticluster;
import com.brimera.prism.commands.multicluster.DeleteClusterExternalState;
import com.brimera.prism.commands.multicluster.GetAllClusterExternalState;
import com.brimera.prism.commands.multicluster.GetClusterDataState;
import com.brimera.prism.commands.multicluster.GetClusterExternalState;
import com.brimera.prism.commands.multicluster.RemoveFromMulticluster;
import com.brimera.prism.commands.multicluster.UpdateClusterDetails;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.multicluster.ClusterDataStateDTO;
import com.brimera.prism.dto.multicluster.ClusterExternalDetailsDTO;
import com.brimera.prism.dto.multicluster.ClusterExternalStateDTO;
import com.brimera.prism.exception.multicluster.MulticlusterAdministrationException;

import java.util.List;

import lombok.Setter;

import org.springframework.security.access.prepost.PreAuthorize;

public class MulticlusterAdministrationImpl implements MulticlusterAdministration
{
  /**
   * Each command field below is set through its Lombok setter. A method whose command is unset
   * fails with a NullPointerException, which the catch turns into
   * MulticlusterAdministrationException.
   */
  @Setter
  private AddClusterExternalState addClusterExternalState;

  @Setter
  private UpdateClusterDetails updateClusterDetails;

  @Setter
  private DeleteClusterExternalState deleteClusterExternalState;

  /**
   * Serves both getClusterExternalState and getClusterExternalDetails.
   */
  @Setter
  private GetClusterExternalState getClusterExternalState;

  @Setter
  private GetAllClusterExternalState getAllClusterExternalStates;

  @Setter
  private GetClusterDataState getClusterDataState;

  @Setter
  private AddToMulticluster addToMulticluster;

  @Setter
  private RemoveFromMulticluster removeFromMulticluster;

  /**
   * Adding state needs a cluster-admin or multicluster-admin role or the edit-cluster-state
   * privilege; the same rule guards editing and deletion.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN','ROLE_MULTICLUSTER_ADMIN', 'PRIV_EDIT_CLUSTER_STATE')")
  public ClusterExternalStateDTO addClusterExternalState(final ClusterExternalStateDTO clusterStateDTO,
                                                         final String clusterId)
    throws MulticlusterAdministrationException {

    try {
      // The command takes the id first, the reverse of this method's parameter order.
      addClusterExternalState.init(clusterId, clusterStateDTO);
      addClusterExternalState.execute();
      return addClusterExternalState.getResult();
    } catch (Exception e) {
      throw new MulticlusterAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN','ROLE_MULTICLUSTER_ADMIN', 'PRIV_EDIT_CLUSTER_STATE')")
  public PrimitiveDTO<Boolean> editClusterExternalDetails(
    final ClusterExternalDetailsDTO clusterDetailsDTO, final String clusterId)
    throws MulticlusterAdministrationException {

    try {
      updateClusterDetails.init(clusterDetailsDTO, clusterId);
      updateClusterDetails.execute();
      // Returns true whenever execute completes. The command's result is never read, so failure is
      // reported only by an exception.
      return PrimitiveDTO.wrap(true);
    } catch (Exception e) {
      throw new MulticlusterAdministrationException(e);
    }
  }

  /**
   * Reads accept the viewer role or the get-cluster-state privilege; the admin roles are not
   * listed here.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER', 'PRIV_GET_CLUSTER_STATE')")
  public ClusterExternalDetailsDTO getClusterExternalDetails(final String clusterId)
    throws MulticlusterAdministrationException {
    try {
      getClusterExternalState.init(clusterId);
      getClusterExternalState.execute();
      // Runs the full state lookup and returns only its details part, so fetching details costs
      // the same command run as fetching the whole state.
      return getClusterExternalState.getResult().getClusterDetails();
    } catch (Exception e) {
      throw new MulticlusterAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER', 'PRIV_GET_CLUSTER_STATE')")
  public ClusterExternalStateDTO getClusterExternalState(final String clusterId)
    throws MulticlusterAdministrationException {
    try {
      getClusterExternalState.init(clusterId);
      getClusterExternalState.execute();
      return getClusterExternalState.getResult();
    } catch (Exception e) {
      throw new MulticlusterAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER', 'PRIV_GET_CLUSTER_STATE')")
  public ClusterDataStateDTO getClusterDataState(final String clusterId)
    throws MulticlusterAdministrationException {
    try {
      getClusterDataState.init(clusterId);
      getClusterDataState.execute();
      return getClusterDataState.getResult();
    } catch (Exception e) {
      throw new MulticlusterAdministrationException(e);
    }
  }

  /**
   * Adding and removing clusters accept cluster-admin or a dedicated privilege, but not the
   * multicluster-admin role.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_ADD_TO_MULTICLUSTER')")
  public PrimitiveDTO<Boolean> addToMulticluster(final ClusterExternalDetailsDTO clusterDetails)
    throws MulticlusterAdministrationException {

    try {
      addToMulticluster.init(clusterDetails);
      addToMulticluster.execute();
      // As with editing, true only means that execute did not throw.
      return PrimitiveDTO.wrap(true);
    } catch (Exception e) {
      throw new MulticlusterAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_REMOVE_FROM_MULTICLUSTER')")
  public PrimitiveDTO<Boolean> removeFromMulticluster(final ClusterExternalDetailsDTO clusterDetails)
    throws MulticlusterAdministrationException {

    try {
      removeFromMulticluster.init(clusterDetails);
      removeFromMulticluster.execute();
      return PrimitiveDTO.wrap(true);
    } catch (Exception e) {
      throw new MulticlusterAdministrationException(e);
    }
  }

  /**
   * Listing all states needs the viewer role or its own privilege, which is separate from the
   * single-cluster read privilege.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER', 'PRIV_GET_ALL_CLUSTER_EXTERNAL_STATE')")
  public List<ClusterExternalStateDTO> getAllClusterExternalState()
    throws MulticlusterAdministrationException {

    try {
      // This command is executed without init, since it takes no per-request arguments.
      getAllClusterExternalStates.execute();
      return getAllClusterExternalStates.getResult();
    } catch (Exception e) {
      throw new MulticlusterAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN','ROLE_MULTICLUSTER_ADMIN', 'PRIV_EDIT_CLUSTER_STATE')")
  public PrimitiveDTO<Boolean> deleteClusterExternalState(final String clusterId)
    throws MulticlusterAdministrationException {

    try {
      deleteClusterExternalState.init(clusterId);
      deleteClusterExternalState.execute();
      // Unlike the add, edit and remove paths, the Boolean comes from the command, so false can be
      // returned without an exception.
      return PrimitiveDTO.wrap(deleteClusterExternalState.getResult());
    } catch (Exception e) {
      throw new MulticlusterAdministrationException(e);
    }
  }

}
