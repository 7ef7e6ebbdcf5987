package com.brimera.prism.commands.dr;

import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

import java.util.List;
import java.util.Map;

/**
 * Removes snapshots (ids by protection domain), or with retain keeps them until the given time
 * (microseconds since the epoch), or forever when none is given; the local snapshots, or the
 * copies held on a remote site when one is named.
 */
public class ModifySnapshot extends DrCommand<Map<String, List<String>>, Boolean> {

  private String remoteSiteName;
  private boolean retain;
  private Long retainUntilUsecs;

  public void init(Map<String, List<String>> snapshotIds, String remoteSiteName, boolean retain,
                   Long retainUntilUsecs) {
    setParameter(snapshotIds);
    this.remoteSiteName = remoteSiteName;
    this.retain = retain;
    this.retainUntilUsecs = retainUntilUsecs;
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    try {
      for (Map.Entry<String, List<String>> pd : getParameter().entrySet()) {
        cerebroService.modifySnapshots(required(pd.getKey(), "protection domain name"),
            orEmpty(pd.getValue()), remoteSiteName, retain, retainUntilUsecs);
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return true;
  }
}
