/*
 * A PrismInfoDTO that carries a list of entities of type T plus their Metadata; addEntity appends
 * to the current list, while setEntities swaps in another list outright.
 */
package com.brimera.prism.base;

import com.google.common.collect.Lists;

import java.util.List;

public class EntityCollection<T> extends PrismInfoDTO {

    /**
     * Add an entity to this collection.
     * @param entity to add
     */
    public void addEntity(T entity) {
        this.entities.add(entity);
    }

    private Metadata metadata;

    /**
     * Starts as an empty list, so addEntity works without setEntities first; a null list set here
     * makes addEntity throw NullPointerException.
     */
    private List<T> entities = Lists.newArrayList();

    public Metadata getMetadata() {
        return this.metadata;
    }

    public List<T> getEntities() {
        return this.entities;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public void setEntities(List<T> entities) {
        this.entities = entities;
    }

    public String toString() {
        return "EntityCollection(metadata=" + this.getMetadata() + ", entities=" + this.getEntities() + ")";
    }
}
