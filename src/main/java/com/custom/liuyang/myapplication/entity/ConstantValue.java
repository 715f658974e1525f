/*
 * Shared constants: page ids, navigation directions, list kinds, a page size of ten, and the API
 * endpoint that every MyHttpUtils request posts to.
 */
package com.custom.liuyang.myapplication.entity;

public abstract class ConstantValue {
    public static final int PAGE_CATEGORY = 1;
    public static final int PAGE_NEWS = 2;
    public static final int PAGE_DISPLAY = 3;
    public static final int PAGE_GOOD_DETAIL = 4;
    public static final int PAGE_NEWS_DETAIL = 5;

    public static final int GO_BACK = 0;
    public static final int GO_FORWARD = 1;

    public static final int CATEGORY = 1;
    public static final int NEWS = 2;

    public static final int PAGE_AMOUNT = 10;

    /**
     * Not final, so any code may set it; it reads 0 until something assigns it.
     */
    public static int deviceWidth ;

    public static String url = "http://api.shop.example/index.php?s=/home/api";
}
