/*
 * Walks the category side of the main screen through its page levels, read from the static
 * CategoryActivity.currentPageCategory: 4 for a good's detail, 3 for the goods list and 1 for the
 * category root. Every test but the exit one starts from a good's detail. Each checks that the
 * back button, the back key, recreation or a switch to the news tab lands on the right level, with
 * the matching views, tab icons and fragment back stack.
 */
package com.custom.liuyang.myapplication;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;

import static com.custom.liuyang.myapplication.GoodsTest.openFirstGood;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppCase {

    /**
     * Opens the first good under 茶叶 through the GoodsTest helper and asserts page 4 before handing
     * back the same activity, so callers start two back steps above the root.
     */
    private static CategoryActivity toGoodDetail(CategoryActivity main) {
        openFirstGood(main, "茶叶");
        assertEquals(4, CategoryActivity.currentPageCategory);
        return main;
    }

    @Test
    public void backButtonAndBackKeyStepDetailListCategories() {
        CategoryActivity main = toGoodDetail(loggedIn());
        // The on-screen back button climbs one level only, to the goods list, and leaves one
        // fragment back-stack entry.
        click(main, R.id.back_BT);
        assertEquals(3, CategoryActivity.currentPageCategory);
        assertTrue(shown(main, R.id.good_list) && shown(main, R.id.title_text) && shown(main, R.id.back_BT));
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());

        // The system back key covers the rest of the way: page 1, an empty back stack, logo and
        // logout shown, the title bar hidden, and the activity still running.
        main.onBackPressed();
        settle();
        assertEquals(1, CategoryActivity.currentPageCategory);
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        assertTrue(shown(main, R.id.category_logo) && shown(main, R.id.logout_bt));
        assertFalse(shown(main, R.id.back_BT) || shown(main, R.id.title_text));
        assertFalse(main.isFinishing());
    }

    @Test
    public void rotationOnAGoodRebuildsTheMainScreenAtItsRoot() {
        CategoryActivity main = toGoodDetail(loggedIn());
        // recreate goes through the same destroy-and-rebuild as a rotation, so getInstance must
        // now return the new activity, reset to page 1 with three category entries split across
        // the two columns.
        main.recreate();
        settle();
        CategoryActivity rotated = CategoryActivity.getInstance();
        assertNotSame(main, rotated);
        assertEquals(1, CategoryActivity.currentPageCategory);
        assertEquals(3, ((LinearLayout) rotated.findViewById(R.id.category_content1)).getChildCount()
                + ((LinearLayout) rotated.findViewById(R.id.category_content2)).getChildCount());
        assertTrue(shown(rotated, R.id.category_logo));
    }

    @Test
    public void backOnRootPageAsksBeforeLeaving() {
        CategoryActivity main = loggedIn();
        // Each back press on the root opens the SweetAlert exit question; cancel leaves the
        // activity running and confirm finishes it.
        main.onBackPressed();
        press(dialog("确定退出?"), cn.pedant.SweetAlert.R.id.cancel_button);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        press(dialog("确定退出?"), cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsSwapIconsAndLogoutAndUnwindTheLeftTab() {
        CategoryActivity main = toGoodDetail(loggedIn());
        // From a good's detail, the news tab swaps both tab backgrounds and hides the category
        // container as INVISIBLE rather than GONE, together with logout. It also unwinds the
        // category side to page 1 with an empty back stack, so the category tab later shows the
        // root.
        click(main, R.id.news_bt);
        assertEquals(R.mipmap.news_select, shadowOf(main.findViewById(R.id.news_bt).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.category, shadowOf(main.findViewById(R.id.category_bt).getBackground()).getCreatedFromResId());
        assertTrue(shown(main, R.id.fragment_container_news));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fragment_container_category).getVisibility());
        assertFalse(shown(main, R.id.logout_bt));
        assertEquals(1, CategoryActivity.currentPageCategory);
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());

        click(main, R.id.category_bt);
        assertEquals(R.mipmap.category_select, shadowOf(main.findViewById(R.id.category_bt).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.news, shadowOf(main.findViewById(R.id.news_bt).getBackground()).getCreatedFromResId());
        assertTrue(shown(main, R.id.fragment_container_category) && shown(main, R.id.logout_bt));
    }
}
