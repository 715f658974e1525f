/*
 * Holds one advertisement's detail text and image URL, mapped by xUtils to the adDetailContent and
 * adImageUrl columns; MyHttpUtils.getAD fills it from a server reply.
 */
package com.custom.liuyang.myapplication.entity;

import com.lidroid.xutils.db.annotation.Column;

public class AD extends EntityBase {

    @Column(column = "adDetailContent")
    public String adDetailContent;
    @Column(column = "adImageUrl")
    public String adImageUrl;

    public String getAdDetailContent() {
        return adDetailContent;
    }

    public void setAdDetailContent(String adDetailContent) {
        this.adDetailContent = adDetailContent;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }
}
