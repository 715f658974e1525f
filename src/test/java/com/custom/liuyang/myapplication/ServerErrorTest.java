/*
 * Checks how the app reacts when the server turns the user away: in one case another login ends
 * the current token, in the other the account's term is over. Both cases show a toast, clear the
 * stored login and start MainActivity.
 */
package com.custom.liuyang.myapplication;

import com.custom.liuyang.myapplication.db.MyDbUtils;
import com.custom.liuyang.myapplication.net.MyHttpUtils;
import com.custom.liuyang.myapplication.view.NewsContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServerErrorTest extends AppCase {

    @Test
    public void tokenEndedByAnotherLoginWipesUserAndOpensLogin() throws Exception {
        CategoryActivity main = loggedIn();
        // A separate login of seller on the test server is expected to end the token the app
        // holds, so the next refresh is rejected. Afterwards each MyHttpUtils call must give an
        // empty list, false or a null URL instead of throwing.
        server.login("seller", "tea2026");
        NewsContent.getInstance().doRefresh(1);
        settle();
        assertEquals("您的账号在异地登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(MyDbUtils.isLogin());
        started(MainActivity.class);

        assertTrue(MyHttpUtils.getAllFilters(main).isEmpty());
        assertTrue(MyHttpUtils.getCommodityList(main, 1, 0, 10).isEmpty());
        assertTrue(MyHttpUtils.getMessages(main, 0, 10, "").isEmpty());
        assertFalse(new MyHttpUtils().setMessageRead(main, "111"));
        assertNull(MyHttpUtils.getAD(main).getAdImageUrl());
    }

    @Test
    public void expiredAccountIsRefusedWipedAndSentToLogin() throws Exception {
        MainActivity login = launch(MainActivity.class);
        login(login, "former", "tea2015");
        assertEquals("您的账号已到期", ShadowToast.getTextOfLatestToast());
        assertFalse(MyDbUtils.isLogin());
        started(MainActivity.class);
        assertFalse(login.isFinishing());
    }
}
