/*
 * Shows a paged list of messages in a RecyclerView, with pull-to-refresh and loading of more pages
 * when the user scrolls to the bottom. onCreate registers the fragment as the static instance and
 * fetches the first page on a worker thread. The result is applied on the UI thread, where the
 * adapter is built and attached to the list that onCreateView set up. doRefresh either refetches
 * from offset zero and replaces the list, or fetches from the current size and appends. canLoad is
 * shared between the scroll listener and each fetch result, and every result also updates the host
 * CategoryActivity's dot count and the empty label.
 */
package com.custom.liuyang.myapplication.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.liuyang.myapplication.CategoryActivity;
import com.custom.liuyang.myapplication.R;
import com.custom.liuyang.myapplication.adapter.NewsListAdapter;
import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.custom.liuyang.myapplication.entity.Message;
import com.custom.liuyang.myapplication.net.MyHttpUtils;

import java.util.ArrayList;

/**
 * @ClassName: NewsContent.java
 */
@SuppressLint("ValidFragment")
public class NewsContent extends Fragment {

    /**
     * Set in onCreate and returned by getInstance, so it holds the most recently created fragment.
     */
    private static NewsContent instance = null;
    private SwipeRefreshLayout refreshWidget;
    private RecyclerView newsList;
    private TextView empty;
    private LinearLayoutManager layoutManager;
    private NewsListAdapter adapter;
    //上拉刷新的状态标志
    private int lastVisibleItem;
    private int firstVisibleItem;
    private Handler handler;
    /**
     * Offset passed to getMessages: zero for a refresh, or the current list size for a load-more.
     */
    private int start = 0;
    private ArrayList<Message> newsItems;
    /**
     * Latest page fetched by doRefresh; setFoot judges from its size whether another page may
     * exist.
     */
    private ArrayList<Message> newsItemsLoad;
    /**
     * True only after a full page arrived; the scroll listener loads more only while it is set.
     */
    private boolean canLoad = false;
    private Context context;
    private FragmentManager fm;

    public NewsContent() {
    }

    /**
     * The context must be the hosting CategoryActivity, because fetch results are cast to Activity
     * and CategoryActivity; the no-argument constructor leaves both fields null.
     */
    public NewsContent(Context c, FragmentManager fm) {
        context = c;
        this.fm = fm;
    }

    public static NewsContent getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        getData();
    }

    private void getData() {
        new Thread() {
            public void run() {
                // Network fetch runs off the UI thread; the views are then touched only inside
                // runOnUiThread.
                newsItems = MyHttpUtils.getMessages(context, start, ConstantValue.PAGE_AMOUNT, null);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new NewsListAdapter(newsItems, fm, context);
                        newsList.setAdapter(adapter);
                        // A full page means more may follow: with a page size of 10, receiving 10
                        // items enables load-more while receiving 7 disables it.
                        if (newsItems.size() >= ConstantValue.PAGE_AMOUNT) {
                            canLoad = true;
                        } else {
                            canLoad = false;
                        }
                        ((CategoryActivity) context).setDotAmount(newsItems);
                        if (newsItems.isEmpty()) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_content, container, false);
        empty = (TextView) view.findViewById(R.id.no_content);
        newsList = (RecyclerView) view.findViewById(R.id.news_list);
        refreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget_news);

        refreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before the first page has arrived there is nothing to refresh; it is on its way.
                if (newsItems == null)
                    refreshWidget.setRefreshing(false);
                else
                    doRefresh(1);
            }
        });

        //创建并设置Adapter
        layoutManager = new LinearLayoutManager(context);
        newsList.setLayoutManager(layoutManager);
        newsList.setHasFixedSize(true);
        newsList.setItemAnimator(new DefaultItemAnimator());
        newsList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the last adapter position visible: with 21
                // items, lastVisibleItem 20 plus 1 equals the count.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {

                    // 显示加载更多
                    if (canLoad) {
                        adapter.setFoot(View.VISIBLE, "加载中...");
                        // One page at a time: the answer sets canLoad again.
                        canLoad = false;
                        doRefresh(2);
                    } else {
                        adapter.setFoot(View.INVISIBLE, "加载中...");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            }
        });
        // A recreated view reuses the existing adapter; it is attached only once newsItems exists,
        // otherwise getData attaches it when the first page lands.
        if (adapter == null)
            adapter = new NewsListAdapter(newsItems, fm, context);
        if (newsItems != null)
            newsList.setAdapter(adapter);
        return view;
    }

    /**
     * Direction 1 reloads from the top and 2 appends the next page; any other value keeps the
     * previous start and still appends.
     */
    public void doRefresh(final int direction) {
        switch (direction) {
            case 1:
                start = 0;
                break;
            case 2:
                // With 20 items shown, the next request starts at offset 20.
                start = newsItems.size();
                break;
        }
        new Thread() {
            public void run() {
                newsItemsLoad = MyHttpUtils.getMessages(context, start, ConstantValue.PAGE_AMOUNT, "");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (direction == 1) {
                            // The list is emptied and refilled in place rather than reassigned, so
                            // the field keeps referring to the same object.
                            newsItems.clear();
                            newsItems.addAll(newsItemsLoad);
                            adapter.notifyDataSetChanged();
                            // Ends the spinner that the swipe gesture started.
                            refreshWidget.setRefreshing(false);
                            setFoot();
                        } else {
                            for (int i = 0; i < newsItemsLoad.size(); i++) {
                                newsItems.add(newsItemsLoad.get(i));
                            }
                            setFoot();
                            adapter.notifyDataSetChanged();
                        }
                        ((CategoryActivity) context).setDotAmount(newsItems);
                        if (newsItems.isEmpty()) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Shows the "pull up to load more" footer and re-enables loading when the latest page was
     * full, and otherwise hides it. It reads newsItemsLoad, so it is meaningful only after a
     * doRefresh result.
     */
    public void setFoot() {
        if (newsItemsLoad.size() >= ConstantValue.PAGE_AMOUNT) {
            adapter.setFoot(View.VISIBLE, "上拉加载更多");
            canLoad = true;
        } else {
            adapter.setFoot(View.INVISIBLE, "上拉加载更多");
            canLoad = false;
        }

    }
}
