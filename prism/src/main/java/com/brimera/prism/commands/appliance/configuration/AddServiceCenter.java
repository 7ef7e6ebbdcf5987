/*
 * Validates a service center DTO, builds the proto entry, and adds it to the service center list
 * or merges it into an entry there inside one modify call. The update flag decides whether the
 * name must exist or be new. serviceCenters turns the stored list back into DTOs.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.ServiceCenterDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.ServiceCenter;

import java.util.ArrayList;
import java.util.List;

/** Adds a service center under a new name. */
public class AddServiceCenter extends ZeusCommand<ServiceCenterDTO, Boolean> {

  private final boolean update;

  public AddServiceCenter() {
    this(false);
  }

  /** With update, the service center must exist; the fields given replace its own. */
  protected AddServiceCenter(boolean update) {
    this.update = update;
  }

  public void setServiceCenter(ServiceCenterDTO serviceCenter) {
    setParameter(serviceCenter);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    ServiceCenterDTO dto = getParameter();
    // Checked before the configuration is touched; an empty name counts as missing, but an empty
    // address passes.
    if (dto.getName() == null || dto.getName().isEmpty() || dto.getAddress() == null) {
      throw new ValidationException("A service center needs a name and an address");
    }
    // The enabled flag is always taken from the DTO, while the port is set only when given.
    ServiceCenter.Builder center = ServiceCenter.newBuilder().setName(dto.getName())
        .setAddress(dto.getAddress()).setEnabled(dto.isEnabled());
    if (dto.getPort() != null) {
      center.setPort(dto.getPort());
    }
    modify(config -> {
      int index = find(config.getServiceCenterListList(), ServiceCenter::getName, dto.getName(),
          "Service center", update);
      if (update) {
        // mergeFrom keeps the stored port when none is given; the address and enabled flag come
        // from the DTO.
        config.getServiceCenterListBuilder(index).mergeFrom(center.build());
      } else {
        config.addServiceCenterList(center);
      }
    });
    return true;
  }

  /** The service centers of the configuration. */
  public static List<ServiceCenterDTO> serviceCenters(ConfigurationProto config) {
    List<ServiceCenterDTO> centers = new ArrayList<>();
    for (ServiceCenter center : config.getServiceCenterListList()) {
      ServiceCenterDTO dto = new ServiceCenterDTO();
      dto.setName(center.getName());
      dto.setAddress(center.getAddress());
      // A port that was never set comes back as null rather than the proto default.
      dto.setPort(center.hasPort() ? center.getPort() : null);
      dto.setEnabled(center.getEnabled());
      centers.add(dto);
    }
    return centers;
  }
}
