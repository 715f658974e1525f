/*
 * Holds the app-wide state set up at process start and routes incoming push messages. On startup
 * it publishes itself as a static singleton, stores the push registration id and screen width, and
 * registers two push handlers. Both handlers call dealPush with a type flag: 0 when a notification
 * message arrives, and 1 when the user clicks a custom-action notification. dealPush reads an
 * "option" key from the message extras. It then either drops the local User table and returns to
 * MainActivity, or opens or announces a message. Other classes reach an application Context
 * through getInstance, which returns null until onCreate has run.
 */
package com.custom.liuyang.myapplication.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.custom.liuyang.myapplication.CategoryActivity;
import com.custom.liuyang.myapplication.MainActivity;
import com.custom.liuyang.myapplication.MessageActivity;
import com.custom.liuyang.myapplication.db.MyDbUtils;
import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.custom.liuyang.myapplication.entity.User;
import com.custom.liuyang.myapplication.view.NewsContent;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextUtils extends Application
{
    /**
     * Static, so helpers such as Utils can get an application Context without one being passed in;
     * it is assigned only in onCreate.
     */
    private static ContextUtils instance;

    public static ContextUtils getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        // The registration id is fetched only when none is stored yet; a null id from the
        // registrar is not saved, so the next launch tries again.
        if (MyDbUtils.getDeviceToken() == null)
        {
            String device_token = UmengRegistrar.getRegistrationId(this);
            if (device_token != null)
            {
                MyDbUtils.saveDeviceToken(device_token);
            }
        }

        //获取手机宽度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The width is stored in ConstantValue.deviceWidth, which Utils' bitmap scaling methods
        // read to size images.
        int width = wm.getDefaultDisplay().getWidth();
        ConstantValue.deviceWidth = width;

        // Only custom-action clicks are routed here, with type 1, so dealPush redirects whether or
        // not the app is in the foreground.
        UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(final Context context, final UMessage msg) {
                dealPush(context, msg, 1);
            }
        };

        // 消息处理器
        UmengMessageHandler messageHandler = new UmengMessageHandler(){
            @Override
            public void dealWithNotificationMessage(final Context context, final UMessage msg) {
                // The super call keeps the default notification display; dealPush is posted to the
                // main looper because it starts activities and shows toasts and dialogs.
                super.dealWithNotificationMessage(context,msg);
                Handler handler=new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dealPush(context, msg, 0);
                    }
                });
            }
        };

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNotificationClickHandler(clickHandler);
    }

    /**
     * 销毁本地数据
     */
    private void wipeData(){
        // Dropping the table removes the stored User rows entirely; a failure is only logged, so
        // dealPush still goes on to redirect.
        DbUtils db = DbUtils.create(this);
        // 删除表
        try {
            db.dropTable(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前应用程序处于前台还是后台，如果在后台返回false
     * @return
     */
    private boolean isFront(){
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Compares the package of the top activity of the most recent task with this app's own
        // package.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if(currentPackageName !=null && currentPackageName.equals(getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * type is 0 when a message arrives and 1 when a notification is clicked. If "option" is
     * missing or unreadable, option stays "", which matches no case, so nothing happens.
     */
    private void dealPush(final Context context, final UMessage msg, int type){
        String option = "";
        final JSONObject extra = new JSONObject(msg.extra);
        try {
            option = extra.getString("option");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (option){
            case "off_line":
                // Data is wiped even when the app is in the background; only the redirect depends
                // on visibility. For example, "off_line" arriving with type 0 while backgrounded
                // drops the table but starts no activity.
                wipeData();
                if (isFront() || type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("from", "App");
                    intent.setClass(instance, MainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
                    // Application context; CategoryActivity is finished afterwards so it is not
                    // left under MainActivity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    CategoryActivity.getInstance().finish();
                    Toast.makeText(context, "您的账号在异地登录", Toast.LENGTH_LONG).show();
                }
                break;
            // Same flow as "off_line"; only the toast text differs.
            case "dead_line":
                wipeData();
                if (isFront() || type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("from", "App");
                    intent.setClass(instance, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    CategoryActivity.getInstance().finish();
                    Toast.makeText(context, "您的账号已到期", Toast.LENGTH_LONG).show();
                }
                break;
            case "open_message":
                String messageId = "";
                try {
                    // A missing message_id leaves "" to be passed on to MessageActivity.
                    messageId = extra.getString("message_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A click opens the message directly. An arrival refreshes the news list and, only
                // when the app is in front, offers the message through a dialog.
                if(type == 1){
                    Intent intent = new Intent();
                    intent.putExtra("messageId", messageId);
                    intent.setClass(instance, MessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else{
                    //刷新新闻列表
                    NewsContent.getInstance().doRefresh(1);

                    if (isFront()) {
                        // The dialog needs an activity window, so it is attached to the current
                        // CategoryActivity instance.
                        SweetAlertDialog alert = new SweetAlertDialog(CategoryActivity.getInstance(), SweetAlertDialog.WARNING_TYPE);
                        alert.setTitleText("有新资讯推送").setCancelText("取消")
                                .setConfirmText("现在查看")
                                .showCancelButton(true).setCanceledOnTouchOutside(true);
                        alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        });
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                String messageId = "";
                                try {
                                    // message_id is re-read from the captured extras when the
                                    // confirm button is tapped.
                                    messageId = extra.getString("message_id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent();
                                intent.putExtra("messageId", messageId);
                                intent.setClass(instance, MessageActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        alert.show();
                    }
                }
                break;
        }
    }

}
