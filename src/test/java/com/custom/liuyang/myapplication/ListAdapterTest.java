/*
 * Robolectric tests of the two list adapters on their own, fed with made-up goods and messages:
 * row counts, how goods pair up in rows and when the footer is shown.
 */
package com.custom.liuyang.myapplication;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.custom.liuyang.myapplication.adapter.GoodListAdapter;
import com.custom.liuyang.myapplication.adapter.NewsListAdapter;
import com.custom.liuyang.myapplication.entity.Commodity;
import com.custom.liuyang.myapplication.entity.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    /**
     * Good i gets the title "good i" and the price "i.00", so rows can be checked by their text.
     */
    private static ArrayList<Commodity> goods(int count) {
        ArrayList<Commodity> goods = new ArrayList<Commodity>();
        for (int i = 0; i < count; i++) {
            Commodity commodity = new Commodity();
            commodity.setTitle("good " + i);
            commodity.setPrice(i + ".00");
            goods.add(commodity);
        }
        return goods;
    }

    private static RecyclerView.ViewHolder bind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        // A fresh FrameLayout serves as parent, and the view type asked for at that position
        // decides whether a goods row or the footer is built.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void goodsRowsHoldTwoEachPlusFooter() {
        // Rows are goods halved and rounded up, plus one footer: 5 goods give 3 + 1 = 4, 23 give
        // 12 + 1 = 13, and no goods still give the footer alone.
        int[][] sizeAndRows = {{0, 1}, {1, 2}, {2, 2}, {4, 3}, {5, 4}, {10, 6}, {23, 13}};
        for (int[] c : sizeAndRows) {
            // getItemCount must work with both other constructor arguments null.
            assertEquals("rows for " + c[0], c[1], new GoodListAdapter(goods(c[0]), null, null).getItemCount());
        }
    }

    @Test
    public void lastRowOfOddCountHidesRightCellAndFooterFollows() {
        GoodListAdapter adapter = new GoodListAdapter(goods(5), null, RuntimeEnvironment.getApplication());
        // With 5 goods, row 1 pairs goods 2 and 3, row 2 shows good 4 with its right cell
        // INVISIBLE, and the footer at position 3 is hidden because 5 goods are short of a page.
        View full = bind(adapter, 1).itemView;
        assertEquals("good 2", ((TextView) full.findViewById(R.id.good_item_title)).getText().toString());
        assertEquals("good 3", ((TextView) full.findViewById(R.id.good_item_title_right)).getText().toString());
        assertEquals(View.VISIBLE, full.findViewById(R.id.good_item_right).getVisibility());
        View last = bind(adapter, 2).itemView;
        assertEquals("good 4", ((TextView) last.findViewById(R.id.good_item_title)).getText().toString());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.good_item_right).getVisibility());
        assertEquals(View.INVISIBLE, bind(adapter, 3).itemView.findViewById(R.id.foot_view).getVisibility());
    }

    @Test
    public void footerShowsOnlyFromAFullPage() {
        GoodListAdapter adapter = new GoodListAdapter(goods(10), null, RuntimeEnvironment.getApplication());
        // Ten goods count as a full page, so the footer at position 5 shows the load-more text; an
        // empty news list still has its footer row, hidden.
        View footer = bind(adapter, 5).itemView;
        assertEquals(View.VISIBLE, footer.findViewById(R.id.foot_view).getVisibility());
        assertEquals("上拉加载更多", ((TextView) footer.findViewById(R.id.load_more)).getText().toString());
        ArrayList<Message> news = new ArrayList<Message>();
        NewsListAdapter newsAdapter = new NewsListAdapter(news, null, RuntimeEnvironment.getApplication());
        assertEquals(1, newsAdapter.getItemCount());
        assertEquals(View.INVISIBLE, bind(newsAdapter, 0).itemView.findViewById(R.id.foot_view).getVisibility());
    }
}
