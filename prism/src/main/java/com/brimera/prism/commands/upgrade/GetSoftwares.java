package com.brimera.prism.commands.upgrade;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.upgrade.SoftwareDTO;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogued software bundles of a type, or the one named (none when there is no such bundle).
 * The release type is not used: bundles are catalogued without one.
 */
public class GetSoftwares extends AbstractCommand<SoftwareDTO, List<SoftwareDTO>> {

  private final SoftwareStore store;

  public GetSoftwares(SoftwareStore store) {
    this.store = store;
  }

  public void init(SoftwareDTO.SoftwareType softwareType, String name, String releaseType) {
    SoftwareDTO software = new SoftwareDTO();
    software.setSoftwareType(softwareType);
    software.setName(name);
    setParameter(software);
  }

  @Override
  protected List<SoftwareDTO> doExecute() throws CommandException {
    SoftwareDTO query = getParameter();
    if (query.getName() == null) {
      return store.list(query.getSoftwareType());
    }
    List<SoftwareDTO> softwares = new ArrayList<>();
    SoftwareDTO software = store.get(query.getSoftwareType(), query.getName());
    if (software != null) {
      softwares.add(software);
    }
    return softwares;
  }
}
