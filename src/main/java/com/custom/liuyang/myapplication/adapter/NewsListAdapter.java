/*
 * Lists messages in a RecyclerView, one per row, with a footer row at the end. Each row shows the
 * sender, the time, the title and the subtitle, plus a dot that marks unread messages. Tapping a
 * row marks its message read, updates the unread count through the hosting CategoryActivity, and
 * opens a NewsDetail fragment. The footer's views are kept in adapter fields so that setFoot can
 * change them once the footer exists.
 */
package com.custom.liuyang.myapplication.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.liuyang.myapplication.CategoryActivity;
import com.custom.liuyang.myapplication.R;
import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.custom.liuyang.myapplication.entity.Message;
import com.custom.liuyang.myapplication.utils.Utils;
import com.custom.liuyang.myapplication.view.NewsDetail;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * The caller's own list, not a copy; read flags set by taps are written straight into it.
     */
    private List<Message> listItems;

    private RelativeLayout footView;

    private TextView loadMore;

    private Context context;

    private NewsDetail newsDetail;
    private FragmentManager fm;

    public NewsListAdapter(ArrayList<Message> newsitems,FragmentManager fm, Context context) {
        this.listItems = newsitems;
        this.fm = fm;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // One row per message plus the footer; an empty list gives 1, the footer alone.
        return listItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer, so message rows map to list indices 0 through
        // size-1.
        if (position + 1== getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Row position equals list index here, since there is one message per row.
            final Message newsData = listItems.get(position);
            final ImageView dot = ((ItemViewHolder) holder).newsDot;
            ((ItemViewHolder)holder).newsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The flag is written to the list so a later rebind keeps the dot hidden, and
                    // the dot is also hidden at once. The context is cast to CategoryActivity, so
                    // the adapter must be created with that activity as its context.
                    listItems.get(position).setIsRead(1);
                    dot.setVisibility(View.INVISIBLE);
                    //更新底标未读消息数量
                    ((CategoryActivity)context).setDotAmount(listItems);
                    // Opens the detail page as a forward move, with the message title passed along
                    // for display.
                    NewsDetail newsDetail = new NewsDetail(context,newsData);
                    new Utils().openFragment(ConstantValue.PAGE_NEWS_DETAIL, ConstantValue.GO_FORWARD, newsDetail, fm, context, newsData.getTitle(), false);
                }
            });
            ((ItemViewHolder)holder).sender.setText(newsData.getSenderName());
            ((ItemViewHolder)holder).sendTime.setText(newsData.getReleasedTime());
            ((ItemViewHolder)holder).title.setText(newsData.getTitle());
            ((ItemViewHolder)holder).subtitle.setText(newsData.getSubtitle());
            // Only an isRead value of exactly 1 hides the dot; any other value shows it.
            if (newsData.getIsRead() ==1){
                ((ItemViewHolder)holder).newsDot.setVisibility(View.INVISIBLE);
            }else {
                ((ItemViewHolder)holder).newsDot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_ITEM){
            View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, null);
            holder = new ItemViewHolder(myView);
        }else if(viewType == TYPE_FOOTER){
            View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer,null);
            footView = (RelativeLayout) myView.findViewById(R.id.foot_view);
            loadMore = (TextView)myView.findViewById(R.id.load_more);
            // Footer visibility is decided once, when the footer view is inflated, by whether the
            // list has reached PAGE_AMOUNT items.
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
     * Changes the footer's visibility and text; both views are null-checked, so a call made before
     * the footer is created does nothing.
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
     * Looks up the text fields, the unread dot and the clickable row container once per inflated
     * row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView sender;
        public TextView sendTime;
        public TextView title;
        public TextView subtitle;
        public ImageView newsDot;
        public RelativeLayout newsItem;

        public ItemViewHolder(View view) {
            super(view);
            sender = (TextView) view.findViewById(R.id.sender);
            sendTime = (TextView) view.findViewById(R.id.send_time);
            title = (TextView) view.findViewById(R.id.news_item_title);
            subtitle = (TextView) view.findViewById(R.id.news_item_content);
            newsDot = (ImageView) view.findViewById(R.id.news_dot);
            newsItem = (RelativeLayout) view.findViewById(R.id.news_item);
        }
    }


    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);

        }
    }
}
