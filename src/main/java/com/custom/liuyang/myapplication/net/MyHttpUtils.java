/*
 * Talks to the shop's JSON API at ConstantValue.url with one blocking HTTP POST per action, and
 * turns the replies into entities or booleans. Every call after login reads the single stored User
 * row for its UserId and UserToken, so login, which rewrites that row, has to succeed first. Each
 * request wraps a Header from Utils.getHeader and a Body holding Action and RequestParam. A reply
 * with Result 1 is parsed; any other reply goes to dealError, which shows ErrorMessage and for
 * some codes wipes local data and returns to MainActivity. Network and parsing failures are
 * swallowed, leaving an empty or default result.
 */
package com.custom.liuyang.myapplication.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.custom.liuyang.myapplication.MainActivity;
import com.custom.liuyang.myapplication.db.MyDbUtils;
import com.custom.liuyang.myapplication.entity.AD;
import com.custom.liuyang.myapplication.entity.Commodity;
import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.custom.liuyang.myapplication.entity.Filter;
import com.custom.liuyang.myapplication.entity.Message;
import com.custom.liuyang.myapplication.entity.Messages;
import com.custom.liuyang.myapplication.entity.User;
import com.custom.liuyang.myapplication.utils.Utils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no connection between calls: each method builds its own DefaultHttpClient and HttpPost.
 */
public class MyHttpUtils {

    /**
     * Returned by login; it starts false and is set true only when the server answers Result 1.
     */
    private boolean login = false;
    /**
     * Returned by logout; it is set true on Result 1 and false on any other Result.
     */
    private boolean logout = false;
    /**
     * Returned by setMessageRead; it is set true on Result 1 and false on any other Result.
     */
    private boolean isRead = false;
    static Messages messages ;
    /**
     * getMessages assigns each Message it builds to this field, so after a reply with messages it
     * holds the last one parsed; getMessage returns it.
     */
    static Message message;

    /**
     * Sends the user name, password and push token with Action login. On Result 1 it replaces the
     * stored User with the reply's fields and returns true. The context must be an Activity,
     * because error replies and non-200 statuses are reported by toasts posted through
     * runOnUiThread.
     */
    public boolean login(final Context context, String pushToken, String userName, String password) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            String url = ConstantValue.url;
            HttpPost httppost = new HttpPost(url);
            JSONObject body = null;
            JSONObject header = null;

            JSONObject requestParam ; // 存放请求参数
            JSONObject jsonData = new JSONObject(); // 存放总参数
            header = Utils.getHeader();
            body = new JSONObject();

            // The payload is {"Header": ..., "Body": {"RequestParam": {...}, "Action": "login"}};
            // every method below builds the same shape with its own Action and parameters.
            jsonData.put("Header", header);

            requestParam = new JSONObject();
            requestParam.put("UserName", userName);
            requestParam.put("Password", password);
            requestParam.put("PushToken", pushToken);
            body.put("RequestParam", requestParam);
            body.put("Action", "login");
            jsonData.put("Body", body);

