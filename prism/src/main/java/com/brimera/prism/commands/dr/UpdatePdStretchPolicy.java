package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.dr.StretchPolicyDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.prism.exception.dr.CerebroRpcException.PdApplyStretchParamsException;
import com.brimera.util.base.CommandException;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Takes sites out of a protection domain's stretch, then adds sites after those left (the first
 * is the primary, the next the secondary), and returns the stretch policy. A refusal is a
 * PdApplyStretchParamsException.
 */
public class UpdatePdStretchPolicy extends DrCommand<String, StretchPolicyDTO> {

  private List<String> add;
  private List<String> remove;

  public void init(String pdName, List<String> add, List<String> remove) {
    setParameter(pdName);
    this.add = add;
    this.remove = remove;
  }

  @Override
  protected StretchPolicyDTO doExecute() throws CommandException {
    String pdName = required(getParameter(), "protection domain name");
    try {
      Set<String> sites = new LinkedHashSet<>(
          cerebroService.getProtectionDomain(pdName).getStretchRemoteNameList());
      sites.removeAll(orEmpty(remove));
      sites.addAll(orEmpty(add));
      cerebroService.updateStretchParams(pdName, sites);
      return GetPdStretchPolicy.toDto(pdName,
          cerebroService.getProtectionDomain(pdName).getStretchRemoteNameList());
    } catch (CerebroRpcException e) {
      throw failure(new PdApplyStretchParamsException(pdName, e.getMessage()));
    }
  }
}
