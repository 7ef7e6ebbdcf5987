/*
 * Defines a family of checked exceptions for failed Cerebro RPC calls: the abstract base holds
 * only message and cause, and each static nested subclass stands for one failure kind. Most
 * subclasses take a fixed default message from the private constants when built without one. The
 * protection domain and consistency group subclasses instead build their message from a
 * MessageFormat pattern filled with the entity name and, optionally, an error text.
 * ApplicationException also keeps the error code, so a handler can branch on it after catching.
 */
package com.brimera.prism.exception.dr;

import com.brimera.cerebro.OuterCerebroErrorProto.CerebroErrorProto;

import java.text.MessageFormat;

/**
 * Cerebro Rpc exceptions.
 */
public abstract class CerebroRpcException extends Exception {

  /**
   * Default messages used when a subclass is built with no message or with only a cause; a
   * caller-given message replaces them entirely.
   */
  private static final String RETRY_REQUESTED                 =
      "Error encountered fetching existing data protection configuration";
  private static final String MASTER_DISCOVERY_FAILED         =
      "Failed to determine the Cerebro master instance";
  private static final String MASTER_HANDLE_INVALID           =
      "Invalid master location handle received";
  private static final String ENTITY_EXISTS_ERROR             =
      "Entity exists in the cluster";
  private static final String ENTITY_NOT_EXISTS               =
      "Entity does not exist in the cluster";
  /**
   * Filled with the error code's string form, so ApplicationException(code) reads "Cerebro service
   * raised kAppError:" followed by that form.
   */
  private static final MessageFormat APPLICATION_ERROR        =
      new MessageFormat("Cerebro service raised kAppError:{0}");
  private static final String INSTANCE_NOT_MASTER             =
      "Instance to which rpc is made is not a Cerebro master";
  /**
   * Each plain pattern, filled with the entity name, is paired with an _ERROR pattern that adds
   * the error text as {1}; for example pdName pd1 and error timeout give "Mode change for
   * protection domain pd1 failed with error: timeout".
   */
  private static final MessageFormat PD_MODE_CHANGE_FAILED    =
      new MessageFormat("Mode change for protection domain {0} failed");
  private static final MessageFormat PD_MODE_CHANGE_FAILED_ERROR    =
      new MessageFormat("Mode change for protection domain {0} failed with error: {1}");
  private static final MessageFormat PD_APPLY_SCHEDULE_FAILED =
      new MessageFormat("Apply schedule for protection domain {0} failed");
  private static final MessageFormat PD_APPLY_SCHEDULE_FAILED_ERROR =
      new MessageFormat("Apply schedule for protection domain {0} failed with error: {1}");
  private static final MessageFormat PD_APPLY_STRETCH_PARAMS_FAILED =
      new MessageFormat("Apply stretch parameters for protection domain {0} failed");
  private static final MessageFormat PD_APPLY_STRETCH_PARAMS_FAILED_ERROR =
      new MessageFormat("Apply stretch parameters for protection domain {0} failed with error: {1}");
  private static final MessageFormat CG_OPERATION_FAILED    =
      new MessageFormat("Operation for consistency group {0} failed");
  private static final MessageFormat CG_OPERATION_FAILED_ERROR    =
      new MessageFormat("Operation for consistency group {0} failed with error: {1}");
  private static final String RESTORE_FROM_SNAPSHOT_ERROR =
      "Restore of VMs or NFS files failed";

  /**
   * @param message error description.
   */
  public CerebroRpcException(String message) {
    // The class is abstract, so these constructors run only through a subclass, which chooses the
    // message text before passing it up.
    super(message);
  }

  /**
   * @param message error description.
   * @param cause for this exception.
   */
  public CerebroRpcException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Error fetching existing data protection configuration.
   */
  public static class RetryException extends CerebroRpcException {
    /**
     * Without arguments the message is the retry default; the Throwable form keeps that default
     * and records the cause, whose own message is not copied in.
     */
    public RetryException() {
      super(RETRY_REQUESTED);
    }

    public RetryException(String message) {
      super(message);
    }

    public RetryException(Throwable cause) {
      super(RETRY_REQUESTED, cause);
    }
  }

  /**
   * Exception denoting failure to discover cerebro master instance.
   */
  public static class MasterDiscoveryFailedException extends CerebroRpcException {
    public MasterDiscoveryFailedException() {
      super(MASTER_DISCOVERY_FAILED);
    }

    public MasterDiscoveryFailedException(String message) {
      super(message);
    }

    public MasterDiscoveryFailedException(Throwable cause) {
      super(MASTER_DISCOVERY_FAILED, cause);
    }
  }

  /**
   * Raised for an invalid master location handle; like the other simple subclasses, its message
   * defaults to the matching constant unless one is given.
   */
  public static class MasterLocationHandleException extends CerebroRpcException {
    public MasterLocationHandleException() {
      super(MASTER_HANDLE_INVALID);
    }

    public MasterLocationHandleException(String message) {
      super(message);
    }

    public MasterLocationHandleException(Throwable cause) {
      super(MASTER_HANDLE_INVALID, cause);
    }
  }

  /**
   * This subclass and the next separate "already exists" from "does not exist", letting callers
   * catch each outcome on its own.
   */
  public static class EntityExistsException extends CerebroRpcException {
    public EntityExistsException() {
      super(ENTITY_EXISTS_ERROR);
    }

    public EntityExistsException(String message) {
      super(message);
    }

    public EntityExistsException(Throwable cause) {
      super(ENTITY_EXISTS_ERROR, cause);
    }
  }

