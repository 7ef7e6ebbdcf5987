/*
 * Runs a spotlight search on the Arithmos service and turns the matches into result DTOs. The
 * requested type names are resolved to EntityType values, then to Kind types for the request. The
 * response holds one entity list per kind; each list is read by field and reduced to type, id and
 * name.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.arithmos.ifc.ArithmosInterfaceProto.SpotLightSearchResponse;
import com.brimera.arithmos.ifc.ArithmosTypeProto.AnyEntity;
import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosEntityProto.Type;
import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosErrorProto;
import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.dto.appliance.configuration.SpotlightSearchResultDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.exception.ArithmosException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.common.base.Strings;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Finds the entities whose names (or the given fields) hold the search string, among the given
 * entity types (by name or display name) or all of them.
 */
public class DoSpotlightSearch
    extends ArithmosCommand<String, Collection<SpotlightSearchResultDTO>> {

  /**
   * Names or display names of entity types; null sends an empty type list.
   */
  private List<String> entityTypes;
  private List<String> fieldNames;

  public void init(String searchString, List<String> entityTypes, List<String> fieldNames) {
    setParameter(searchString);
    this.entityTypes = entityTypes;
    this.fieldNames = fieldNames;
  }

  @Override
  protected Collection<SpotlightSearchResultDTO> doExecute() throws CommandException {
    if (Strings.isNullOrEmpty(getParameter())) {
      throw new ValidationException("A search string is needed");
    }
    List<Type> types = new ArrayList<>();
    // A null type list becomes an empty one. An unknown name stops the search with a
    // ValidationException before the service is called.
    for (String name : entityTypes == null ? new ArrayList<String>() : entityTypes) {
      types.add(Kind.of(entityType(name)).type);
    }
    SpotLightSearchResponse response;
    try {
      response = arithmosService.spotLightSearch(getParameter(), types, fieldNames);
    } catch (ArithmosException e) {
      throw new CommandException(e.getMessage(), e);
    }
    if (response.getError() != ArithmosErrorProto.Type.kNoError) {
      throw new CommandException("Spotlight search failed: " + response.getError());
    }
    List<SpotlightSearchResultDTO> results = new ArrayList<>();
    for (Kind kind : Kind.values()) {
      // For each Kind, the AnyEntity field named after the kind in lower case is read as a list;
      // for NODE that is the field node.
      for (Object entity : (List<?>) response.getEntityList().getField(
          AnyEntity.getDescriptor().findFieldByName(kind.name().toLowerCase()))) {
        Map<String, List<String>> attributes = attributes((Message) entity);
        SpotlightSearchResultDTO result = new SpotlightSearchResultDTO();
        // Nodes are reported as hosts; every other kind maps to the EntityType of the same name.
        result.setEntityType(kind == Kind.NODE ? EntityType.HOST : EntityType.valueOf(kind.name()));
        result.setId(attributes.get("id").get(0));
        // The name comes from the attribute named kind plus _name, such as node_name. When that
        // attribute is absent, the id is used as the name.
        result.setName(attributes.getOrDefault(kind.name().toLowerCase() + "_name",
            attributes.get("id")).get(0));
        results.add(result);
      }
    }
    return results;
  }

  /**
   * Matches case-insensitively on either the constant name or the display name, and returns the
   * first hit in enum order.
   */
  private static EntityType entityType(String name) throws ValidationException {
    for (EntityType type : EntityType.values()) {
      if (type.name().equalsIgnoreCase(name) || type.getDisplayName().equalsIgnoreCase(name)) {
        return type;
      }
    }
    throw new ValidationException("Unknown entity type '" + name + "'");
  }
}
