/*
 * Implements the license REST operations by delegating to injected command objects, each driven by
 * an optional init(...), then execute(), then getResult(), in that order. One license command is
 * shared by the current-license method and both allowance methods, which take allowances from the
 * fetched LicenseDTO's allowance map. One cluster-info command feeds both the JSON response and a
 * downloadable file. Alerts and events are queried through generic alert commands scoped to the
 * license entity type, and every exception is rethrown wrapped in LicenseAdministrationException.
 */
package com.brimera.prism.services.license;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.commands.alerts.GetEvents;
import com.brimera.prism.commands.alerts.QueryAlerts;
import com.brimera.prism.commands.license.ApplyLicense;
import com.brimera.prism.commands.license.GetLicense;
import com.brimera.prism.commands.license.GetLicenseClusterInfo;
import com.brimera.prism.commands.license.ResetLicense;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.license.AllowancesDTO;
import com.brimera.prism.dto.license.LicenseClusterInfoDTO;
import com.brimera.prism.dto.license.LicenseDTO;
import com.brimera.prism.exception.license.LicenseAdministrationException;
import com.brimera.prism.util.Utils;

import java.io.InputStream;
import java.util.Map;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;
import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.springframework.security.access.prepost.PreAuthorize;

public class LicenseAdministrationImpl implements LicenseAdministration {

  /**
   * 1024 * 1024 = 1048576 bytes, the cap applied to an uploaded license file before it reaches the
   * apply command.
   */
  private static final int MAX_FILE_SIZE_LIMIT_BYTES = 1024 * 1024; // 1MB

