/*
 * Shows a grid of commodities two per row in a RecyclerView, with one extra footer row at the end.
 * getItemCount turns the commodity count into a row count, and getItemViewType marks only the last
 * row as the footer. onCreateViewHolder builds a paired-item row or the footer, and
 * onBindViewHolder fills a row from two neighbouring list entries. Each image opens a GoodsDetail
 * fragment through Utils.openFragment. The footer's views are kept in adapter fields so that
 * setFoot can change its visibility and text after it is built.
 */
package com.custom.liuyang.myapplication.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.liuyang.myapplication.R;
import com.custom.liuyang.myapplication.entity.Commodity;
import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.custom.liuyang.myapplication.utils.Utils;
import com.custom.liuyang.myapplication.view.GoodsDetail;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder picks the layout by
     * them.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * The caller's own list is stored, not a copy; each row reads two entries from it.
     */
    private List<Commodity> listItems;

    /**
     * footView and loadMore are set only when the footer view is inflated, so they stay null until
     * then and point to the newest footer built.
     */
    private RelativeLayout footView;

    private TextView loadMore;

    private Context context;

    private GoodsDetail goodsDetail;
    /**
     * Used by the click handlers to open the detail fragment.
     */
    private FragmentManager fm;

    public GoodListAdapter(ArrayList<Commodity> gooditems, FragmentManager fm, Context context) {
        this.listItems = gooditems;
        this.fm = fm;
        this.context = context;
    }

    // Two commodities per row, plus one footer row
    @Override
    public int getItemCount() {
        // Rounds the commodity count up to whole rows and adds the footer: 5 items give
        // (5-1)/2+1+1 = 4 rows (3 item rows plus the footer), 4 items give 4/2+1 = 3, and an empty
        // list gives 1, the footer alone.
        return listItems.size() % 2 == 1 ? (listItems.size() == 1 ? 2 : (listItems.size() - 1) / 2 + 1 + 1) : listItems.size() / 2 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; every earlier position is a paired-item row.
        if (position + 1== getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Row position p uses list indices 2p (left) and 2p+1 (right): row 2 reads indices 4
            // and 5.
            final Commodity commodityLeft = listItems.get((position + 1) * 2 - 2);
            // The right slot is empty when 2p+1 runs past the list: with 5 items, row 2 has
            // (2+1)*2 = 6 > 5, so it is null.
            final Commodity commodityRight = (position + 1) * 2 > listItems.size() ? null : listItems.get((position + 1) * 2 - 1);
            // A new BitmapUtils is created on each bind; it loads the two thumbnail URLs into the
            // row's image views.
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            ((ItemViewHolder) holder).goodItemIVLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsDetail goodDetail = new GoodsDetail(commodityLeft,context);
                    // Opens the detail page as a forward move, with the commodity title passed
                    // along for display.
                    new Utils().openFragment(ConstantValue.PAGE_GOOD_DETAIL, ConstantValue.GO_FORWARD, goodDetail , fm, context, commodityLeft.getTitle(), false);
                }
            });
            ((ItemViewHolder) holder).goodItemIVRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsDetail goodDetail = new GoodsDetail(commodityRight,context);
                    new Utils().openFragment(ConstantValue.PAGE_GOOD_DETAIL, ConstantValue.GO_FORWARD, goodDetail , fm, context, commodityRight.getTitle(), false);
                }
            });
            // INVISIBLE rather than GONE keeps the empty right half's space, so a lone last item
            // keeps its half-width place.
            if (commodityRight != null) {
                ((ItemViewHolder) holder).titleRight.setText(commodityRight.getTitle());
                ((ItemViewHolder) holder).priceRight.setText(commodityRight.getPrice());
                bitmapUtils.display(((ItemViewHolder) holder).goodItemIVRight, commodityRight.getThumbnailUrl());
                ((ItemViewHolder) holder).rightLayout.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).rightLayout.setVisibility(View.INVISIBLE);
            }
            ((ItemViewHolder) holder).titleLeft.setText(commodityLeft.getTitle());
            ((ItemViewHolder) holder).priceLeft.setText(commodityLeft.getPrice());
            bitmapUtils.display(((ItemViewHolder) holder).goodItemIVLeft, commodityLeft.getThumbnailUrl());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_ITEM){
            // Inflated with no parent, so the row is attached by the RecyclerView itself.
            View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.good_item, null);
            holder = new ItemViewHolder(myView);
        }else if(viewType == TYPE_FOOTER){
            View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer,null);
            footView = (RelativeLayout) myView.findViewById(R.id.foot_view);
            loadMore = (TextView)myView.findViewById(R.id.load_more);
            // The footer starts visible only if the list already holds at least PAGE_AMOUNT items
            // when the footer is created; later changes must go through setFoot.
            if(listItems.size() >= ConstantValue.PAGE_AMOUNT){
                setFoot(View.VISIBLE,"上拉加载更多");
            }else {
                setFoot(View.INVISIBLE,"上拉加载更多");
            }
            holder = new FooterViewHolder(myView);
        }
        return holder;
    }

    /**
     * Safe to call before the footer exists: both views are null-checked, so such a call does
     * nothing.
     */
    public void setFoot(int visibility, String text){
        if (footView != null) {
            footView.setVisibility(visibility);
        }
        if (loadMore != null){
            loadMore.setText(text);
        }
    }

    /**
     * Holds the views for one row with a left and a right commodity, and sizes both images when it
     * is built.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView goodItemIVLeft;
        public TextView titleLeft;
        public TextView priceLeft;
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;
        public TextView titleRight;
        public TextView priceRight;
        public ImageView goodItemIVRight;

        public ItemViewHolder(View view) {
            super(view);
            goodItemIVLeft = (ImageView) view.findViewById(R.id.good_item_iv);
            titleLeft = (TextView) view.findViewById(R.id.good_item_title);
            titleRight = (TextView) view.findViewById(R.id.good_item_title_right);
            priceLeft = (TextView) view.findViewById(R.id.price);
            priceRight = (TextView) view.findViewById(R.id.price_right);
            leftLayout = (LinearLayout) view.findViewById(R.id.good_item_left);
            rightLayout = (LinearLayout) view.findViewById(R.id.good_item_right);
            ViewGroup.LayoutParams params = goodItemIVLeft.getLayoutParams();
            // Each image gets half the device width minus 10, with height three quarters of that
            // in integer steps: a width of 1080 gives 530 wide and 530/4*3 = 132*3 = 396 high.
            params.height = (ConstantValue.deviceWidth / 2 - 10) / 4 * 3;
            params.width = ConstantValue.deviceWidth / 2 - 10;
            goodItemIVLeft.setLayoutParams(params);
            goodItemIVLeft.setPadding(1, 1, 1, 1);
            goodItemIVRight = (ImageView) view.findViewById(R.id.good_item_iv_right);
            // The right image gets the same LayoutParams object as the left, so the two always
            // share one size.
            goodItemIVRight.setLayoutParams(params);
            goodItemIVRight.setPadding(1, 1, 1, 1);
        }
    }

    /**
     * The footer holder keeps no view references; the adapter's footView and loadMore fields hold
     * them instead.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);

        }
    }
}
