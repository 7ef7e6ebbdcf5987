/*
 * Handles the /utils endpoints. readFile copies an uploaded stream into memory in 100 KiB chunks,
 * rejects it once more than 1 MB has been read, and otherwise returns it as UTF-8 text. The
 * remaining methods run injected command objects through execute and getResult, calling init first
 * where the command takes inputs. The health summary runs a single command three times and
 * collects the results in the order host, disk, VM. Exceptions from the commands pass through
 * unwrapped.
 */
package com.brimera.prism.services.utils;

import com.google.common.collect.Lists;
import com.brimera.prism.commands.cluster.administration.GetInitialDetails;
import com.brimera.prism.commands.stats.GetEntityCountsForFilters;
import com.brimera.prism.commands.stats.GetHealthSummaryForEntityType;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.base.EntityCountForFilterRequestDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.cluster.InitialDetailsDTO;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.util.common.ConversionUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class UtilityServiceImpl implements UtilityService {

  /**
   * Each read asks for at most 102400 bytes.
   */
  private static final int STREAM_BUFFER_SIZE = 1024 * 100;

  /**
   * Limit on file size (1 MB).
   */
  private static final long FILE_SIZE_LIMIT = 1024L * 1024;

  private GetEntityCountsForFilters getEntityCountsForFilters;

  private GetHealthSummaryForEntityType getHealthSummaryForEntityType;

  private GetInitialDetails getInitialDetails;

  @Override
  public PrimitiveDTO<String> readFile(InputStream inputStream) throws Exception {
    byte[] buffer = new byte[STREAM_BUFFER_SIZE];
    // An int is large enough here because the loop stops soon after the limit is passed, so
    // totalRead never exceeds 1048576 + 102400.
    int bytesRead = 0,totalRead = 0;
    ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
    // The limit is checked before each read. For example, ten full reads total 1024000 bytes,
    // which is still within the limit, so an eleventh full read brings the total to 1126400 and
    // the loop ends. A stream of exactly 1048576 bytes keeps looping until read returns -1 and is
    // accepted.
    while (totalRead <= FILE_SIZE_LIMIT && (bytesRead = inputStream.read(buffer)) > 0) {
      responseBuffer.write(buffer, 0, bytesRead);
      totalRead+=bytesRead;
    }

    // This check only fails when the last read pushed the total past the limit, so a file of
    // exactly 1 MB is returned.
    if(totalRead > FILE_SIZE_LIMIT) {
      throw new Exception(String.format("File exceed limit of %s", ConversionUtils.formatSize(ConversionUtils.Size.B,FILE_SIZE_LIMIT, true)));
    }
    // Bytes that are not valid UTF-8 are replaced with the replacement character instead of
    // causing an exception.
    return PrimitiveDTO.wrap(responseBuffer.toString(StandardCharsets.UTF_8));
  }


  /**
   * This api will get the entity count for a list of filters
   */
  @Override
  public List<Integer> getFilterCounts(List<EntityCountForFilterRequestDTO> filterCriterion) throws Exception{
    getEntityCountsForFilters.init(filterCriterion);
    getEntityCountsForFilters.execute();
    return getEntityCountsForFilters.getResult();
  }

  /**
   * Fetches the health check summary response for entities like host, vm and disks
   *
   * @return Details of the health check summary for entities
   */
  @Override
  public List<EntityTypeHealthCheckSummaryDTO> getHealthCheckSummaryForAllEntities(boolean detailedSummary) throws Exception {
    // The one command is configured and run once for each entity type. Each result is added to the
    // list before the next init, and any failure propagates, so no partial list is returned.
    List<EntityTypeHealthCheckSummaryDTO> healthSummaries = Lists.newArrayList();

    // Fetching health check summary of the entities
    getHealthSummaryForEntityType.init(EntityType.HOST, null, detailedSummary);
    getHealthSummaryForEntityType.execute();
    healthSummaries.add(getHealthSummaryForEntityType.getResult());

    getHealthSummaryForEntityType.init(EntityType.DISK, null, detailedSummary);
    getHealthSummaryForEntityType.execute();
    healthSummaries.add(getHealthSummaryForEntityType.getResult());

    getHealthSummaryForEntityType.init(EntityType.VM, null, detailedSummary);
    getHealthSummaryForEntityType.execute();
    healthSummaries.add(getHealthSummaryForEntityType.getResult());

    return healthSummaries;
  }


  @Override
  public InitialDetailsDTO getInitialDetails() throws Exception
  {
    // This command takes no inputs, so execute runs without a prior init call.
    getInitialDetails.execute();
    return getInitialDetails.getResult();
  }

  public void setGetEntityCountsForFilters(GetEntityCountsForFilters getEntityCountsForFilters) {
    this.getEntityCountsForFilters = getEntityCountsForFilters;
  }

  public void setGetHealthSummaryForEntityType(GetHealthSummaryForEntityType getHealthSummaryForEntityType) {
    this.getHealthSummaryForEntityType = getHealthSummaryForEntityType;
  }

  public void setGetInitialDetails(GetInitialDetails getInitialDetails) { this.getInitialDetails = getInitialDetails; }
}
