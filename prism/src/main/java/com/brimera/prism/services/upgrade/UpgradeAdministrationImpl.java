/*
 * Implements the upgrade REST contract by handing each request to a dedicated command object and
 * wrapping any failure in UpgradeAdministrationException. Every command follows the same sequence:
 * init with the request's arguments, then execute, then getResult. Each command is a single
 * instance shared by all calls to this object. Uploads are the only method with real logic,
 * assembling a SoftwareUploadRequestDTO either from stored metadata matched against the firmware
 * file or from a metadata header or query parameters. Commands are provided through setters and
 * must all be set before use.
 */
package com.brimera.prism.services.upgrade;

import com.brimera.prism.commands.upgrade.CancelSoftwareTransfer;
import com.brimera.prism.commands.upgrade.DeleteSoftware;
import com.brimera.prism.commands.upgrade.DownloadSoftware;
import com.brimera.prism.commands.upgrade.GetMetadata;
import com.brimera.prism.commands.upgrade.GetSoftwares;
import com.brimera.prism.commands.upgrade.GetUpgradeConfiguration;
import com.brimera.prism.commands.upgrade.StoreMetadata;
import com.brimera.prism.commands.upgrade.UpdateUpgradeConfiguration;
import com.brimera.prism.commands.upgrade.UploadSoftware;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.upgrade.SoftwareDTO;
import com.brimera.prism.dto.upgrade.SoftwareUploadRequestDTO;
import com.brimera.prism.dto.upgrade.UpgradeConfigurationDTO;
import com.brimera.prism.exception.upgrade.UpgradeAdministrationException;
import com.brimera.prism.util.UpgradeUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.springframework.security.access.prepost.PreAuthorize;

public class UpgradeAdministrationImpl implements UpgradeAdministration {

  /**
   * These command objects are injected by the setters below, and getSoftwares backs both the list
   * method and the single lookup.
   */
  private GetSoftwares getSoftwares;
  private DownloadSoftware downloadSoftware;
  private UploadSoftware uploadSoftware;
  private DeleteSoftware deleteSoftware;
  private CancelSoftwareTransfer cancelSoftwareTransfer;
  private GetUpgradeConfiguration getUpgradeConfiguration;
  private UpdateUpgradeConfiguration updateUpgradeConfiguration;
  private StoreMetadata storeMetadata;
  private GetMetadata getMetadata;

