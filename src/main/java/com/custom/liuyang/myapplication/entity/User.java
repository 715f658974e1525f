/*
 * Record of the logged-in seller, stored through xUtils' DbUtils, which maps each @Column field to
 * the column named in its annotation. MainScreenTest drops this class's table and then sees
 * MyDbUtils.isLogin() turn false, so login state rests on this row existing.
 */
package com.custom.liuyang.myapplication.entity;

import com.lidroid.xutils.db.annotation.Column;

public class User extends EntityBase {

    /**
     * Column names are fixed in the annotations, so renaming a field does not rename its stored
     * column. Fields are public as well as having accessors, and userName and userState have
     * setters only.
     */
    @Column(column = "userName")
    public String userName;
    @Column(column = "userId")
    public int userId;
    @Column(column = "userToken")
    public String userToken;
    @Column(column = "userState")
    public String userState;
    @Column(column = "backgroundImageUrls")
    public String backgroundImageUrls;
    @Column(column = "sellerLogoUrl")
    public String sellerLogoUrl;
    @Column(column = "sellerName")
    public String sellerName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public String getBackgroundImageUrls() {
        return backgroundImageUrls;
    }

    public void setBackgroundImageUrls(String backgroundImageUrls) {
        this.backgroundImageUrls = backgroundImageUrls;
    }

    public String getSellerLogoUrl() {
        return sellerLogoUrl;
    }

    public void setSellerLogoUrl(String sellerLogoUrl) {
        this.sellerLogoUrl = sellerLogoUrl;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }
}
