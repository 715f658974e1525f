package com.custom.liuyang.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.custom.liuyang.myapplication.entity.ConstantValue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;
import phone.Phone;
import shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app on Robolectric against the shop API stand-in, as the phone does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer(0);
        ConstantValue.url = server.apiUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the app's worker threads finish, as Phone.settle says. */
    protected static void settle() {
        Phone.settle();
    }

    /** Holding the stand-in (synchronized on it), waits until that many of the app's requests wait for it. */
    protected static void awaitHeld(int requests) throws InterruptedException {
        for (int held = 0, tries = 0; held < requests; Thread.sleep(5)) {
            assertTrue("the app's requests did not reach the stand-in", tries++ < 2000);
            held = 0;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement frame : thread.getStackTrace()) {
                    held += thread.getState() == Thread.State.BLOCKED && frame.getClassName().equals(ShopServer.class.getName())
                            && frame.getMethodName().equals("api") ? 1 : 0;
                }
            }
        }
    }

    /** Pulls the list down as a finger does. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Holding the stand-in, pulls to refresh once it holds that many requests, the list's first page among
     * them; the refresh is answered at once (a 404), so its answer reaches the list first.
     */
    protected void pullBeforeFirstPage(SwipeRefreshLayout layout, int held) throws Exception {
        awaitHeld(held);
        ConstantValue.url = server.getBase() + "/missing";
        pull(layout);
        while (layout.isRefreshing() && shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls to the end of the list twice while the stand-in holds what the first scroll asked for. */
    protected void scrollToEndTwiceBeforeAnswer(RecyclerView list) throws InterruptedException {
        synchronized (server) {
            for (int i = 0; i < 2; i++) {
                list.scrollBy(0, -1);
                list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                awaitHeld(1);
            }
        }
        settle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Phone.launch(type, intent);
        settle();
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started, which must be of the given type. */
    protected static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Types into the login form and taps login. */
    protected static void login(MainActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.account_ET)).setText(user);
        ((EditText) login.findViewById(R.id.code_ET)).setText(password);
        click(login, R.id.login_IB);
    }

    /** Launches the app and logs in as the seeded seller on the login screen it opens; the main screen is left unstarted. */
    protected static void logInFromLauncher() {
        launch(CategoryActivity.class);
        login(launch(MainActivity.class, started(MainActivity.class)), "seller", "tea2026");
    }

    /** Launches the app, logs in as the seeded seller and answers the main screen (the ad opened over it is left unstarted). */
    protected CategoryActivity loggedIn() {
        logInFromLauncher();
        CategoryActivity main = launch(CategoryActivity.class, started(CategoryActivity.class));
        started(ADActivity.class);
        return main;
    }

    protected static SweetAlertDialog dialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(title, ((android.widget.TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        return (SweetAlertDialog) dialog;
    }

    protected static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        settle();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
