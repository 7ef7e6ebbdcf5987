/*
 * Describes one rackable unit by numeric id, model, location and serial, plus a list of position
 * strings and a list of node ids. It is Serializable so it can travel in Java serialized form.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;
import java.util.List;

public class RackableUnitDTO implements Serializable{
    /**
     * A primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long id;
    private String model;
    private String location;
    private String serial;
    /**
     * Both lists are stored and returned by reference, with no copy, so later changes a caller
     * makes to them show through this object.
     */
    private List<String> positions;
    private List<Long> nodes;


    public long getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getLocation() {
        return location;
    }

    public String getSerial() {
        return serial;
    }

    public List<String> getPositions() {
        return positions;
    }

    public List<Long> getNodes() {
        return nodes;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setPositions(List<String> positions) {
        this.positions = positions;
    }

    public void setNodes(List<Long> nodes) {
        this.nodes = nodes;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, e.g. nodes=[1, 2], and a null list prints as
        // null.
        return "RackableUnitDTO(" +
               "id=" + getId() +
               ", model=" + getModel() +
               ", location=" + getLocation() +
               ", serial=" + getSerial() +
               ", positions=" + getPositions() +
               ", nodes=" + getNodes() +
               ")";
    }
}