  /**
   * Read operations need the cluster viewer role, while the methods that change state need cluster
   * admin or multicluster admin.
   */
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  @Override
  public UpgradeConfigurationDTO getUpgradeConfiguration(SoftwareDTO.SoftwareType softwareType)
      throws UpgradeAdministrationException {
    // Every exception, checked or unchecked, is wrapped so callers see only
    // UpgradeAdministrationException.
    try {
      getUpgradeConfiguration.init(softwareType);
      getUpgradeConfiguration.execute();
      return getUpgradeConfiguration.getResult();
    } catch (Exception ae) {
      throw new UpgradeAdministrationException(ae);
    }
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  @Override
  public UpgradeConfigurationDTO editUpgradeConfiguration(SoftwareDTO.SoftwareType softwareType, UpgradeConfigurationDTO configruation) throws UpgradeAdministrationException {
    try {
      updateUpgradeConfiguration.init(softwareType, configruation);
      updateUpgradeConfiguration.execute();
      return updateUpgradeConfiguration.getResult();
    } catch (Exception ae) {
      throw new UpgradeAdministrationException(ae);
    }
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  @Override
  public List<SoftwareDTO> getSoftwares(SoftwareDTO.SoftwareType softwareType,
                                        String releaseType)
      throws UpgradeAdministrationException {
    try {
      // Name is passed as null here, and releaseType is passed as given, which may itself be null.
      getSoftwares.init(softwareType, null, releaseType);
      getSoftwares.execute();
      return getSoftwares.getResult();
    } catch (Exception ex) {
      throw new UpgradeAdministrationException(ex);
    }
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  @Override
  public SoftwareDTO getSoftware(SoftwareDTO.SoftwareType softwareType,
                                 String name)
      throws UpgradeAdministrationException {
    try {
      getSoftwares.init(softwareType, name, null);
      getSoftwares.execute();
      // This not-found exception is thrown inside the try, so the catch below wraps it in a second
      // UpgradeAdministrationException.
      if (getSoftwares.getResult().isEmpty()) {
        throw new UpgradeAdministrationException(String.format("Software %s %s not found", softwareType, name));
      }
      // When several packages match, only the first one in the command's result is returned.
      return getSoftwares.getResult().get(0);
    } catch (Exception ex) {
      throw new UpgradeAdministrationException(ex);
    }
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  @Override
  public SoftwareDTO downloadSoftware(SoftwareDTO.SoftwareType softwareType,
                                      String name)
      throws UpgradeAdministrationException {
    try {
      downloadSoftware.init(softwareType, name);
      downloadSoftware.execute();
      return downloadSoftware.getResult();
    } catch (Exception ex) {
      throw new UpgradeAdministrationException(ex);
    }
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  @Override
  public PrimitiveDTO<Boolean> deleteSoftware(
      SoftwareDTO.SoftwareType softwareType,
      String name)
      throws UpgradeAdministrationException {
    try {
      deleteSoftware.init(softwareType, name);
      deleteSoftware.execute();
      return deleteSoftware.getResult();
    } catch (Exception ex) {
      throw new UpgradeAdministrationException(ex);
    }
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  @Override
  public SoftwareDTO uploadSoftware(
      SoftwareDTO.SoftwareType softwareType,
      String name,
      InputStream stream,
      long fileSize,
      String md5Sum,
      String version,
      long offset,
      String metadataJson)
      throws UpgradeAdministrationException {
    try {
      SoftwareUploadRequestDTO request;
      // Firmware uploads ignore the name, offset, size, checksum, version and header arguments.
      // Everything comes from stored metadata and the file bytes.
      if (softwareType.isFirmware()) {
        // Fetch metadata for firmware files
        request = getSoftwareUploadRequestForFirmware(softwareType, stream);
      } else {
        // A non-empty metadata header takes precedence over the query parameters. An empty or
        // missing header falls back to building the request from fileSize, md5Sum and version.
        if (metadataJson != null && !metadataJson.isEmpty()) {
          request = SoftwareUploadRequestDTO.fromMetadataJson(metadataJson);
        } else {
          request = new SoftwareUploadRequestDTO();
          request.setMd5Sum(md5Sum);
          request.setFileSize(fileSize);
          if (softwareType.isFirmware()) {
            request.setFirmwareVersion(version);
          } else {
            request.setVersion(version);
          }
        }

        // The path name is used only when the header JSON supplied no software name.
        if (request.getSoftwareName() == null) {
          request.setSoftwareName(name);
        }
        // Type, stream and offset always come from the request itself, overriding anything set
        // from the header JSON.
        request.setSoftwareType(softwareType);
        request.setInputStream(stream);
        request.setOffset(offset);
      }
      // Both branches converge here, so the upload command sees the same request type however it
      // was built.
      uploadSoftware.init(request);
      uploadSoftware.execute();
      return uploadSoftware.getResult();
    } catch (Exception ex) {
      throw new UpgradeAdministrationException(ex);
    }
  }

  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  @Override
  public PrimitiveDTO<Boolean> uploadMetadata(SoftwareDTO.SoftwareType softwareType,
                                              InputStream inputStream)
      throws UpgradeAdministrationException {
    try {
      storeMetadata.init(inputStream);
      storeMetadata.execute();
      return storeMetadata.getResult();
    } catch (Exception ex) {
      throw new UpgradeAdministrationException(ex);
    }
  }

  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_MULTICLUSTER_ADMIN')")
  public SoftwareDTO cancelSoftwareTransfer(SoftwareDTO.SoftwareType softwareType,
                                            String name)
      throws UpgradeAdministrationException {
    try {
      cancelSoftwareTransfer.init(softwareType, name);
      cancelSoftwareTransfer.execute();
      return cancelSoftwareTransfer.getResult();
    } catch (Exception ex) {
      throw new UpgradeAdministrationException(ex);
    }
  }

  /**
   * Reads the whole upload into memory so the bytes can be used twice: once to select firmware
   * metadata and once as the stream that is uploaded.
   */
  private SoftwareUploadRequestDTO getSoftwareUploadRequestForFirmware(
      SoftwareDTO.SoftwareType softwareType, InputStream stream) throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    IOUtils.copy(stream, baos);
    // Two separate streams are needed because inspecting the clone consumes it, while the upload
    // must start from the first byte. Each toByteArray call makes its own copy, so a 200 MB file
    // occupies about 600 MB across the buffer and both arrays.
    InputStream inputStreamClone = new ByteArrayInputStream(baos.toByteArray());
    InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());

    // GetMetadata runs without an init call. Its JSON result is passed with the file bytes to
    // UpgradeUtil, whose output becomes the request.
    getMetadata.execute();
    String metadataJson = getMetadata.getResult();
    String firmwareMetadataJson = UpgradeUtil.getFirmwareSpecificMetadata(
        metadataJson, inputStreamClone);
    SoftwareUploadRequestDTO request = SoftwareUploadRequestDTO.fromMetadataJson(
        firmwareMetadataJson);
    // Only the type and stream are set on top of the JSON, and no offset is set for firmware.
    request.setSoftwareType(softwareType);
    request.setInputStream(inputStream);
    return request;
  }

  /**
   * These are the setter injection points for the command objects, and none of them checks for
   * null.
   */
  public void setGetSoftwares(GetSoftwares getSoftwares) {
    this.getSoftwares = getSoftwares;
  }

  public void setDownloadSoftware(DownloadSoftware downloadSoftware) {
    this.downloadSoftware = downloadSoftware;
  }

  public void setUploadSoftware(UploadSoftware uploadSoftware) {
    this.uploadSoftware = uploadSoftware;
  }

  public void setDeleteSoftware(DeleteSoftware deleteSoftware) {
    this.deleteSoftware = deleteSoftware;
  }

  public void setCancelSoftwareTransfer(CancelSoftwareTransfer cancelSoftwareTransfer) {
    this.cancelSoftwareTransfer = cancelSoftwareTransfer;
  }

  public void setGetUpgradeConfiguration(GetUpgradeConfiguration getUpgradeConfiguration) {
    this.getUpgradeConfiguration = getUpgradeConfiguration;
  }

  public void setUpdateUpgradeConfiguration(UpdateUpgradeConfiguration setUpgradeConfiguration) {
    this.updateUpgradeConfiguration = setUpgradeConfiguration;
  }

  public void setStoreMetadata(StoreMetadata storeMetadata) {
    this.storeMetadata = storeMetadata;
  }

  public void setGetMetadata(GetMetadata getMetadata) {
    this.getMetadata = getMetadata;
  }
}
