package com.brimera.prism.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.brimera.prism.exception.ProgressMonitorException;
import com.brimera.prism.proxy.ProgressMonitorProxy;
import com.brimera.prism.proxy.ProgressMonitorProxyImpl;
import com.brimera.progress_monitor.ProgressMonitorProto;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto.Entity;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto.Operation;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto.ProgressTask;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto.Status;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto;

import java.util.List;

/**
 * Implementation for progress monitor service.
 * Performs create, read, update and delete operations over progress monitor tasks.
 */
public class ProgressMonitorServiceImpl implements ProgressMonitorService {

  /**
   * Every backend call in this class goes through this proxy, obtained from
   * getRetryingProxyInstance when the instance is built.
   */
  private final ProgressMonitorProxy progressMonitorProxy =
    ProgressMonitorProxyImpl.getRetryingProxyInstance();

  private static ProgressMonitorServiceImpl instance;

  /**
   * Returns an instance of ProgressMonitorServiceImpl.
   */
  public static synchronized ProgressMonitorService getInstance() throws ProgressMonitorException {
    // The first call creates the shared instance. Later calls return that same object, because
    // nothing else assigns the field.
    if (instance==null) {
      instance = new ProgressMonitorServiceImpl();
    }

    return instance;
  }

  private ProgressMonitorServiceImpl() throws ProgressMonitorException {
  }

  /**
   * Fetches progress monitor info object using the arguments passed.
   * @param operation The tasks operation for which the progress needs to be monitored.
   * @param entity The tasks entity type for which the progress needs to be monitored.
   * @param entityId The tasks entity id for which the progress needs to be monitored.
   * @return The list of progress monitor task.
   */
  @Override
  public List<ProgressMonitorProto.ProgressInfoProto> getProgressMonitors(
    final ProgressMonitorProto.ProgressInfoProto.Operation operation,
    final ProgressMonitorProto.ProgressInfoProto.Entity entity,
    final String entityId)
    throws ProgressMonitorException {
    // An error reply from the backend is not thrown. It leaves this list empty, the same as when
    // nothing matches.
    List<ProgressMonitorProto.ProgressInfoProto> progressInfoList = Lists.newArrayList();
    ProgressMonitorProto.ProgressInfoProto.ProgressInfoId.Builder progressInfoId
      = ProgressMonitorProto.ProgressInfoProto.ProgressInfoId.newBuilder();
    // A null entity id means "all records for this operation and entity type". Generated protobuf
    // setters reject null, so a null operation or entity here raises NullPointerException instead
    // of the service exception used below.
    if (entityId == null) {
      ProgressMonitorInterfaceProto.FetchAllProgressInfoArg.Builder fetchArg
        = ProgressMonitorInterfaceProto.FetchAllProgressInfoArg.newBuilder();
      progressInfoId.setEntityType(entity);
      progressInfoId.setOperation(operation);
      fetchArg.setProgressMonitorId(progressInfoId);
      ProgressMonitorInterfaceProto.FetchAllProgressInfoRet fetchAllRet
        = progressMonitorProxy.fetchAllProgressInfo(fetchArg.build());
      if (fetchAllRet.getError().equals(ProgressMonitorProto.ProgressMonitorErrorProto.Type
                                          .kNoError)) {
        // Every returned record is copied, so the result may hold any number of entries.
        for (int i = 0; i < fetchAllRet.getProgressMonitorInfoCount(); i++) {
          progressInfoList.add(fetchAllRet.getProgressMonitorInfo(i));
        }
      }
    }

    // With an entity id the key is complete, so the lookup yields at most one record.
    if (entityId != null) {
      ProgressMonitorInterfaceProto.LookupProgressInfoArg.Builder lookupArg
        = ProgressMonitorInterfaceProto.LookupProgressInfoArg.newBuilder();
      // Checked before the key is built, so callers get a service exception that names all three
      // arguments.
      if (operation == null || entity == null) {
        // Operation and entity type are required fields, entity id is optional.
        throw new ProgressMonitorException.ProgressMonitorServiceException(
          "Inavlid argument for getProgressMonitors."
            + " operation= " + operation
            + " entity type= " + entity
            + " entity id = " + entityId);
      }
      progressInfoId.setOperation(operation);
      progressInfoId.setEntityType(entity);
      progressInfoId.setEntityId(entityId);

      lookupArg.setProgressMonitorId(progressInfoId);
      ProgressMonitorInterfaceProto.LookupProgressInfoRet ret
        = progressMonitorProxy.lookupProgressInfo(lookupArg.build());
      if (ret.getError().equals(ProgressMonitorProto.ProgressMonitorErrorProto.Type
                                  .kNoError)) {
        progressInfoList.add(ret.getProgressMonitorInfo());
      }
    }

    return progressInfoList;
  }

