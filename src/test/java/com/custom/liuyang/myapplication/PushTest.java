/*
 * Feeds Umeng push messages to the handlers the app set on PushAgent and checks what each extra
 * option does. A message either arrives through the message handler or is tapped through the
 * notification-click handler, and front() decides whether this app or another one is on top.
 * off_line and dead_line clear the login and open the login screen when the app is in front or the
 * notification was tapped. An off_line that arrives in the background only clears the login.
 * open_message opens MessageActivity, and an unknown option changes nothing.
 */
package com.custom.liuyang.myapplication;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.custom.liuyang.myapplication.db.MyDbUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppCase {

    /**
     * Reports a single running task whose top activity belongs to packageName, so code that asks
     * ActivityManager which app is in front sees either this app or another one.
     */
    private static void front(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Top");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Wraps extra, which must itself be a JSON object literal, in a message with a fixed body
     * title and text.
     */
    private static UMessage push(String extra) throws Exception {
        return new UMessage(new JSONObject("{\"body\":{\"title\":\"t\",\"text\":\"x\"},\"extra\":" + extra + "}"));
    }

    /**
     * Hands the message to the message handler as if just received, then settles queued work.
     */
    private static void arrive(String extra) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, push(extra));
        settle();
    }

    /**
     * Hands the message to the click handler's custom action, as when the user taps the
     * notification.
     */
    private static void tap(String extra) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, push(extra));
        settle();
    }

    @Test
    public void offLineInFrontAndDeadLineTappedSendUserToLogin() throws Exception {
        CategoryActivity main = loggedIn();
        front("com.custom.liuyang.myapplication");
        arrive("{\"option\":\"off_line\"}");
        assertFalse(MyDbUtils.isLogin());
        assertEquals("App", started(MainActivity.class).getStringExtra("from"));
        assertTrue(main.isFinishing());
        assertEquals("您的账号在异地登录", ShadowToast.getTextOfLatestToast());

        main = loggedIn();
        front("com.other.app");
        // dead_line tapped while another app is in front still forces logout and the login screen,
        // with the expired-account toast.
        tap("{\"option\":\"dead_line\"}");
        assertFalse(MyDbUtils.isLogin());
        started(MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("您的账号已到期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inBackgroundOffLineOnlyWipesAndUnknownOptionChangesNothing() throws Exception {
        CategoryActivity main = loggedIn();
        front("com.other.app");
        arrive("{\"option\":\"nothing_known\"}");
        assertTrue(MyDbUtils.isLogin());
        arrive("{\"option\":\"off_line\"}");
        assertFalse(MyDbUtils.isLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void openMessageTappedOpensThatMessage() throws Exception {
        loggedIn();
        tap("{\"option\":\"open_message\",\"message_id\":\"105\"}");
        assertEquals("105", started(MessageActivity.class).getStringExtra("messageId"));
    }

    @Test
    public void openMessageArrivedInFrontRefreshesNewsAndOffersIt() throws Exception {
        CategoryActivity main = loggedIn();
        front("com.custom.liuyang.myapplication");
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipe_refresh_widget_news);
        refresh.setRefreshing(true);
        arrive("{\"option\":\"open_message\",\"message_id\":\"107\"}");
        assertFalse(refresh.isRefreshing());
        press(dialog("有新资讯推送"), cn.pedant.SweetAlert.R.id.confirm_button);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("107", started(MessageActivity.class).getStringExtra("messageId"));
    }
}
