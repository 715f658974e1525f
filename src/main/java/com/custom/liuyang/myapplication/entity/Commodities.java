/*
 * Wraps an array of Commodity together with a returnCount kept as a string; neither field has a
 * column annotation, and the array is stored and returned as the same reference.
 */
package com.custom.liuyang.myapplication.entity;

public class Commodities extends EntityBase{
    private String returnCount;
    private Commodity[] commodities;

    public Commodities() {

    }

    public Commodities(Commodity[] commodities) {
        this.commodities = commodities;
    }

    public String getReturnCount() {
        return returnCount;
    }

    public void setReturnCount(String returnCount) {
        this.returnCount = returnCount;
    }

    public Commodity[] getCommodities() {
        return commodities;
    }


    public void setCommodities(Commodity[] commodities) {
        this.commodities = commodities;
    }

}
