package com.brimera.prism.dto.monitor;

import com.brimera.util.base.ValidationException;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ProgressMonitorRequestDTO {
    // Operation that was performed
    private String           operation;

    // Entity on which operation was performed
    private String           entity;

    // Entity id on which operation was performed.
    private String           entityId;

    // Should verbose listing be returned.
    private boolean          verbose;

    /**
     * The rules nest: entityId needs both operation and entity, and entity needs operation.
     * Operation alone, or all three null, passes.
     */
    public void validate() throws ValidationException{
        if (this.getEntityId() != null) {
            if (this.getOperation() == null || this.getEntity() == null) {
                throw new ValidationException("Both operation and entity should be specified when entity_id is set.");
            }
        } else if (this.getEntity() != null) {
            if (this.getOperation() == null) {
                throw new ValidationException("Operation should be specified when entity is set.");
            }
        }
    }
}
