/*
 * Robolectric tests of a category's goods list and a good's detail view on the main screen.
 * Helpers find a category by its shown name, open it, read rows and scroll; the tests check
 * paging, refresh, the empty case and detail slides. Each list row holds two goods and a footer
 * row ends the list, so item counts are rows, not goods.
 */
package com.custom.liuyang.myapplication;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends AppCase {

    /** The category of that name on the main screen. */
    static TextView category(CategoryActivity main, String name) {
        // Categories are laid out in two columns, so both are searched in order; the first
        // matching name wins.
        for (int id : new int[]{R.id.category_content1, R.id.category_content2}) {
            LinearLayout column = main.findViewById(id);
            for (int i = 0; i < column.getChildCount(); i++) {
                TextView item = column.getChildAt(i).findViewById(R.id.category_item_name);
                if (item.getText().toString().equals(name)) {
                    return item;
                }
            }
        }
        throw new AssertionError("no category " + name);
    }

    static void openCategory(CategoryActivity main, String name) {
        category(main, name).performClick();
        settle();
    }

    static View row(RecyclerView list, int position) {
        // Only rows already laid out have a view holder; an off-screen position gives null and
        // this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void scrollToEnd(RecyclerView list) {
        // The last position is the footer row; reaching it makes the app load more, as the paging
        // test shows.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    /** Opens the category of that name and taps its first good. */
    static void openFirstGood(CategoryActivity main, String category) {
        openCategory(main, category);
        row((RecyclerView) main.findViewById(R.id.good_list), 0).findViewById(R.id.good_item_iv).performClick();
        settle();
    }

    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        pull(layout);
        settle();
    }

    @Test
    public void goodsListShowsTwoARowLoadsMoreWhilePagesAreFullAndRefreshes() throws Exception {
        CategoryActivity main = loggedIn();
        openCategory(main, "茶叶");
        assertEquals("茶叶", text(main.getWindow().getDecorView(), R.id.title_text));
        assertTrue(shown(main, R.id.title_text) && shown(main, R.id.back_BT));
        assertFalse(shown(main, R.id.logout_bt));
        RecyclerView list = main.findViewById(R.id.good_list);
        // Ten goods make 6 rows, 5 pairs plus the footer; row 0 holds goods 1 and 2 side by side.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("茶叶 1号", text(row(list, 0), R.id.good_item_title));
        assertEquals("茶叶 2号", text(row(list, 0), R.id.good_item_title_right));
        assertEquals("¥29.00", text(row(list, 1), R.id.price));

        // Two scrolls while the first load-more answer is held must add only one page: 20 goods
        // give 10 rows plus the footer, 11.
        scrollToEndTwiceBeforeAnswer(list);
        assertEquals(11, list.getAdapter().getItemCount());
        // The next page is short: 23 goods fill 11 rows and a half row, plus the footer, 13.
        scrollToEnd(list);
        assertEquals(13, list.getAdapter().getItemCount());
        // After a short page no more loading happens, so the count stays at 13.
        scrollToEnd(list);
        assertEquals(13, list.getAdapter().getItemCount());

        // Refresh goes back to the first page alone, 6 rows, and must stop the refresh spinner.
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_widget));
        assertEquals(6, list.getAdapter().getItemCount());
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_widget)).isRefreshing());
    }

    @Test
    public void pullToRefreshBeforeTheFirstPageKeepsIt() throws Exception {
        CategoryActivity main = loggedIn();
        // The server's lock holds the first-page request; the refresh sent meanwhile fails at once
        // against a missing path, and once the lock is released the held page must still fill the
        // list with 6 rows.
        synchronized (server) {
            category(main, "茶叶").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pullBeforeFirstPage((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_widget), 1);
        }
        settle();
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.good_list)).getAdapter().getItemCount());
    }

    @Test
    public void categoryWithoutGoodsShowsEmptyNotice() {
        CategoryActivity main = loggedIn();
        // This category has no goods: only the footer row remains (count 1) and the empty notice
        // is shown.
        openCategory(main, "文具");
        assertTrue(shown(main, R.id.no_content));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.good_list)).getAdapter().getItemCount());
    }

    @Test
    public void goodDetailShowsTitleSlidesPriceAndFullWidthDescription() {
        CategoryActivity main = loggedIn();
        openFirstGood(main, "茶叶");
        assertEquals("茶叶 1号", text(main.getWindow().getDecorView(), R.id.title_text_detail));
        assertTrue(shown(main, R.id.title_text_detail));
        assertEquals("茶叶 1号", text(main.getWindow().getDecorView(), R.id.detail_title));
        assertEquals("¥23.00", text(main.getWindow().getDecorView(), R.id.detail_price));
        // The description is loaded as HTML data; it must carry style="width:100%" and no 50px
        // width.
        String html = shadowOf((WebView) main.findViewById(R.id.good_detail_content)).getLastLoadData().data;
        assertTrue(html.contains("style=\"width:100%\""));
        assertFalse(html.contains("50px"));

        ViewPager pager = ((InfiniteIndicatorLayout) main.findViewById(R.id.good_detail_pic)).getViewPager();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Three seconds of main-looper time are enough for the slider to move from slide 0 to 1 by
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void goodWithoutPicturesGetsOneDefaultSlide() {
        CategoryActivity main = loggedIn();
        openFirstGood(main, "瓷器");
        ViewPager pager = ((InfiniteIndicatorLayout) main.findViewById(R.id.good_detail_pic)).getViewPager();
        assertEquals(1, pager.getAdapter().getCount());
        ImageView slide = (ImageView) pager.getChildAt(0);
        assertEquals(R.mipmap.default_pic, shadowOf(slide.getDrawable()).getCreatedFromResId());
    }
}
