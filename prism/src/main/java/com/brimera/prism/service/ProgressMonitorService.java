package com.brimera.prism.service;

import com.brimera.prism.exception.ProgressMonitorException;
import com.brimera.progress_monitor.ProgressMonitorProto;

import java.util.List;

/**
 * Lists, creates or updates, and deletes progress monitors, selected by operation type, entity
 * type and entity id. Every method declares ProgressMonitorException.
 */
public interface ProgressMonitorService {

  /**
   *
   * @param operationType
   * @param entityType
   * @param entityId
   * @return a list of progress monitor object matching the operation & entity
   * details
   */
  List<ProgressMonitorProto.ProgressInfoProto> getProgressMonitors(
                                         final ProgressMonitorProto.ProgressInfoProto.Operation operationType,
                                         final ProgressMonitorProto.ProgressInfoProto.Entity entityType,
                                         final String entityId) throws
    ProgressMonitorException;

  /**
   *
   * @param progressMonitor
   * @return the progress monitor instance after creating or updating it
   */
  ProgressMonitorProto.ProgressInfoProto createUpdateProgressMonitor(
    final ProgressMonitorProto.ProgressInfoProto progressMonitor)
    throws ProgressMonitorException;

  /**
   *
   * @param operationType
   * @param entityType
   * @param entityId
   * @return whether or not progress monitor object(s) were deleted successfully
   */
  boolean deleteProgressMonitor(ProgressMonitorProto.ProgressInfoProto.Operation operationType,
                               ProgressMonitorProto.ProgressInfoProto.Entity entityType,
                               final String entityId) throws
    ProgressMonitorException;
}
