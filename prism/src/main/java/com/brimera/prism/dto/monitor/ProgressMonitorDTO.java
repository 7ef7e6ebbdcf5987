/*
 * Mutable bean describing one tracked task: the operation, the target entity and its id, status,
 * percentage done, microsecond timestamps and time to live, plus a list of per-component subtasks
 * with their own timing, message and status. Lombok generates the getters, setters and toString.
 * Every status, operation and entity field is a plain String. The nested enums each pair a
 * constant with a lowercase string that both toString and a getter return.
 */
package com.brimera.prism.dto.monitor;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ProgressMonitorDTO {
    // Operation
    private String                   operation;

    // Entity
    private String                   entity;

    // Entity id
    private String                   entityId;

    // Task id.
    private String                   id;

    // Task name.
    private String                   taskName;

    // Task status
    private String                   status;

    // Percentage complete.
    private Long                     percentageCompleted;

    // Start time
    private Long                     startTimeUsecs;

    // Last update time
    private Long                     lastUpdateTimeUsecs;

    // End time
    private Long                     endTimeUsecs;

    // Time to live
    private Long                     timeToLiveUsecs;

    // List of subtasks
    private List<ProgressMonitorDTO.SubTask> subTaskList;

    /**
     * toString returns the stored string, not the constant name, so ADD prints as "add" while
     * name() still gives "ADD"; valueOf("add") fails because valueOf matches names only.
     */
    public enum ProgressMonitorOperation {
        ADD("add"),
        REMOVE("remove"),
        UPGRADE("upgrade"),
        REGISTER("register"),
        START("start"),
        STOP("stop"),
        DESTROY("destroy"),
        DOWNLOAD("download");

        private final String operation;

        ProgressMonitorOperation(final String operation) {

            this.operation = operation;
        }

        /**
         * Because of this override, concatenating or logging a constant yields its lowercase
         * string.
         */
        public String toString() {

            return operation;
        }

        public String getOperation() {

            return operation;
        }
    }

    public enum ProgressMonitorEntity {
        DISK("disk"),
        NODE("node"),
        HOST("host"),
        CLUSTER("cluster"),
        PACKAGE("package"),
        /**
         * Multi-word entities use camelCase strings, so PROTECTION_DOMAIN becomes
         * "protectionDomain" rather than its underscored name.
         */
        PROTECTION_DOMAIN("protectionDomain"),
        CONSISTENCY_GROUP("consistencyGroup"),
        VM("vm");

        private final String entity;

        ProgressMonitorEntity(final String entity) {

            this.entity = entity;
        }

        public String toString() {

            return entity;
        }

        public String getEntity() {

            return entity;
        }
    }

    /**
     * Six states, queued through unknown; the same string mapping applies, so FAILED prints as
     * "failed".
     */
    public enum ProgressMonitorStatus {
        QUEUED("queued"),
        RUNNING("running"),
        SUCCEEDED("succeeded"),
        ABORTED("aborted"),
        FAILED("failed"),
        UNKNOWN("unknown");

        private final String status;

        ProgressMonitorStatus(final String status) {

            this.status = status;
        }

        public String toString() {

            return status;
        }

        public String getStatus() {

            return status;
        }
    }

    /**
     * Constants for component names; none of the fields here has this type, since
     * SubTask.component is a String.
     */
    public enum ProgressMonitorComponent {
        STARGATE("stargate"),
        CURATOR("curator"),
        MEDUSA("medusa"),
        GENESIS("genesis"),
        CEREBRO("cerebro"),
        PRISM("prism");

        private final String component;

        ProgressMonitorComponent(final String component) {

            this.component = component;
        }

        public String toString() {

            return component;
        }

        public String getComponent() {

            return component;
        }
    }

    /**
     * Per-component step of the parent task; percentageCompleted is an Integer here but a Long on
     * the parent. Lombok derives getTaskTag and setTaskTag from the capitalised TaskTag field.
     */
    @Getter
    @Setter
    @ToString
    public static class SubTask {
        // Component Name
        private String  component;

        // Operation Name
        private String  TaskTag;

        // Start time
        private Long    startTimeUsecs;

        // End time
        private Long    endTimeUsecs;

        // Last update time
        private Long    lastUpdateTimeUsecs;

        // Subtask Message
        private String  subTaskMessage;

        // Percentage progress
        private Integer percentageCompleted;

        // Subtask status
        private String  status;
    }

}
