/*
 * Helpers shared by the activities. openFragment navigates between fragments and updates
 * CategoryActivity's static page state and title bar. The other methods build request
 * identification headers from device and package information, check connectivity, scale bitmaps
 * against the screen width, and rewrite HTML images with Jsoup. setHeader and getHeader depend on
 * ContextUtils.getInstance, so they work only after the Application's onCreate. The scaling
 * methods use ConstantValue.deviceWidth, which is also set there. openFragment is the only
 * instance method; the rest are static.
 */
package com.custom.liuyang.myapplication.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.custom.liuyang.myapplication.CategoryActivity;
import com.custom.liuyang.myapplication.R;
import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.lidroid.xutils.http.RequestParams;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Utils
{

    /**
     *
     * @param type 跳转的页面的ID
     * @param direction direction = 1时向右切换，否则向左切换
     * @param frag 跳转的页面(fragment)
     * @param fm 需要操作的FragmentManager
     * @param title 设置标题栏的标题
     * @param showLogoutBt 标题栏是否显示登出按钮
     */
    public void openFragment(int type, int direction, Fragment frag, FragmentManager fm
            , Context context, String title, boolean showLogoutBt)
    {
        // Category-side types (PAGE_CATEGORY, PAGE_DISPLAY, PAGE_GOOD_DETAIL) use the category
        // container and currentPageCategory; every other type uses the news container and
        // currentPageNews.
        FragmentTransaction ft = fm.beginTransaction();
        if (direction == ConstantValue.GO_FORWARD)
        {
            ft.setCustomAnimations(R.animator.fragment_right_enter,
                    R.animator.fragment_left_exit,
                    R.animator.fragment_left_enter,
                    R.animator.fragment_right_exit);

            // The back stack entry is named after the type as a string, for example "3"; the
            // backward branch pops the most recent entry whatever its name.
            ft.addToBackStack("" + type);
            if(type == ConstantValue.PAGE_CATEGORY || type == ConstantValue.PAGE_DISPLAY || type == ConstantValue.PAGE_GOOD_DETAIL){
                ft.replace(R.id.fragment_container_category, frag);
                CategoryActivity.currentPageCategory = type;
                CategoryActivity.currentType = ConstantValue.CATEGORY;
            } else{
                ft.replace(R.id.fragment_container_news, frag);
                CategoryActivity.currentPageNews = type;
                CategoryActivity.currentType = ConstantValue.NEWS;
            }
        } else
        {
            // Going back replaces nothing: the pop restores the previous fragment and the
            // transaction committed below stays empty. So type must name the page being returned
            // to, for the static state to match.
            fm.popBackStack();
            if(type == ConstantValue.PAGE_CATEGORY || type == ConstantValue.PAGE_DISPLAY || type == ConstantValue.PAGE_GOOD_DETAIL){
                CategoryActivity.currentPageCategory = type;
                CategoryActivity.currentType = ConstantValue.CATEGORY;
            }else{
                CategoryActivity.currentPageNews = type;
                CategoryActivity.currentType = ConstantValue.NEWS;
            }
        }
        ft.commit();

        //mainActivity中设置Logo显示，隐藏
        CategoryActivity act = (CategoryActivity) context;
        // The root page of the current tab gets (0,0), PAGE_DISPLAY gets (1,0), and every other
        // page gets (1,1). For example, PAGE_GOOD_DETAIL sets currentType to CATEGORY, fails both
        // checks and gets (1,1).
        if((CategoryActivity.currentType == ConstantValue.NEWS && type == ConstantValue.PAGE_NEWS) ||
                (CategoryActivity.currentType == ConstantValue.CATEGORY && type == ConstantValue.PAGE_CATEGORY)){
            //setTile设置Logo的显示
            act.setTile(title, 0, 0);
        }else if(type == ConstantValue.PAGE_DISPLAY){
            //setTile设置Logo的显示
            act.setTile(title, 1, 0);
        }else{
            act.setTile(title, 1, 1);
        }

        //是否显示注销按钮
        act.setLogoutBt(showLogoutBt);
    }

    /**
     * Adds five headers to the given params and returns the same object so calls can be chained.
     * ClientId is a fresh random UUID on every call, so it differs between requests.
     */
    public static RequestParams setHeader(RequestParams params){
        Context context = ContextUtils.getInstance();
        //获取用户设备的android_id
        String deviceId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);

        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        //获取用户设备的手机号
        String simCardNum = mTelephonyMgr.getLine1Number();

        //客户端类型
        String clientType = "android";

        //版本号
        String clientVersion = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // If the package lookup fails, the error is only logged and clientVersion stays null.
            clientVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //客户端标识
        String clientId = UUID.randomUUID().toString();

        params.addHeader("DeviceId", deviceId);
        params.addHeader("SimCard", simCardNum);
        params.addHeader("ClientType", clientType);
        params.addHeader("ClientVersion", clientVersion);
        params.addHeader("ClientId", clientId);
        return params;
    }

    /**
     * Carries the same values as setHeader, except ClientId, in a JSONObject. Putting a null value
     * with org.json removes the key, so a null phone number or version is left out.
     */
    public static JSONObject getHeader(){
        Context context = ContextUtils.getInstance();
        //获取用户设备的android_id
        String deviceId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);

        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        //获取用户设备的手机号
        String simCardNum = mTelephonyMgr.getLine1Number();

        //客户端类型
        String clientType = "android";

        //版本号
        String clientVersion = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            clientVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //客户端标识
        String clientId = UUID.randomUUID().toString();
        JSONObject obj = new JSONObject();
        try {
            obj.put("DeviceId", deviceId);
            obj.put("SimCard", simCardNum);
            obj.put("ClientType", clientType);
            obj.put("ClientVersion", clientVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 判断是否有网络
     *
     * @param context
     * @return
     */
    public static boolean isNetwork(Context context)
    {
        // Each check queries ConnectivityManager separately; only the no-network case shows a
        // toast to the user.
        boolean wifi = isWifi(context);
        boolean mobile = isMobile(context);
        if (wifi || mobile)
        {
            // "WIFI" is logged only when Wi-Fi is connected alone; with both connected, the mobile
            // label is logged.
            if (wifi && !mobile)
            {
                Log.i("Utils", "WIFI");
            } else
            {
                Log.i("Utils", "手机网络");
            }

            return true;
        } else
        {
            Log.i("Utils", "无网络");
            Utils.showToast(context, "您的设备没有连接网络");
            return false;
        }

    }

    /**
     * 判断是否是WiFi状态
     *
     * @param context
     * @return
     */
    public static boolean isWifi(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null when the device has no network of that type, which counts as
        // not connected.
        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetInfo != null)
        {
            return activeNetInfo.isConnected();
        }
        return false;
    }

    /**
     * 判断是否是移动网络
     *
     * @param context
     * @return
     */
    public static boolean isMobile(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobNetInfo != null)
        {
            return mobNetInfo.isConnected();
        }
        return false;
    }

    public static void showToast(Context context, String str)
    {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    //将图片缩放为边长约为屏幕宽度一半的正方形
    public static void scaleBitmap(Context context, Bitmap bitmap, ImageView imageview){
        int height;
        int width;
        int deviceWidth = ConstantValue.deviceWidth;

        // Integer division: a width of 1080 gives (1080 - 5) / 2 = 537, a 537x537 square.
        // deviceWidth must be at least 7, because a size of 0 or less makes createScaledBitmap
        // throw.
        height = (deviceWidth - 5) / 2;
        width = (deviceWidth - 5) / 2;

        //增加缩放比例后的图片
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        //增加到imageview
        imageview.setImageBitmap(scaleBitmap);
    }

    //按比例对图片进行缩放
    public static void scaleLogo(Context context, Bitmap bitmap, ImageView imageview){
        int height;
        int width;
        int deviceWidth = ConstantValue.deviceWidth;

        //宽度为屏幕的三分之一，高度按原图比例计算
        width = deviceWidth / 3;
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        height = width * imgHeight / imgWidth;

        //增加缩放比例后的图片
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        //增加到imageview
        imageview.setImageBitmap(scaleBitmap);
    }

    /**
     * 处理内容的img标签 强制铺满全屏
     * @param content
     * @return
     */
    public static String formatContent(String content)
    {
        // Jsoup.parse wraps a fragment in html, head and body, so the returned string is a full
        // document.
        Document doc_Dis = Jsoup.parse(content);
        Elements ele_Img = doc_Dis.getElementsByTag("img");


        if(ele_Img.size() != 0){
            for (Element element : ele_Img)
            {
                // Any existing style attribute on the img tag is replaced entirely, not appended
                // to.
                element.attr("style", "width:100%");
            }
        }

        return doc_Dis.toString();
    }

}