  /**
   * Creates or updates progress monitor info object using the arguments passed.
   * For an already existing record which matches operation, and entity type and entity id,
   * this call will overwrite the existing progress monitor info record.
   * @param progressMonitorInfo The proto which contains the progress monitor info to be created/
   *                            updated.
   * @return The newly created/updated progress monitor info, or null if it cannot be found.
   */
  @Override
  public ProgressMonitorProto.ProgressInfoProto createUpdateProgressMonitor(
    final ProgressMonitorProto.ProgressInfoProto progressMonitorInfo)
    throws ProgressMonitorException {

    Preconditions.checkNotNull(progressMonitorInfo, "progressInfo is null");
    ProgressMonitorInterfaceProto.UpdateProgressInfoArg.Builder updateProgressArg
      = ProgressMonitorInterfaceProto.UpdateProgressInfoArg.newBuilder();
    updateProgressArg.setProgressMonitorInfo(progressMonitorInfo);

    // An error reply to the update is raised as a service exception. Otherwise the stored record
    // is read back below.
    if (!progressMonitorProxy.updateProgressInfo(updateProgressArg.build()).getError()
      .equals(ProgressMonitorProto.ProgressMonitorErrorProto.Type.kNoError)) {
      throw new ProgressMonitorException.ProgressMonitorServiceException(
        "Failed to update progress info: " + progressMonitorInfo.getProgressInfoId());
    }

    ProgressMonitorProto.ProgressInfoProto.ProgressInfoId progressInfoId
      = progressMonitorInfo.getProgressInfoId();
    // Protobuf string getters never return null, so this always takes the single-lookup path of
    // getProgressMonitors.
    List<ProgressMonitorProto.ProgressInfoProto> progressInfoList =
      this.getProgressMonitors(progressInfoId.getOperation(), progressInfoId.getEntityType(),
                               progressInfoId.getEntityId());

    // Null when the read-back lookup reported an error.
    return progressInfoList.size() == 0 ? null : progressInfoList.get(0);
  }

  /**
   * Deletes the progress monitor info object using the arguments passed.
   * @param operation The tasks operation for which the progress needs to be monitored.
   * @param entity The tasks entity type for which the progress needs to be monitored.
   * @param entityId The tasks entity id for which the progress needs to be monitored.
   * @return true if the progress task is deleted else false.
   */
  @Override
  public boolean deleteProgressMonitor(
    final Operation operation,
    final Entity entity,
    final String entityId)
    throws ProgressMonitorException {

    // Deletion needs exactly one record. A null entity id can match several records, and that case
    // is refused below.
    List<ProgressMonitorProto.ProgressInfoProto> progressInfoList =
      this.getProgressMonitors(operation, entity, entityId);

    if (progressInfoList == null || progressInfoList.isEmpty()) {
      throw new ProgressMonitorException.ProgressMonitorServiceException(
        String.format("No Progress found for key: operation= %s, entity type= %s, entity id = %s",
                      operation, entity, entityId));
    }

    if (progressInfoList.size() > 1) {
      throw new ProgressMonitorException.ProgressMonitorServiceException(
        String.format("Multiple(%s) progress info found for the provided key: operation= %s, entity type= %s, entity id = %s",
                      progressInfoList.size(), operation, entity, entityId));
    }

    ProgressMonitorProto.ProgressInfoProto progressMonitorInfo = progressInfoList.get(0);
    boolean atLeastOneIncomplete = false;
    boolean atLeastOneInRunningState = false;

    // Deletion is allowed only if every task is at least 100 percent complete and has a status
    // other than running, queued or unknown. A task missing either field blocks it. A record with
    // no tasks passes.
    for (ProgressTask task : progressMonitorInfo.getProgressTaskListList()) {
      // The first blocking task decides the outcome, so the loop stops there.
      if (!task.hasPercentageComplete() || task.getPercentageComplete() < 100) {
        atLeastOneIncomplete = true;
        break;
      }
      if (!task.hasProgressStatus() || task.getProgressStatus() == null ||
        task.getProgressStatus().equals(Status.kRunning) ||
        task.getProgressStatus().equals(Status.kQueued) ||
        task.getProgressStatus().equals(Status.kUnknown)) {
        atLeastOneInRunningState = true;
        break;
      }
    }

    if (atLeastOneIncomplete || atLeastOneInRunningState) {
      throw new ProgressMonitorException.ProgressMonitorServiceException(
        String.format("Progress monitor is not completed. key: operation= %s, entity type= %s, entity id = %s",
                      operation, entity, entityId));
    } else {
      ProgressMonitorProto.ProgressInfoProto.ProgressInfoId.Builder progressInfoId
        = ProgressMonitorProto.ProgressInfoProto.ProgressInfoId.newBuilder();
      ProgressMonitorInterfaceProto.DeleteProgressInfoArg.Builder deleteProgressInfoArg
        = ProgressMonitorInterfaceProto.DeleteProgressInfoArg.newBuilder();
      if (operation == null || entity == null) {
        // Operation and entity type are required fields, entity id is optional
        throw new ProgressMonitorException.ProgressMonitorServiceException(
          "Inavlid argument for deleteProgressMonitors."
            + " operation= " + operation
            + " entity type= " + entity
            + " entity id = " + entityId);
      }
      progressInfoId.setOperation(operation);
      progressInfoId.setEntityType(entity);
      progressInfoId.setEntityId(progressMonitorInfo.getProgressInfoId().getEntityId());

      deleteProgressInfoArg.setProgressMonitorId(progressInfoId);
      ProgressMonitorInterfaceProto.DeleteProgressInfoRet ret
        = progressMonitorProxy.deleteProgressInfo(deleteProgressInfoArg.build());

      // False only when the reply carries an error other than kNoError. A reply without an error
      // field counts as deleted.
      if (ret.hasError() && ret.getError() != null && !ret.getError()
        .equals(ProgressMonitorProto.ProgressMonitorErrorProto.Type
                  .kNoError)) {
        return false;
      }

      return true;
    }
  }
}
