/*
 * Robolectric tests of app start: the launcher screen sends a logged-out user to login, where a
 * welcome picture hides after a delay, and the push token is saved when the application is created
 * and then sent with the login.
 */
package com.custom.liuyang.myapplication;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.custom.liuyang.myapplication.db.MyDbUtils;
import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.custom.liuyang.myapplication.utils.ContextUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppCase {

    @Test
    public void launcherSendsLoggedOutUserToLoginWithWelcomeImage() {
        assertTrue(ConstantValue.deviceWidth > 0);
        // The application must have replaced the push library's default message handler with its
        // own.
        assertNotEquals(UmengMessageHandler.class, PushAgent.getInstance(RuntimeEnvironment.getApplication()).getMessageHandler().getClass());
        CategoryActivity category = launch(CategoryActivity.class);
        // A logged-out launch finishes at once and hands off to login, tagged as coming from
        // "Category".
        assertTrue(category.isFinishing());
        Intent intent = started(MainActivity.class);
        assertEquals("Category", intent.getStringExtra("from"));

        MainActivity login = Phone.launch(MainActivity.class, intent);
        assertTrue(shown(login, R.id.welcome));
        // The welcome picture is still up at 1400 ms and has been made INVISIBLE by 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(shown(login, R.id.welcome));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.welcome).getVisibility());
    }

    @Test
    public void pushTokenIsStoredOnceAtStartAndSentWithLogin() {
        ContextUtils app = ContextUtils.getInstance();
        // Neither the empty database nor launching login stores the token; only the application's
        // onCreate does, and a second call keeps the same value.
        assertNull(MyDbUtils.getDeviceToken());
        MainActivity login = launch(MainActivity.class);
        String token = UmengRegistrar.getRegistrationId(app);
        assertNull(MyDbUtils.getDeviceToken());
        app.onCreate();
        app.onCreate();
        assertEquals(token, MyDbUtils.getDeviceToken());
        // saveDeviceToken overwrites; the original is put back so that the login below must carry
        // it to the server.
        MyDbUtils.saveDeviceToken("renewed");
        assertEquals("renewed", MyDbUtils.getDeviceToken());
        MyDbUtils.saveDeviceToken(token);
        login(login, "seller", "tea2026");
        assertEquals(token, server.getPushToken(1));
        assertFalse(token.isEmpty());
    }
}