            // The body is encoded as UTF-8 explicitly, so names or passwords outside ASCII are
            // sent as UTF-8 bytes.
            httppost.setEntity(new StringEntity(jsonData.toString(), "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);
            // Only status 200 is parsed; any other status shows a toast asking the user to retry
            // later and leaves login false.
            if (response.getStatusLine().getStatusCode() == 200) {
                String rev = EntityUtils.toString(response.getEntity());
                System.out.println(rev);
                JSONObject result = new JSONObject(rev);
                //登陆成功
                if (result.getInt("Result") == 1) {
                    //将用户信息写入数据库
                    DbUtils db = DbUtils.create(context);
                    // Dropping the table before saving keeps at most one User row, which is why
                    // the other methods can treat findFirst as the current user; save recreates
                    // the table.
                    db.dropTable(User.class);
                    User user = new User();
                    user.setUserName(userName);
                    // Each getter throws JSONException if its key is missing; the catch below then
                    // returns false with the table already dropped.
                    user.setUserId(result.getInt("UserId"));
                    user.setUserToken(result.getString("UserToken"));
                    user.setUserState(result.getString("UserState"));
                    user.setBackgroundImageUrls(result.getString("BackgroundImageUrls"));
                    user.setSellerLogoUrl(result.getString("SellerLogoUrl"));
                    user.setSellerName(result.getString("SellerName"));

                    System.out.println(result.getInt("UserId"));
                    db.save(user);

                    login = true;
                } else {
                    // A Result other than 1 goes to dealError, which can also wipe data and start
                    // MainActivity.
                    dealError(context,result);
                }
            } else {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,"网络不稳定，稍后再试",Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (Exception e) {
        }
        // Every exception above is swallowed, so a failed request or an unreadable reply returns
        // false, the same as a rejected login.
        return login;
    }

    /**
     * Reads the stored user's id and token, sends Action logout, and on Result 1 clears local data
     * through MyDbUtils.wipeData before returning true.
     */
    public boolean logout(Context context) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            String url = ConstantValue.url;
            HttpPost httppost = new HttpPost(url);
            JSONObject body = null;
            JSONObject header = null;

            JSONObject requestParam ; // 存放请求参数
            JSONObject jsonData = new JSONObject(); // 存放总参数

            DbUtils db = DbUtils.create(context);
            User user = null;
            try {
                user = db.findFirst(User.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
            int userId = user.getUserId();
            String userToken = user.getUserToken();

            header = Utils.getHeader();
            body = new JSONObject();

            jsonData.put("Header", header);

            requestParam = new JSONObject();
            requestParam.put("UserId", userId);
            requestParam.put("UserToken", userToken);

            body.put("RequestParam", requestParam);
            body.put("Action", "logout");
            jsonData.put("Body", body);

            httppost.setEntity(new StringEntity(jsonData.toString()));
            HttpResponse response = httpclient.execute(httppost);
            System.out.println(jsonData.toString());
            // A non-200 status skips parsing and, unlike login, shows no toast.
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                String rev = EntityUtils.toString(response.getEntity());
                System.out.println(rev);
                JSONObject result = new JSONObject(rev);
                if (result.getInt("Result") == 1) {
                    // Local data is cleared only after the server confirms, so a rejected logout
                    // keeps the stored user.
                    MyDbUtils.wipeData(context);
                    logout = true;
                } else {
                    logout = false;
                    dealError(context, result);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (Exception e) {
        }
        return logout;
    }

    /**
     * Fetches the filter list with Action getAllFilters and returns one Filter per entry of the
     * reply's Filters array, in reply order. The list is empty when no user is stored, when the
     * request fails, or when Result is not 1.
     */
    public static ArrayList<Filter> getAllFilters(Context context) {
        ArrayList<Filter> filters = new ArrayList<Filter>();

        DbUtils db = DbUtils.create(context);
        User user = null;
        try {
            user = db.findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // No stored user after a logout or a wipe: nothing is asked, as when a request fails.
        if (user == null) return filters;
        int userId = user.getUserId();
        String userToken = user.getUserToken();
        try {
            HttpClient httpclient = new DefaultHttpClient();
            String url = ConstantValue.url;
            HttpPost httppost = new HttpPost(url);
            JSONObject body = null;
            JSONObject header = null;
            JSONObject requestParam ; // 存放请求参数
            JSONObject jsonData = new JSONObject(); // 存放总参数
            header = Utils.getHeader();
            body = new JSONObject();
            jsonData.put("Header", header);
            requestParam = new JSONObject();
            requestParam.put("UserId", userId);
            requestParam.put("UserToken", userToken);

            body.put("RequestParam", requestParam);
            body.put("Action", "getAllFilters");
            jsonData.put("Body", body);

            httppost.setEntity(new StringEntity(jsonData.toString()));
            HttpResponse response = httpclient.execute(httppost);
            System.out.println(jsonData.toString());
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                String rev = EntityUtils.toString(response.getEntity());
                System.out.println(rev);
                JSONObject result = new JSONObject(rev);
                if (result.getInt("Result") == 1) {
                    // For example, {"Result":1,"Filters":[{"FilterId":3,"FilterName":"Shoes"}]}
                    // yields one Filter with id 3 and name Shoes.
                    JSONArray array = result.getJSONArray("Filters");
                    for (int i = 0; i < array.length(); i++) {
                        // If an entry lacks a key, the JSONException ends the loop and the filters
                        // parsed before it are still returned.
                        JSONObject item = (JSONObject)array.get(i);
                        Filter filter = new Filter();
                        filter.setFilterId(item.getInt("FilterId"));
                        filter.setFilterName(item.getString("FilterName"));
                        filters.add(filter);
                    }
                } else {
                    dealError(context, result);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (Exception e) {
        }
        return filters;
    }


    /**
     * Requests one page of commodities for a filter and passes start and limit through unchanged;
     * for example, start 20 and limit 10 send "Start":20 and "Limit":10 in RequestParam. The list
     * is empty on the same cases as getAllFilters.
     */
    public static ArrayList<Commodity> getCommodityList(Context context, int filterId, int start, int limit) {
        ArrayList<Commodity> commodities = new ArrayList<Commodity>();

        DbUtils db = DbUtils.create(context);
        User user = null;
        try {
            user = db.findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // As in getAllFilters, no stored user means no request and an empty list.
        if (user == null) return commodities;
        int userId = user.getUserId();
        String userToken = user.getUserToken();
        try {
            HttpClient httpclient = new DefaultHttpClient();
            String url = ConstantValue.url;
            HttpPost httppost = new HttpPost(url);
            JSONObject body = null;
            JSONObject header = null;

            JSONObject requestParam ; // 存放请求参数
            JSONObject jsonData = new JSONObject(); // 存放总参数
            header = Utils.getHeader();
            body = new JSONObject();

            jsonData.put("Header", header);

            requestParam = new JSONObject();
            requestParam.put("UserId", userId);
            requestParam.put("UserToken", userToken);
            requestParam.put("FilterId", filterId);
            requestParam.put("Start", start);
            requestParam.put("Limit", limit);
            body.put("RequestParam", requestParam);
            body.put("Action", "getCommodityList");
            jsonData.put("Body", body);

            httppost.setEntity(new StringEntity(jsonData.toString()));
            HttpResponse response = httpclient.execute(httppost);
            System.out.println(jsonData.toString());

            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == 200) {
                String rev = EntityUtils.toString(response.getEntity());
                System.out.println(rev);
                JSONObject result = new JSONObject(rev);
                if (result.getInt("Result") == 1) {
                    JSONArray array = result.getJSONArray("Commodities");
                    for (int i = 0; i < array.length(); i++) {
                        Commodity commodity = new Commodity();
                        // A missing key in an entry ends the loop through the outer catch, and the
                        // commodities parsed so far are returned.
                        JSONObject item = (JSONObject)array.get(i);
                        // Every field, ids included, is stored as a string, and DetailImageUrls is
                        // kept as the single string the reply holds.
                        commodity.setCommodityId(item.getString("CommodityId"));
                        commodity.setTitle(item.getString("Title"));
                        commodity.setPrice(item.getString("Price"));
                        commodity.setDescription(item.getString("Description"));
                        commodity.setFilterId(item.getString("FilterId"));
                        commodity.setFilterName(item.getString("FilterName"));
                        commodity.setThumbnailUrl(item.getString("ThumbnailUrl"));
                        commodity.setDetailImageUrls(item.getString("DetailImageUrls"));
                        commodities.add(commodity);
                    }
                } else {
                    dealError(context, result);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (Exception e) {
        }
        return commodities;
    }

    /**
     * Fetches messages with Action getMessages, sending start, limit and messageId as given.
     * Android's JSONObject.put removes the key when the value is null, so a null messageId sends
     * no MessageId at all. Returns an empty list on the same cases as the other list methods.
     */
    public static ArrayList<Message> getMessages(Context context, int start, int limit, String messageId) {
        ArrayList<Message> messages = new ArrayList<Message>();

        DbUtils db = DbUtils.create(context);
        User user = null;
        try {
            user = db.findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (user == null) return messages;
        int userId = user.getUserId();
        String userToken = user.getUserToken();
        try {
            HttpClient httpclient = new DefaultHttpClient();
            String url = ConstantValue.url;
            HttpPost httppost = new HttpPost(url);
            JSONObject body = null;
            JSONObject header = null;

            JSONObject requestParam ; // 存放请求参数
            JSONObject jsonData = new JSONObject(); // 存放总参数
            header = Utils.getHeader();
            body = new JSONObject();
            jsonData.put("Header", header);

            requestParam = new JSONObject();
            requestParam.put("UserId", userId);
            requestParam.put("UserToken", userToken);

            requestParam.put("Start", start);
            requestParam.put("Limit", limit);
            requestParam.put("MessageId", messageId);

            body.put("RequestParam", requestParam);
            body.put("Action", "getMessages");
            jsonData.put("Body", body);

            httppost.setEntity(new StringEntity(jsonData.toString()));
            HttpResponse response = httpclient.execute(httppost);
            System.out.println(jsonData.toString());

            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == 200) {
                String rev = EntityUtils.toString(response.getEntity());
                System.out.println(rev);
                JSONObject result = new JSONObject(rev);
                if (result.getInt("Result") == 1) {
                    JSONArray array = result.getJSONArray("Messages");
                    for (int i = 0; i < array.length(); i++) {
                        // Each new Message is also written to the static field, so getMessage
                        // later returns the last one in the reply.
                        message = new Message();
                        JSONObject item = (JSONObject)array.get(i);
                        message.setMessageId(item.getString("MessageId"));
                        message.setTitle(item.getString("Title"));
                        message.setSubtitle(item.getString("Subtitle"));
                        // IsRead is read as an int, unlike the other fields, which are read as
                        // strings.
                        message.setIsRead(item.getInt("IsRead"));
                        message.setReleasedTime(item.getString("ReleasedTime"));
                        message.setSenderName(item.getString("SenderName"));
                        message.setContent(item.getString("Content"));
                        messages.add(message);
                    }
                } else {
                    dealError(context, result);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (Exception e) {
        }

        // Prints how many messages were parsed, which is 0 after any failure.
        System.out.println(messages.size());
        return messages;
    }
    /**
     * Returns the Message left by the most recent getMessages reply that had messages, or null if
     * there has been none.
     */
    public static Message getMessage(){
        return message;
    }

    /**
     * Marks one message as read on the server with Action setMessageRead and returns true when the
     * server answers Result 1.
     */
    public boolean setMessageRead(Context context,String messageId) {
        DbUtils db = DbUtils.create(context);
        User user = null;
        try {
            user = db.findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With no stored user, it returns the current isRead value without sending a request.
        if (user == null) return isRead;
        int userId = user.getUserId();
        String userToken = user.getUserToken();

        try {
            HttpClient httpclient = new DefaultHttpClient();
            String url = ConstantValue.url;
            HttpPost httppost = new HttpPost(url);
            JSONObject body = null;
            JSONObject header = null;

            JSONObject requestParam ; // 存放请求参数
            JSONObject jsonData = new JSONObject(); // 存放总参数
            header = Utils.getHeader();
            body = new JSONObject();

            jsonData.put("Header", header);

            requestParam = new JSONObject();
            requestParam.put("UserId", userId);
            requestParam.put("UserToken", userToken);
            requestParam.put("MessageId",messageId);
            // IsRead is sent as the string "1", while getMessages reads the reply's IsRead as an
            // int.
            requestParam.put("IsRead","1");

            body.put("RequestParam", requestParam);
            body.put("Action", "setMessageRead");
            jsonData.put("Body", body);

            httppost.setEntity(new StringEntity(jsonData.toString()));
            HttpResponse response = httpclient.execute(httppost);
            System.out.println(jsonData.toString());
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                String rev = EntityUtils.toString(response.getEntity());
                System.out.println(rev);
                JSONObject result = new JSONObject(rev);
                if (result.getInt("Result") == 1) {
                    isRead = true;
                } else {
                    dealError(context,result);
                    isRead = false;
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (Exception e) {
        }
        return isRead;
    }

    /**
     * Fetches the ad with Action getAD and always returns a new AD. Its fields are filled only
     * from a Result 1 reply, and any failure leaves the fields not yet set as null.
     */
    public static AD getAD(Context context){
        AD ad = new AD();
        DbUtils db = DbUtils.create(context);
        User user = null;
        try {
            user = db.findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (user == null) return ad;
        int userId = user.getUserId();
        String userToken = user.getUserToken();
        try {
            HttpClient httpclient = new DefaultHttpClient();
            String url = ConstantValue.url;
            HttpPost httppost = new HttpPost(url);
            JSONObject body = null;
            JSONObject header = null;
            JSONObject requestParam ; // 存放请求参数
            JSONObject jsonData = new JSONObject(); // 存放总参数
            header = Utils.getHeader();
            body = new JSONObject();
            jsonData.put("Header", header);

            requestParam = new JSONObject();
            requestParam.put("UserId", userId);
            requestParam.put("UserToken", userToken);

            body.put("RequestParam", requestParam);
            body.put("Action", "getAD");
            jsonData.put("Body", body);

            httppost.setEntity(new StringEntity(jsonData.toString()));
            HttpResponse response = httpclient.execute(httppost);
            System.out.println(jsonData.toString());
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                String rev = EntityUtils.toString(response.getEntity());
                // Unlike the other methods, the reply is not printed; ADDetailContent and
                // ADImageUrl are read from the top level of the reply.
                JSONObject result = new JSONObject(rev);
                if (result.getInt("Result") == 1) {
                    ad.setAdDetailContent(result.getString("ADDetailContent"));
                    ad.setAdImageUrl(result.getString("ADImageUrl"));
                } else {
                    dealError(context, result);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (Exception e) {
        }
        return ad;
    }

    /**
     * Reports a failed reply: it posts ErrorMessage as a long toast on the UI thread, then acts on
     * ErrorCode. Codes 405 and 406 wipe local data and start MainActivity; 401 to 404, and any
     * code not listed, do nothing more. The context must be an Activity for the toast.
     */
    private static void dealError(final Context context,JSONObject result) {
        String errorMessage = null;
        try {
            errorMessage = result.getString("ErrorMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied to a final local so the anonymous Runnable can capture it.
        final String finalErrorMessage = errorMessage;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread posts the toast to the UI thread, so this works even when
                // dealError is called from a background thread.
                Toast.makeText(context, finalErrorMessage, Toast.LENGTH_LONG).show();
            }
        });
        String errorCode = null;
        try {
            errorCode = result.getString("ErrorCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A switch on a String compares with equals, so only the exact text, such as "405",
        // selects a case.
        switch (errorCode) {
            case "405" :

                // Local data is cleared first, and then MainActivity is started from this context.
                MyDbUtils.wipeData(context);
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                break;
            // 406 takes the same path as 405.
            case "406" :
                MyDbUtils.wipeData(context);
                Intent intent1 = new Intent(context, MainActivity.class);
                context.startActivity(intent1);
                break;
            // Codes 401 to 404 are listed but take no action beyond the toast already shown.
            case "401" :
                break;
            case "402" :
                break;
            case "403" :
                break;
            case "404" :
                break;
        }
    }
}
