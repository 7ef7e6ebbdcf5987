package com.brimera.prism.commands.upgrade;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.upgrade.SoftwareDTO;
import com.brimera.prism.dto.upgrade.SoftwareDTO.SoftwareType;

/**
 * A command on one software bundle, named by its type and name (the parameter's softwareType and
 * name).
 */
public abstract class SoftwareCommand<R> extends AbstractCommand<SoftwareDTO, R> {

  protected final SoftwareStore store;

  protected SoftwareCommand(SoftwareStore store) {
    this.store = store;
  }

  public void init(SoftwareType softwareType, String name) {
    SoftwareDTO software = new SoftwareDTO();
    software.setSoftwareType(softwareType);
    software.setName(name);
    setParameter(software);
  }
}
