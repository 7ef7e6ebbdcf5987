/*
 * Keeps progress records in memory, keyed by their whole ProgressInfoId. Update inserts a record
 * or replaces the one with the same id. Lookup and delete answer kNoObject for an unknown id.
 * fetchAll returns the records whose operation and entity type match the given id, comparing those
 * two fields only.
 */
package com.brimera.standin;

import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto.ProgressInfoId;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressMonitorErrorProto;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.DeleteProgressInfoArg;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.DeleteProgressInfoRet;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.FetchAllProgressInfoArg;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.FetchAllProgressInfoRet;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.LookupProgressInfoArg;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.LookupProgressInfoRet;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.ProgressMonitorRpcSvc;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.UpdateProgressInfoArg;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto.UpdateProgressInfoRet;
import com.google.protobuf.RpcController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cluster's progress monitor service: progress records kept in memory, keyed by
 * operation, entity type and entity id.
 */
public class ProgressMonitorStandIn implements ProgressMonitorRpcSvc.BlockingInterface {

  private final Map<ProgressInfoId, ProgressInfoProto> records = new ConcurrentHashMap<>();

  public ProgressMonitorStandIn(Iterable<ProgressInfoProto> seed) {
    for (ProgressInfoProto info : seed) {
      records.put(info.getProgressInfoId(), info);
    }
  }

  @Override
  public FetchAllProgressInfoRet fetchAllProgressInfo(RpcController controller,
                                                      FetchAllProgressInfoArg arg) {
    ProgressInfoId key = arg.getProgressMonitorId();
    FetchAllProgressInfoRet.Builder ret = FetchAllProgressInfoRet.newBuilder();
    for (ProgressInfoProto info : records.values()) {
      ProgressInfoId id = info.getProgressInfoId();
      if (id.getOperation() == key.getOperation() && id.getEntityType() == key.getEntityType()) {
        ret.addProgressMonitorInfo(info);
      }
    }
    return ret.build();
  }

  @Override
  public LookupProgressInfoRet lookupProgressInfo(RpcController controller,
                                                  LookupProgressInfoArg arg) {
    ProgressInfoProto info = records.get(arg.getProgressMonitorId());
    if (info == null) {
      return LookupProgressInfoRet.newBuilder()
          .setError(ProgressMonitorErrorProto.Type.kNoObject).build();
    }
    return LookupProgressInfoRet.newBuilder().setProgressMonitorInfo(info).build();
  }

  @Override
  public UpdateProgressInfoRet updateProgressInfo(RpcController controller,
                                                  UpdateProgressInfoArg arg) {
    ProgressInfoProto info = arg.getProgressMonitorInfo();
    records.put(info.getProgressInfoId(), info);
    return UpdateProgressInfoRet.getDefaultInstance();
  }

  @Override
  public DeleteProgressInfoRet deleteProgressInfo(RpcController controller,
                                                  DeleteProgressInfoArg arg) {
    if (records.remove(arg.getProgressMonitorId()) == null) {
      return DeleteProgressInfoRet.newBuilder()
          .setError(ProgressMonitorErrorProto.Type.kNoObject).build();
    }
    return DeleteProgressInfoRet.getDefaultInstance();
  }
}
