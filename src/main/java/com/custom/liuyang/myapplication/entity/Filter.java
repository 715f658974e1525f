/*
 * Holds one goods category: an int id and the name shown for it, whereas Commodity keeps its
 * filter id as a String.
 */
package com.custom.liuyang.myapplication.entity;

public class Filter extends EntityBase {

    private int filterId;
    private String filterName;

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
