/*
 * Exercises the news tab of the main screen: list rows with their read dots, the unread badge,
 * paging when the list is scrolled to its end, pull-to-refresh, the empty notice when the server
 * is down, and opening a message in place. The counts follow the test server's data: a first page
 * of 11 rows with 7 unread, and 13 rows with 9 unread once the next page is in. currentPageNews is
 * 2 for the list and 5 for an open message.
 */
package com.custom.liuyang.myapplication;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

import phone.Phone;

import static com.custom.liuyang.myapplication.GoodsTest.pullToRefresh;
import static com.custom.liuyang.myapplication.GoodsTest.row;
import static com.custom.liuyang.myapplication.GoodsTest.scrollToEnd;
import static com.custom.liuyang.myapplication.GoodsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppCase {

    /**
     * Returns the badge's number as text, or the word hidden when its layout is not shown, so a
     * hidden badge is asserted like any other value; MessageActivityTest imports it too.
     */
    static String badge(CategoryActivity main) {
        return shown(main, R.id.news_amount_layout) ? text(main.getWindow().getDecorView(), R.id.dot_amount) : "hidden";
    }

    @Test
    public void newsListShowsMessagesDotsBadgeAndPages() throws Exception {
        CategoryActivity main = loggedIn();
        click(main, R.id.news_bt);
        RecyclerView list = main.findViewById(R.id.news_list);
        assertEquals(11, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("店长", text(first, R.id.sender));
        assertEquals("2026-12-12 09:00", text(first, R.id.send_time));
        assertEquals("资讯第12期", text(first, R.id.news_item_title));
        assertEquals("本期要点 12", text(first, R.id.news_item_content));
        // Row 0, issue 12, is already read and so shows no dot; row 1 is unread.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.news_dot).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.news_dot).getVisibility());
        assertEquals("7", badge(main));

        // Two end-of-list scrolls before the server answers still add a single page, taking 11
        // rows to 13 and 7 unread to 9; a third scroll finds nothing more.
        scrollToEndTwiceBeforeAnswer(list);
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("9", badge(main));
        scrollToEnd(list);
        assertEquals(13, list.getAdapter().getItemCount());

        // Refreshing reloads from the first page, so the list shrinks back to 11 rows and the
        // badge to 7.
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_widget_news));
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("7", badge(main));
    }

    @Test
    public void pullToRefreshBeforeTheFirstPageKeepsIt() throws Exception {
        logInFromLauncher();
        CategoryActivity main;
        // The launch, the tab switch and two early pulls all run inside synchronized(server) and
        // before settle(); once everything settles, the first page's 11 rows must still be there.
        synchronized (server) {
            main = Phone.launch(CategoryActivity.class, started(CategoryActivity.class));
            main.findViewById(R.id.news_bt).performClick();
            pullBeforeFirstPage((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_widget_news), 2);
        }
        settle();
        assertEquals(11, ((RecyclerView) main.findViewById(R.id.news_list)).getAdapter().getItemCount());
    }

    @Test
    public void noMessagesShowsEmptyNoticeAndHidesBadge() throws Exception {
        CategoryActivity main = loggedIn();
        click(main, R.id.news_bt);
        assertFalse(shown(main, R.id.no_content));
        // With the server stopped, a refresh has nothing to show, so the no-content notice appears
        // and the badge hides.
        server.stop();
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_widget_news));
        assertTrue(shown(main, R.id.no_content));
        assertEquals("hidden", badge(main));
    }

    @Test
    public void tappingMessageMarksItReadAndOpensItsContent() {
        CategoryActivity main = loggedIn();
        click(main, R.id.news_bt);
        RecyclerView list = main.findViewById(R.id.news_list);
        View second = row(list, 1);
        // Tapping unread row 1, issue 11 with id 111, marks only that message read on the server,
        // clears its dot, drops the badge to 6 and opens its detail in the same screen at page 5;
        // back returns to the list at page 2.
        second.performClick();
        settle();
        assertEquals(View.INVISIBLE, second.findViewById(R.id.news_dot).getVisibility());
        assertEquals("6", badge(main));
        assertEquals(5, CategoryActivity.currentPageNews);
        assertEquals("资讯第11期", text(main.getWindow().getDecorView(), R.id.title_text_detail));
        String html = shadowOf((WebView) main.findViewById(R.id.news_neirong)).getLastLoadData().data;
        assertTrue(html.contains("资讯第11期") && html.contains("style=\"width:100%\""));
        assertTrue(server.isRead(1, "111"));
        assertFalse(server.isRead(1, "110"));

        click(main, R.id.back_BT);
        assertEquals(2, CategoryActivity.currentPageNews);
        assertTrue(shown(main, R.id.news_list));
    }
}
