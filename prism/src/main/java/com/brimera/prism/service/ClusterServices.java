/*
 * Static accessors that return each service from its implementation's getInstance(); the alert and
 * progress monitor accessors declare checked exceptions.
 */
package com.brimera.prism.service;

import com.brimera.prism.exception.AlertException;
import com.brimera.prism.exception.ProgressMonitorException;

public class ClusterServices {

  public static CuratorService getCuratorService() {
    return CuratorServiceImpl.getInstance();
  }

  public static AlertService getAlertService() throws AlertException {
    return AlertServiceImpl.getInstance();
  }

  public static ProgressMonitorService getProgressMonitorService() throws
    ProgressMonitorException {
    return ProgressMonitorServiceImpl.getInstance();
  }
}
