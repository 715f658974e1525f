/*
 * Robolectric tests of the login form: the button only works once both fields hold text, a good
 * login stores the user and moves to the main screen, a Chinese user name works, and failed or
 * non-200 answers show toasts and keep the form.
 */
package com.custom.liuyang.myapplication;

import android.widget.EditText;

import com.custom.liuyang.myapplication.db.MyDbUtils;
import com.custom.liuyang.myapplication.entity.ConstantValue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppCase {

    @Test
    public void buttonWaitsForBothFieldsThenLoginOpensMainScreen() throws Exception {
        MainActivity login = launch(MainActivity.class);
        EditText account = login.findViewById(R.id.account_ET);
        EditText code = login.findViewById(R.id.code_ET);
        assertFalse(login.findViewById(R.id.login_IB).isClickable());
        // The disabled look is recorded by its background resource, to check that enabling swaps
        // it.
        int grey = shadowOf(login.findViewById(R.id.login_IB).getBackground()).getCreatedFromResId();
        account.setText("seller");
        assertFalse(login.findViewById(R.id.login_IB).isClickable());
        code.setText("tea2026");
        assertTrue(login.findViewById(R.id.login_IB).isClickable());
        assertNotEquals(grey, shadowOf(login.findViewById(R.id.login_IB).getBackground()).getCreatedFromResId());
        // Emptying the account again disables the button.
        account.setText("");
        assertFalse(login.findViewById(R.id.login_IB).isClickable());

        login(login, "seller", "tea2026");
        assertTrue(MyDbUtils.isLogin());
        started(CategoryActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void chineseUserNameLogsIn() throws Exception {
        // A non-ASCII user name must reach the server intact and log in.
        login(launch(MainActivity.class), "清风店长", "tea2026");
        assertTrue(MyDbUtils.isLogin());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndKeepsForm() throws Exception {
        MainActivity login = launch(MainActivity.class);
        login(login, "seller", "wrong");
        // The toast shows the server's own message text, and no user is stored.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(MyDbUtils.isLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void non200AnswerShowsUnstableNetworkToast() {
        MainActivity login = launch(MainActivity.class);
        // Pointing the API at a missing path makes the server answer with a non-200 status, which
        // gets a fixed toast instead of the server's text.
        ConstantValue.url = server.getBase() + "/missing";
        login(login, "seller", "tea2026");
        assertEquals("网络不稳定，稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
