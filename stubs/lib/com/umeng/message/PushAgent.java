/*
 * Stand-in for the Umeng push SDK (not served): a push agent that talks to no server. enable()
 * gives this device a token once; a driver delivers a push by handing a UMessage to the handlers
 * the app registered here.
 */
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {

    static final String PREFS = "umeng_push";
    static final String TOKEN = "device_token";
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void enable() {
        if (UmengRegistrar.getRegistrationId(context) == null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(TOKEN, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }
}
