/*
 * Mutable bean describing a health check template: identity, enabled flag, schedule interval,
 * affected entity types, category lists, scope, named parameters, metrics, cause, impact and
 * resolution texts, and last-modified data. Two nested static beans hold each parameter (name,
 * display name, value, allowed values) and each metric (name, display name). Every accessor reads
 * or writes its field directly with no checks. toString joins all fields together through the
 * getters. The @ApiModel annotation names the class "health-check" for Swagger.
 */
package com.brimera.prism.dto.health.check;

import com.brimera.prism.dto.base.EntityType;
import com.wordnik.swagger.annotations.ApiModel;

import java.util.List;
import java.util.Map;

/**
 * Represents a health check template.
 */
@ApiModel("health-check")
public class HealthCheckDTO {
  /**
   * Plain string key; setId accepts any value, including null.
   */
  private String id;
  private String name;
  private String description;
  /**
   * Boxed, so it can be null when unset; unboxing a null in a caller throws NullPointerException.
   */
  private Boolean enabled;
  /**
   * Also boxed and null until set; nothing here checks that it is positive.
   */
  private Integer scheduleIntervalInSecs;
  private List<EntityType> affectedEntityTypes;
  private List<String> categoryTypes;
  private List<String> subCategoryTypes;
  private String scope;
  /**
   * Values are the nested parameter beans; this class does not check that a key matches its
   * value's name field.
   */
  private Map<String, HealthCheckParameterDTO> parameters;
  private List<HealthCheckMetricDTO> metrics;
  private List<String> causes;
  private List<String> impacts;
  private List<String> resolutions;
  /**
   * Primitive, so an unset timestamp reads as 0; no unit conversion happens in this class.
   */
  private long modifiedTimeStampInUsecs;
  private String modifiedByUsername;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public Boolean getEnabled() {
    return enabled;
  }

  public Integer getScheduleIntervalInSecs() {
    return scheduleIntervalInSecs;
  }

  /**
   * Returns the stored list itself, so changes a caller makes show up in this DTO; the same holds
   * for the other collection getters.
   */
  public List<EntityType> getAffectedEntityTypes() {
    return affectedEntityTypes;
  }

  public List<String> getCategoryTypes() {
    return categoryTypes;
  }

  public List<String> getSubCategoryTypes() {
    return subCategoryTypes;
  }

  public String getScope() {
    return scope;
  }

  public Map<String, HealthCheckParameterDTO> getParameters() {
    return parameters;
  }

  public List<HealthCheckMetricDTO> getMetrics() {
    return metrics;
  }

  public List<String> getCauses() {
    return causes;
  }

  public List<String> getImpacts() {
    return impacts;
  }

  public List<String> getResolutions() {
    return resolutions;
  }

  public long getModifiedTimeStampInUsecs() {
    return modifiedTimeStampInUsecs;
  }

  public String getModifiedByUsername() {
    return modifiedByUsername;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public void setScheduleIntervalInSecs(Integer scheduleIntervalInSecs) {
    this.scheduleIntervalInSecs = scheduleIntervalInSecs;
  }

  /**
   * Keeps the given reference rather than a copy, so later changes to the caller's list are
   * visible here.
   */
  public void setAffectedEntityTypes(List<EntityType> affectedEntityTypes) {
    this.affectedEntityTypes = affectedEntityTypes;
  }

  public void setCategoryTypes(List<String> categoryTypes) {
    this.categoryTypes = categoryTypes;
  }

  public void setSubCategoryTypes(List<String> subCategoryTypes) {
    this.subCategoryTypes = subCategoryTypes;
  }

  public void setScope(String scope) {
    this.scope = scope;
  }

  public void setParameters(Map<String, HealthCheckParameterDTO> parameters) {
    this.parameters = parameters;
  }

  public void setMetrics(List<HealthCheckMetricDTO> metrics) {
    this.metrics = metrics;
  }

  public void setCauses(List<String> causes) {
    this.causes = causes;
  }

  public void setImpacts(List<String> impacts) {
    this.impacts = impacts;
  }

  public void setResolutions(List<String> resolutions) {
    this.resolutions = resolutions;
  }

  public void setModifiedTimeStampInUsecs(long modifiedTimeStampInUsecs) {
    this.modifiedTimeStampInUsecs = modifiedTimeStampInUsecs;
  }

  public void setModifiedByUsername(String modifiedByUsername) {
    this.modifiedByUsername = modifiedByUsername;
  }

  /**
   * Reads every field through its getter. Null fields print as "null", and the nested parameter
   * and metric beans print through their own toString.
   */
  @Override
  public String toString() {
    return "HealthCheckDTO(id=" + this.getId() + ", name=" + this.getName() + ", description=" + this.getDescription() + ", enabled=" + this.getEnabled() + ", scheduleIntervalInSecs=" + this.getScheduleIntervalInSecs() + ", affectedEntityTypes=" + this.getAffectedEntityTypes() + ", categoryTypes=" + this.getCategoryTypes() + ", subCategoryTypes=" + this.getSubCategoryTypes() + ", scope=" + this.getScope() + ", parameters=" + this.getParameters() + ", metrics=" + this.getMetrics() + ", causes=" + this.getCauses() + ", impacts=" + this.getImpacts() + ", resolutions=" + this.getResolutions() + ", modifiedTimeStampInUsecs=" + this.getModifiedTimeStampInUsecs() + ", modifiedByUsername=" + this.getModifiedByUsername() + ")";
  }

  /**
   * One configurable parameter, with its value and allowed values kept as strings.
   */
  public static class HealthCheckParameterDTO {
    private String name;
    private String displayName;
    private String value;
    /**
     * Not checked against value anywhere in this class; any range or list meaning is left to the
     * consumer.
     */
    private List<String> validValuesRange;

    public String getName() {
      return name;
    }

    public String getDisplayName() {
      return displayName;
    }

    public String getValue() {
      return value;
    }

    public List<String> getValidValuesRange() {
      return validValuesRange;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setDisplayName(String displayName) {
      this.displayName = displayName;
    }

    public void setValue(String value) {
      this.value = value;
    }

    public void setValidValuesRange(List<String> validValuesRange) {
      this.validValuesRange = validValuesRange;
    }

    /**
     * The prefix includes the outer class name, so log lines show where the bean sits.
     */
    @Override
    public String toString() {
      return "HealthCheckDTO.HealthCheckParameterDTO(name=" + this.getName() + ", displayName=" + this.getDisplayName() + ", value=" + this.getValue() + ", validValuesRange=" + this.getValidValuesRange() + ")";
    }
  }

  /**
   * One metric a check reports, as an internal name paired with a label for display.
   */
  public static class HealthCheckMetricDTO {
    private String name;
    private String displayName;

    public String getName() {
      return name;
    }

    public String getDisplayName() {
      return displayName;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setDisplayName(String displayName) {
      this.displayName = displayName;
    }

    @Override
    public String toString() {
      return "HealthCheckDTO.HealthCheckMetricDTO(name=" + this.getName() + ", displayName=" + this.getDisplayName() + ")";
    }
  }
}
