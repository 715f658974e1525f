/*
 * Data holder for one good in the shop's goods list and detail view: title, price, description and
 * picture URLs can be read and written, while the id and filter fields can only be set.
 */
package com.custom.liuyang.myapplication.entity;

public class Commodity extends EntityBase {

    private String commodityId;
    private String title;
    /**
     * Price stays text; ListAdapterTest fills it with values such as "3.00".
     */
    private String price;
    private String description;
    private String filterId;
    private String filterName;
    private String thumbnailUrl;
    /**
     * All of a good's detail picture URLs travel in this one string rather than in a list.
     */
    private String detailImageUrls;

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDetailImageUrls() {
        return detailImageUrls;
    }

    public void setDetailImageUrls(String detailImageUrls) {
        this.detailImageUrls = detailImageUrls;
    }
}
