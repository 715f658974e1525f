/*
 * Robolectric tests of the main screen after login: logo, category columns, background picture,
 * the load notice's success and failure texts, and the login check the screen makes on resume. The
 * texts helper gathers every shown text in a view tree so those notices can be found.
 */
package com.custom.liuyang.myapplication;

import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.liuyang.myapplication.db.MyDbUtils;
import com.custom.liuyang.myapplication.entity.User;
import com.lidroid.xutils.DbUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppCase {

    @Test
    public void showsLogoFiltersInTwoColumnsAndBackground() {
        CategoryActivity main = loggedIn();
        assertNotNull(((ImageView) main.findViewById(R.id.category_logo)).getDrawable());
        // The three seeded categories end up two in the first column and one in the second.
        assertEquals(List.of("茶叶", "文具"), names(main.findViewById(R.id.category_content1)));
        assertEquals(List.of("瓷器"), names(main.findViewById(R.id.category_content2)));
        assertNotNull(((ImageView) main.findViewById(R.id.background_pic)).getDrawable());
        // The loading notice is found as text in the visible view tree and must end with the
        // success text.
        assertTrue(texts(main.getWindow().getDecorView()).contains("✓ 加载完成"));
        assertFalse(shown(main, R.id.back_BT));
    }

    @Test
    public void backgroundThatFailsEndsLoadToastInError() {
        logInFromLauncher();
        // With the server stopped before the main screen opens, its background load fails, the
        // notice ends in the failure text and no category is added.
        server.stop();
        CategoryActivity main = launch(CategoryActivity.class, started(CategoryActivity.class));
        assertTrue(texts(main.getWindow().getDecorView()).contains("✗ 加载失败"));
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.category_content1)).getChildCount());
    }

    @Test
    public void resumeOpensLoginOnceUserRowIsGone() throws Exception {
        CategoryActivity main = loggedIn();
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        // A resume with the user row present starts nothing; once the User table is dropped, the
        // next resume must open login.
        phone.callActivityOnPause(main);
        phone.callActivityOnResume(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        DbUtils.create(main).dropTable(User.class);
        assertFalse(MyDbUtils.isLogin());
        phone.callActivityOnPause(main);
        phone.callActivityOnResume(main);
        started(MainActivity.class);
    }

    private static List<String> names(LinearLayout column) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < column.getChildCount(); i++) {
            names.add(((TextView) column.getChildAt(i).findViewById(R.id.category_item_name)).getText().toString());
        }
        return names;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // An invisible or gone view hides its whole subtree, so its own text and its children's
        // are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // TextView subclasses such as buttons count as text too.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
