/*
 * Robolectric test of logging out from the main screen through its confirmation dialog.
 */
package com.custom.liuyang.myapplication;

import android.content.Intent;
import android.view.View;

import com.custom.liuyang.myapplication.db.MyDbUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogoutTest extends AppCase {

    @Test
    public void cancelStaysConfirmEndsTokenWipesUserAndOpensPlainLogin() throws Exception {
        CategoryActivity main = loggedIn();
        click(main, R.id.logout_bt);
        // Cancel leaves everything as it was: no screen started and the user still stored.
        press(dialog("确定登出?"), cn.pedant.SweetAlert.R.id.cancel_button);
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(MyDbUtils.isLogin());

        click(main, R.id.logout_bt);
        // Confirm finishes the main screen, deletes the stored user, makes the server drop its
        // token and opens login without the welcome picture.
        press(dialog("确定登出?"), cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(main.isFinishing());
        Intent intent = started(MainActivity.class);
        assertFalse(MyDbUtils.isLogin());
        assertFalse(server.hasToken(1));
        MainActivity login = launch(MainActivity.class, intent);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.welcome).getVisibility());
    }
}
