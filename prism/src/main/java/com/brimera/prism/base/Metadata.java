/*
 * Plain mutable holder of a total count, filter and sort strings, and next and previous cursor
 * strings, with a getter and setter for each and a toString that prints all five.
 */
package com.brimera.prism.base;

public class Metadata {

    /**
     * A primitive, so it reads 0 until set, and an unset count looks the same as an empty result.
     */
    private int totalEntities;

    private String filterCriteria;

    private String sortCriteria;

    /**
     * Like the other string fields it stays null until set, and toString then prints the word null
     * for it.
     */
    private String nextCursor;

    private String previousCursor;

    public int getTotalEntities() {
        return this.totalEntities;
    }

    public String getFilterCriteria() {
        return this.filterCriteria;
    }

    public String getSortCriteria() {
        return this.sortCriteria;
    }

    public String getNextCursor() {
        return this.nextCursor;
    }

    public String getPreviousCursor() {
        return this.previousCursor;
    }

    public void setTotalEntities(int totalEntities) {
        this.totalEntities = totalEntities;
    }

    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    public void setSortCriteria(String sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    public void setPreviousCursor(String previousCursor) {
        this.previousCursor = previousCursor;
    }

    public String toString() {
        return "Metadata(totalEntities=" + this.getTotalEntities() + ", filterCriteria=" + this.getFilterCriteria() + ", sortCriteria=" + this.getSortCriteria() + ", nextCursor=" + this.getNextCursor() + ", previousCursor=" + this.getPreviousCursor() + ")";
    }
}
