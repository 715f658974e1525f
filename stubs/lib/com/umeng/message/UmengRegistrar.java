/* Stand-in for the Umeng push SDK (not served): this device's push token, null until PushAgent.enable. */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
                .getString(PushAgent.TOKEN, null);
    }
}