  private ApplyLicense applyLicense;
  private GetLicense getLicense;
  private ResetLicense resetLicense;
  private GetLicenseClusterInfo getLicenseClusterInfo;
  private QueryAlerts queryAlerts;
  private GetEvents getEvents;

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_GET_CLUSTER_INFO')")
  public LicenseClusterInfoDTO getClusterLicenseInfo() throws LicenseAdministrationException {
    // Requires ROLE_CLUSTER_ADMIN or PRIV_GET_CLUSTER_INFO, the same check as the file download
    // below, which runs the same command.
    try {
      getLicenseClusterInfo.execute();
      return getLicenseClusterInfo.getResult();
    } catch (Exception e) {
      throw new LicenseAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_GET_CLUSTER_INFO')")
  public DataHandler getClusterInfoFile() throws LicenseAdministrationException {

    try {
      getLicenseClusterInfo.execute();
      // HTML escaping is disabled so characters such as <, >, & and = keep their literal form in
      // the downloaded JSON instead of becoming Unicode escape sequences. The text is then encoded
      // as UTF-8 and served as an octet stream.
      Gson gson = new GsonBuilder().disableHtmlEscaping().create();
      String json = gson.toJson(getLicenseClusterInfo.getResult());
      return new DataHandler(new ByteArrayDataSource(
          json.getBytes("UTF-8"), MediaType.APPLICATION_OCTET_STREAM));
    } catch (Exception e) {
      throw new LicenseAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'PRIV_APPLY_LICENSE')")
  public LicenseDTO applyLicense(Attachment keyFile) throws LicenseAdministrationException {
    try {
      // A missing attachment or data handler is rejected up front, so the caller sees a message
      // about a null license file instead of a later null dereference.
      if (keyFile == null || keyFile.getDataHandler() == null) {
        throw new Exception("Attached License File is null");
      }
      InputStream in = keyFile.getDataHandler().getInputStream();
      // The bytes are read under the 1 MB limit by the shared utility before being handed to the
      // apply command through init.
      byte[] licenseBytes = Utils.readBytesFromInputStreamWithLimit(in, MAX_FILE_SIZE_LIMIT_BYTES);
      applyLicense.init(licenseBytes);
      applyLicense.execute();
      return applyLicense.getResult();
    } catch (Exception e) {
      throw new LicenseAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER', 'PRIV_VIEW_LICENSE')")
  public LicenseDTO getCurrentLicense() throws LicenseAdministrationException {
    // Reading the license is open to viewers or PRIV_VIEW_LICENSE, while applying one needs
    // ROLE_CLUSTER_ADMIN or PRIV_APPLY_LICENSE.
    try {
      getLicense.execute();
      return getLicense.getResult();
    } catch (Exception e) {
      throw new LicenseAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getLicenseAlerts(Long startTimeInUsecs, Long endTimeInUsecs, Integer count,
                                                     Boolean resolved, Boolean acknowledged)
    throws LicenseAdministrationException {
    try {
      // Query parameters the client omitted stay null in the request. The command is scoped to
      // EntityType.LICENSE, with null as its third argument.
      AlertRequestDTO request = new AlertRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setResolved(resolved);
      request.setAcknowledged(acknowledged);
      queryAlerts.init(request, EntityType.LICENSE, null);
      queryAlerts.execute();
      return queryAlerts.getResult();
    } catch (Exception ex) {
      throw new LicenseAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public EntityCollection<AlertDTO> getLicenseEvents(Long startTimeInUsecs, Long endTimeInUsecs, Integer count,
                                                     Boolean acknowledged) throws LicenseAdministrationException {
    try {
      // Events use a separate request type that has no resolved filter and otherwise mirror the
      // alert query above.
      EventRequestDTO request = new EventRequestDTO();
      request.setStartTimeInUsecs(startTimeInUsecs);
      request.setEndTimeInUsecs(endTimeInUsecs);
      request.setCount(count);
      request.setAcknowledged(acknowledged);
      getEvents.init(request, EntityType.LICENSE, null);
      getEvents.execute();
      return getEvents.getResult();
    } catch (Exception ex) {
      throw new LicenseAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER', 'PRIV_GET_ALLOWANCE')")
  public AllowancesDTO getAllowanceForFeature(LicenseFeature featureName)
    throws LicenseAdministrationException {
    try {
      getLicense.execute();
      LicenseDTO licenseDTO = getLicense.getResult();
      // The feature is looked up in the allowance map of a freshly fetched license. A feature
      // absent from the map produces an error naming it, not a null response.
      AllowancesDTO ret = licenseDTO.getAllowanceMap().get(featureName);
      if (ret == null) {
        throw new Exception(String.format("No allowances for feature %s", featureName));
      }
      return ret;
    } catch (Exception e) {
      throw new LicenseAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER', 'PRIV_GET_ALLOWANCE')")
  public Map<LicenseFeature, AllowancesDTO> getAllowances() throws LicenseAdministrationException {
    try {
      getLicense.execute();
      LicenseDTO licenseDTO = getLicense.getResult();
      // Returns the allowance map the fetched license exposes, without filtering by feature.
      return licenseDTO.getAllowanceMap();
    } catch (Exception e) {
      throw new LicenseAdministrationException(e);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> resetLicense() throws LicenseAdministrationException {
    try {
      // Only ROLE_CLUSTER_ADMIN may reset. The command already yields a PrimitiveDTO, so it is
      // returned as is, unlike key deletion, which wraps a raw result.
      resetLicense.execute();
      return resetLicense.getResult();
    } catch (Exception e) {
      throw new LicenseAdministrationException(e);
    }
  }

  /**
   * These accessors expose the command collaborators for injection. Each operation above assumes
   * its command was set before it is called.
   */
  public ApplyLicense getApplyLicense() {
    return applyLicense;
  }

  public GetLicense getGetLicense() {
    return getLicense;
  }

  public ResetLicense getResetLicense() {
    return resetLicense;
  }

  public GetLicenseClusterInfo getGetLicenseClusterInfo() {
    return getLicenseClusterInfo;
  }

  public QueryAlerts getQueryAlerts() {
    return queryAlerts;
  }

  public GetEvents getGetEvents() {
    return getEvents;
  }

  public void setApplyLicense(ApplyLicense applyLicense) {
    this.applyLicense = applyLicense;
  }

  public void setGetLicense(GetLicense getLicense) {
    this.getLicense = getLicense;
  }

  public void setResetLicense(ResetLicense resetLicense) {
    this.resetLicense = resetLicense;
  }

  public void setGetLicenseClusterInfo(GetLicenseClusterInfo getLicenseClusterInfo) {
    this.getLicenseClusterInfo = getLicenseClusterInfo;
  }

  public void setQueryAlerts(QueryAlerts queryAlerts) {
    this.queryAlerts = queryAlerts;
  }

  public void setGetEvents(GetEvents getEvents) {
    this.getEvents = getEvents;
  }
}
