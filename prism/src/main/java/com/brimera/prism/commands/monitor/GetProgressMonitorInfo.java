/*
 * Reads progress monitors from the progress monitor service and flattens each into a
 * ProgressMonitorDTO. doExecute validates the request and turns its operation and entity strings
 * into proto enums, taking every value when one is missing. It then queries each pair. toDto
 * derives each monitor's id, overall percentage and overall status from its tasks. toOperation and
 * toEntity are shared with DeleteProgressMonitorInfo, so both read the same string forms.
 */
package com.brimera.prism.commands.monitor;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.monitor.ProgressMonitorDTO;
import com.brimera.prism.dto.monitor.ProgressMonitorRequestDTO;
import com.brimera.prism.service.ClusterServices;
import com.brimera.prism.service.ProgressMonitorService;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto.Entity;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto.Operation;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto.ProgressTask;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto.Status;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists progress monitors: all of them, those of one operation, of an operation on an entity type,
 * or the one of a given entity. A monitor's id is "operation:entity:entityId", the form that
 * DeleteProgressMonitorInfo takes.
 */
public class GetProgressMonitorInfo
    extends AbstractCommand<ProgressMonitorRequestDTO, List<ProgressMonitorDTO>> {

  /** Statuses from the most to the least telling; a monitor shows the first any task has. */
  private static final List<Status> STATUS_PRECEDENCE = Arrays.asList(Status.kFailed,
      Status.kAborted, Status.kRunning, Status.kQueued, Status.kUnknown, Status.kSucceeded);

  public void init(String operation, String entity, String entityId, boolean verbose) {
    ProgressMonitorRequestDTO request = new ProgressMonitorRequestDTO();
    request.setOperation(operation);
    request.setEntity(entity);
    request.setEntityId(entityId);
    request.setVerbose(verbose);
    setParameter(request);
  }

  @Override
  protected List<ProgressMonitorDTO> doExecute() throws CommandException {
    ProgressMonitorRequestDTO request = getParameter();
    request.validate();
    // A missing operation or entity widens the query to every enum value. With neither given,
    // every pair is queried: 4 operations and 5 entity types would make 20 service calls.
    List<Operation> operations = request.getOperation() == null
        ? Arrays.asList(Operation.values())
        : Collections.singletonList(toOperation(request.getOperation()));
    List<Entity> entities = request.getEntity() == null
        ? Arrays.asList(Entity.values())
        : Collections.singletonList(toEntity(request.getEntity()));
    List<ProgressMonitorDTO> monitors = new ArrayList<>();
    try {
      ProgressMonitorService service = ClusterServices.getProgressMonitorService();
      // The service needs an operation and an entity type, so wider queries ask for each pair.
      for (Operation operation : operations) {
        for (Entity entity : entities) {
          for (ProgressInfoProto info
              : service.getProgressMonitors(operation, entity, request.getEntityId())) {
            monitors.add(toDto(info, request.isVerbose()));
          }
        }
      }
    } catch (Exception e) {
      // Only service failures are wrapped here; an unknown operation or entity was already refused
      // above as a ValidationException.
      throw new CommandException("Failed to read progress monitors: " + e.getMessage(), e);
    }
    return monitors;
  }

  static Operation toOperation(String operation) throws ValidationException {
    for (ProgressMonitorDTO.ProgressMonitorOperation value
        : ProgressMonitorDTO.ProgressMonitorOperation.values()) {
      // Only strings that some ProgressMonitorOperation carries are accepted. The proto constant
      // is then found by name, and Operation.valueOf throws IllegalArgumentException if that
      // derived name has no constant.
      if (value.getOperation().equals(operation)) {
        return Operation.valueOf(toProtoName(operation));
      }
    }
    throw new ValidationException("Unknown operation '" + operation + "'");
  }

  static Entity toEntity(String entity) throws ValidationException {
    for (ProgressMonitorDTO.ProgressMonitorEntity value
        : ProgressMonitorDTO.ProgressMonitorEntity.values()) {
      // Same rule as toOperation, with ProgressMonitorEntity strings and the Entity proto enum.
      if (value.getEntity().equals(entity)) {
        return Entity.valueOf(toProtoName(entity));
      }
    }
    throw new ValidationException("Unknown entity '" + entity + "'");
  }

  /** "protectionDomain" is kProtectionDomain. */
  private static String toProtoName(String dtoValue) {
    // Needs a non-empty string; callers reach it only with a value that matched a DTO enum string.
    return "k" + Character.toUpperCase(dtoValue.charAt(0)) + dtoValue.substring(1);
  }

  /** kProtectionDomain is "protectionDomain". */
  private static String toDtoValue(Enum<?> protoValue) {
    String name = protoValue.name();
    // Drops the one-letter prefix and lower-cases the next letter, so the name needs at least two
    // characters.
    return Character.toLowerCase(name.charAt(1)) + name.substring(2);
  }

  private static ProgressMonitorDTO toDto(ProgressInfoProto info, boolean verbose) {
    ProgressInfoProto.ProgressInfoId id = info.getProgressInfoId();
    ProgressMonitorDTO dto = new ProgressMonitorDTO();
    dto.setOperation(toDtoValue(id.getOperation()));
    dto.setEntity(toDtoValue(id.getEntityType()));
    dto.setEntityId(id.getEntityId());
    // The entity id comes last, so DeleteProgressMonitorInfo's three-part split keeps any colons
    // in it; the first two parts come from toDtoValue, the inverse of toProtoName.
    dto.setId(dto.getOperation() + ":" + dto.getEntity() + ":" + id.getEntityId());
    dto.setTaskName(info.getProgressInfoName());
    dto.setStartTimeUsecs(info.getStartTimeUsecs());
    dto.setLastUpdateTimeUsecs(info.getLastUpdatedTimeUsecs());
    dto.setEndTimeUsecs(info.hasEndTimeUsecs() ? info.getEndTimeUsecs() : null);
    dto.setTimeToLiveUsecs(info.hasTimeToLiveUsecs() ? info.getTimeToLiveUsecs() : null);
    // Starting at 100 and kSucceeded means a monitor with no tasks reports 100 percent succeeded.
    // Otherwise the percentage is the least complete task's: tasks at 40 and 90 give 40.
    long percentage = 100;
    Status status = Status.kSucceeded;
    List<ProgressMonitorDTO.SubTask> subTasks = new ArrayList<>();
    for (ProgressTask task : info.getProgressTaskListList()) {
      percentage = Math.min(percentage, task.getPercentageComplete());
      // A lower index ranks higher: tasks kRunning and kFailed give kFailed. indexOf yields -1 for
      // a status not in the list, which ranks it above every listed one.
      if (STATUS_PRECEDENCE.indexOf(task.getProgressStatus())
          < STATUS_PRECEDENCE.indexOf(status)) {
        status = task.getProgressStatus();
      }
      ProgressMonitorDTO.SubTask subTask = new ProgressMonitorDTO.SubTask();
      subTask.setComponent(task.getComponent());
      subTask.setTaskTag(task.getTaskTag());
      subTask.setStartTimeUsecs(task.getStartTimeUsecs());
      subTask.setEndTimeUsecs(task.hasEndTimeUsecs() ? task.getEndTimeUsecs() : null);
      subTask.setLastUpdateTimeUsecs(task.getLastUpdatedTimeUsecs());
      subTask.setSubTaskMessage(task.getMessage());
      subTask.setPercentageCompleted(task.getPercentageComplete());
      subTask.setStatus(toDtoValue(task.getProgressStatus()));
      subTasks.add(subTask);
    }
    dto.setPercentageCompleted(percentage);
    dto.setStatus(toDtoValue(status));
    // Subtasks are built every time but attached only for verbose requests.
    if (verbose) {
      dto.setSubTaskList(subTasks);
    }
    return dto;
  }
}
