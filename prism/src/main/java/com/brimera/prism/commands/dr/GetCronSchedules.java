/*
 * Reads a protection domain through getProtectionDomain and returns only its periodic schedules,
 * each converted with its retention policy; a blank name fails validation before cerebro is
 * called.
 */
package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.dr.CronScheduleDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

import java.util.Collection;

/**
 * The periodic snapshot schedules of a protection domain, with their coming snapshot times.
 */
public class GetCronSchedules extends DrCommand<String, Collection<CronScheduleDTO>> {

  public void init(String pdName) {
    setParameter(pdName);
  }

  @Override
  protected Collection<CronScheduleDTO> doExecute() throws CommandException {
    try {
      return getProtectionDomain(required(getParameter(), "protection domain name"))
          .getCronSchedules();
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
  }
}
