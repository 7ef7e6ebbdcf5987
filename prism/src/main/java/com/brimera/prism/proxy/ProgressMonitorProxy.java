package com.brimera.prism.proxy;

import com.brimera.prism.exception.ProgressMonitorException;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.DeleteProgressInfoArg;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.DeleteProgressInfoRet;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.FetchAllProgressInfoArg;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.FetchAllProgressInfoRet;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.LookupProgressInfoArg;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.LookupProgressInfoRet;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.UpdateProgressInfoArg;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.UpdateProgressInfoRet;

/**
 * CRUD interface to Progress Monitor
 */
public interface ProgressMonitorProxy {

  /**
   * Perform fetch of all progress statuses.
   */
  FetchAllProgressInfoRet fetchAllProgressInfo(FetchAllProgressInfoArg fetchAllProgressInfoArg)
      throws ProgressMonitorException.RetryException,
          ProgressMonitorException.RpcServiceException;

  /**
   * Perform lookup operation.
   */
  LookupProgressInfoRet lookupProgressInfo(LookupProgressInfoArg lookupProgressInfoArg)
      throws ProgressMonitorException.RetryException,
          ProgressMonitorException.RpcServiceException;

  /**
   * Perform update operation.
   */
  UpdateProgressInfoRet updateProgressInfo(UpdateProgressInfoArg updateProgressInfoArg)
      throws ProgressMonitorException.RetryException,
          ProgressMonitorException.RpcServiceException;

  /**
   * Perform delete operation.
   */
  DeleteProgressInfoRet deleteProgressInfo(DeleteProgressInfoArg deleteProgressInfoArg)
      throws ProgressMonitorException.RetryException,
      ProgressMonitorException.RpcServiceException;
}
