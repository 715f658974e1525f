package com.custom.liuyang.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.custom.liuyang.myapplication.entity.ConstantValue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import cn.pedant.SweetAlert.SweetAlertDialog;
import phone.Phone;
import shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    /** Launches the app, logs in as the seeded seller and answers the main screen (the ad opened over it is left unstarted). */
    protected CategoryActivity loggedIn() {
        launch(CategoryActivity.class);
        MainActivity login = launch(MainActivity.class, started(MainActivity.class));
        login(login, "seller", "tea2026");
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