  public static class EntityNotExistsException extends CerebroRpcException {
    public EntityNotExistsException() {
      super(ENTITY_NOT_EXISTS);
    }

    public EntityNotExistsException(String message) {
      super(message);
    }

    public EntityNotExistsException(Throwable cause) {
      super(ENTITY_NOT_EXISTS, cause);
    }
  }

  /**
   * Marks a call made to an instance that is not the Cerebro master; its default message follows
   * the same rules as above.
   */
  public static class InstanceNotMasterException extends CerebroRpcException {
    public InstanceNotMasterException() {
      super(INSTANCE_NOT_MASTER);
    }

    public InstanceNotMasterException(String message) {
      super(message);
    }

    public InstanceNotMasterException(Throwable cause) {
      super(INSTANCE_NOT_MASTER, cause);
    }
  }

    /**
     * Application raised error.
     */
  public static class ApplicationException extends CerebroRpcException {
    /**
     * Error code reported by the service, stored by every constructor, including the one with a
     * caller message, and returned unchanged by getAppErrorCode.
     */
    private final CerebroErrorProto.Type appErrorCode;

    public ApplicationException(CerebroErrorProto.Type appErrorCode) {
      // A null code is still formatted by MessageFormat, appearing as the text null.
      super(APPLICATION_ERROR.format(new Object[]{appErrorCode}));
      this.appErrorCode = appErrorCode;
    }

    public ApplicationException(String message, CerebroErrorProto.Type appErrorCode) {
      super(message);
      this.appErrorCode = appErrorCode;
    }

    public ApplicationException(Throwable cause, CerebroErrorProto.Type appErrorCode) {
      super(APPLICATION_ERROR.format(new Object[]{appErrorCode}),cause);
      this.appErrorCode = appErrorCode;
    }

    public CerebroErrorProto.Type getAppErrorCode() {
      return appErrorCode;
    }
  }

    /**
     * Mode change for protection domain failed.
     */
  public static class PdModeChangeException extends CerebroRpcException {
    /**
     * Name-only message with no error detail, e.g. pd1 gives "Mode change for protection domain
     * pd1 failed".
     */
    public PdModeChangeException(String pdName) {
      super(PD_MODE_CHANGE_FAILED.format(new Object[]{pdName}));
    }

    public PdModeChangeException(String pdName, String errorMessage) {
      super(PD_MODE_CHANGE_FAILED_ERROR.format(new Object[]{pdName, errorMessage}));
    }

    /**
     * The cause is attached, but its message is not put into the text, which uses the plain
     * pattern.
     */
    public PdModeChangeException(String pdName, Throwable cause) {
      super(PD_MODE_CHANGE_FAILED.format(new Object[]{pdName}), cause);
    }
  }

    /**
     * Applying schedule for protection domain failed.
     */
  public static class PdApplyScheduleException extends CerebroRpcException {
    /**
     * Same three forms as PdModeChangeException, using the apply-schedule patterns.
     */
    public PdApplyScheduleException(String pdName) {
      super(PD_APPLY_SCHEDULE_FAILED.format(new Object[]{pdName}));
    }

    public PdApplyScheduleException(String pdName, String errorMessage) {
      super(PD_APPLY_SCHEDULE_FAILED_ERROR.format(new Object[]{pdName, errorMessage}));
    }

    public PdApplyScheduleException(String pdName, Throwable cause) {
      super(PD_APPLY_SCHEDULE_FAILED.format(new Object[]{pdName}), cause);
    }
  }

    /**
     * Applying stretch parameters for protection domain failed.
     */
  public static class PdApplyStretchParamsException extends CerebroRpcException {
    /**
     * Same scheme again with the stretch-parameter patterns; the error-text form fills {1} with
     * errorMessage.
     */
    public PdApplyStretchParamsException(String pdName) {
      super(PD_APPLY_STRETCH_PARAMS_FAILED.format(new Object[]{pdName}));
    }

    public PdApplyStretchParamsException(String pdName, String errorMessage) {
      super(PD_APPLY_STRETCH_PARAMS_FAILED_ERROR.format(new Object[]{pdName, errorMessage}));
    }

    public PdApplyStretchParamsException(String pdName, Throwable cause) {
      super(PD_APPLY_STRETCH_PARAMS_FAILED.format(new Object[]{pdName}), cause);
    }
  }

    /**
     * Consistency group operation failed.
     */
  public static class ConsistencyGroupOperationException extends CerebroRpcException {
    /**
     * Consistency group variant: cgName fills {0}, so cg1 with error busy yields "Operation for
     * consistency group cg1 failed with error: busy".
     */
    public ConsistencyGroupOperationException(String cgName) {
      super(CG_OPERATION_FAILED.format(new Object[]{cgName}));
    }

    public ConsistencyGroupOperationException(String cgName, String errorMessage) {
      super(CG_OPERATION_FAILED_ERROR.format(new Object[]{cgName, errorMessage}));
    }

    public ConsistencyGroupOperationException(String cgName, Throwable cause) {
      super(CG_OPERATION_FAILED.format(new Object[]{cgName}), cause);
    }
  }

    /**
     * Restore from snapshot failed.
     **/
  public static class RestoreFromSnapshotException extends CerebroRpcException {
    /**
     * The default text is the restore-failure constant; a message argument replaces it, and the
     * cause form keeps it.
     */
    public RestoreFromSnapshotException() {
      super(RESTORE_FROM_SNAPSHOT_ERROR);
    }

    public RestoreFromSnapshotException(String message) {
      super(message);
    }

    public RestoreFromSnapshotException(Throwable cause) {
      super(RESTORE_FROM_SNAPSHOT_ERROR, cause);
    }
  }

}
