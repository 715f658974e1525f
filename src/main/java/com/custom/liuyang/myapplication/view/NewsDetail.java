/*
 * Displays one message's HTML body in a WebView and marks that message as read. The constructor
 * copies the id and body from the Message. onCreate sends the read request on a worker thread and
 * returns to the UI thread through the context, which must be an Activity. onCreateView inflates
 * the layout, configures the WebView, and then lets initView format and load the body.
 */
package com.custom.liuyang.myapplication.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.custom.liuyang.myapplication.R;
import com.custom.liuyang.myapplication.entity.Message;
import com.custom.liuyang.myapplication.net.MyHttpUtils;
import com.custom.liuyang.myapplication.utils.Utils;

/**
 * @ClassName: NewsDetail.java
 */
@SuppressLint("ValidFragment")
public class NewsDetail extends Fragment {
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private WebView newsContent;
    private int lastVisibleItem;
    private Handler handler;
    private String newsNum;
    private Context context;

    private String content;

    /**
     * The no-argument constructor leaves newsNum, content and context null.
     */
    public NewsDetail(Context context, Message m) {
        newsNum = m.getMessageId();
        content = m.getContent();
        this.context = context;
    }

    public NewsDetail() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }

    private void getData() {
        new Thread() {
            public void run() {
                // The network call stays off the UI thread, and its result is handed back through
                // runOnUiThread.
                boolean isRead = new MyHttpUtils().setMessageRead(context, newsNum);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRead) {
                        }
                    }
                });
            }
        }.start();
    }

    private void initView() {
        // The formatted text replaces the stored body before it is loaded.
        content = Utils.formatContent(content);
        // 填充HTML内容
        newsContent.loadData(content, "text/html; charset=UTF-8", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_detail, container, false);

        newsContent = (WebView) view.findViewById(R.id.news_neirong);
        WebSettings webSettings = newsContent.getSettings();
        // NARROW_COLUMNS narrows text columns to fit the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Must come after newsContent is found, because initView loads into it.
        initView();
        return view;
    }

}
