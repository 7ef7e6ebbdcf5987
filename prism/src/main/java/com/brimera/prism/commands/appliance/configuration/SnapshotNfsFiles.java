package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.commands.NodeServiceCommand;
import com.brimera.prism.dto.appliance.configuration.NfsFileSnapshotResultDTO;
import com.brimera.prism.dto.appliance.configuration.NfsFileSnapshotSpecDTO;
import com.brimera.util.base.CommandException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshots NFS files through the cluster's NFS server on this node: each spec's destination
 * becomes a snapshot of its source, unless the destination exists and is guarded. Each spec gets
 * its result: the new file's id, or why it failed.
 */
public class SnapshotNfsFiles
    extends NodeServiceCommand<List<NfsFileSnapshotSpecDTO>, List<NfsFileSnapshotResultDTO>> {

  public SnapshotNfsFiles() {
    super("nfs", 2063);
  }

  @Override
  protected List<NfsFileSnapshotResultDTO> doExecute() throws CommandException {
    String node = nodeAddress(null);
    List<NfsFileSnapshotResultDTO> results = new ArrayList<>();
    for (NfsFileSnapshotSpecDTO spec : getParameter()) {
      NfsFileSnapshotResultDTO result = new NfsFileSnapshotResultDTO(spec);
      JsonObject request = new JsonObject();
      request.addProperty("method", "snapshot_file");
      request.addProperty("source", spec.getAbsoluteSourceFilePath());
      request.addProperty("destination", spec.getAbsoluteDestinationFilePath());
      request.addProperty("overwrite_guarded", spec.isDestinationOverwriteGaurded());
      try {
        result.setFileId(JsonParser.parseString(post(node, request.toString())).getAsJsonObject()
            .get("file_id").getAsLong());
        result.setSuccessful(true);
      } catch (CommandException e) {
        result.setReasonForFailure(e.getMessage());
      }
      results.add(result);
    }
    return results;
  }
}
