/*
 * Shows a paged list of commodities for one Filter, with pull-to-refresh and load-more at the
 * bottom. onCreate starts the first fetch of PAGE_AMOUNT items from position 0. Its result is
 * posted to the UI thread, where it creates the adapter, toggles the empty notice and attaches the
 * list. doRefresh later fetches again from 0 or appends the next page from start. The shared flag
 * canLoad is set whenever a page comes back full and gates the next load-more. Network work runs
 * on plain threads, and every change to a view or to the list happens in runOnUiThread.
 */
package com.custom.liuyang.myapplication.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.liuyang.myapplication.R;
import com.custom.liuyang.myapplication.adapter.GoodListAdapter;
import com.custom.liuyang.myapplication.entity.Commodity;
import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.custom.liuyang.myapplication.entity.Filter;
import com.custom.liuyang.myapplication.net.MyHttpUtils;

import java.util.ArrayList;

// 自定义类继承Fragment
@SuppressLint("ValidFragment")
public class GoodsDisplay extends Fragment {

	// 上下文
	private Context context;

	private Filter filter = null;

	// 商品列表
	private RecyclerView goodList;

	// 当前加载的起始位置
	private int start = 0;
	// 判断是上拉加载更多
	private boolean isShowFoot = false;

	// 线性管理器
	private LinearLayoutManager layoutManager;

	// 可见的第一项和最后一项
	private int firstVisibleItem;
	/**
	 * Updated on every scroll; compared with the adapter's item count to tell when the bottom row
	 * is showing.
	 */
	private int lastVisibleItem;

	// 刷新
	private SwipeRefreshLayout refreshWidget;
	/**
	 * goodItems is the list handed to the adapter and stays null until the first fetch returns;
	 * goodItemsLoad holds the latest page before it is merged in.
	 */
	private ArrayList<Commodity> goodItems, goodItemsLoad;

	// 适配器
	private GoodListAdapter adapter = null;
	// Fragment管理器，传递给适配器
	private FragmentManager fm;

	// 判断，能否加载更多
	private boolean canLoad = false;

	//没有内容
	private TextView empty;

	private TextView loading;
	

	public GoodsDisplay() {
	}

	public GoodsDisplay(Filter filter, FragmentManager fm, Context context) {
		this.filter = filter;
		this.fm = fm;
		this.context = context;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fetch starts before onCreateView runs, and its UI callback uses empty and goodList,
		// which onCreateView sets.
		getData();
	}

	private void getData() {
		// 开启线程，访问网络
		new Thread() {

			public void run() {
				goodItems = MyHttpUtils.getCommodityList(context,
						filter.getFilterId(), start, ConstantValue.PAGE_AMOUNT);
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter = new GoodListAdapter(goodItems, fm, context);
						if(goodItems.isEmpty())
							empty.setVisibility(View.VISIBLE);
						else
							empty.setVisibility(View.INVISIBLE);
						// canLoad becomes true only when the page came back full: with a page size
						// of 20, 20 items allow a load-more and 19 end paging.
						goodList.setAdapter(adapter);
						// 检测加载更多
						if (goodItems.size() >= ConstantValue.PAGE_AMOUNT)
							canLoad = true;
						else
							canLoad = false;
					}
				});

			}
		}.start();

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView;
		contentView = inflater.inflate(R.layout.goods_display, container,
				false);
		//没有内容
		empty=(TextView) contentView.findViewById(R.id.no_content);
		// 商品列表
		goodList = (RecyclerView) contentView.findViewById(R.id.good_list);
		// 刷新
		refreshWidget = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_refresh_widget);
		// 刷新监听
		refreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 刷新加载数据
				lastVisibleItem = 1;
				// Before the first page has arrived there is nothing to refresh; it is on its way.
				if (goodItems == null)
					refreshWidget.setRefreshing(false);
				else
					doRefresh(1);

			}
		});
		layoutManager = new LinearLayoutManager(context);
		goodList.setLayoutManager(layoutManager);
		goodList.setHasFixedSize(true);
		goodList.setItemAnimator(new DefaultItemAnimator());
		// 滑动到底部的监听
		goodList.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				System.out.println(adapter.getItemCount() + "uuuuuuuuuuuuuuu"
						+ lastVisibleItem);
				// Fires only when scrolling stops with the last adapter position visible, e.g.
				// lastVisibleItem 20 with 21 items.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 1 == adapter.getItemCount()) {
					if (canLoad) {
						adapter.setFoot(View.VISIBLE, "加载中...");
						// One page at a time: the answer sets canLoad again.
						canLoad = false;
						// 载入更多
						doRefresh(2);
					} else {
						// With nothing more to fetch, the footer is hidden instead.
						adapter.setFoot(View.INVISIBLE, "加载中...");
					}
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = layoutManager
						.findLastVisibleItemPosition();
				firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
			}
		});
		// When the view is rebuilt after the data has arrived, the existing adapter is attached
		// again. While goodItems is still null the list stays without an adapter, and getData's
		// callback attaches one.
		if (adapter == null)
			adapter = new GoodListAdapter(goodItems, fm, context);
		if (goodItems != null)
			goodList.setAdapter(adapter);
		return contentView;
	}

	// 刷新的发起函数,1为刷新,2为加载更多,里面开启网络线程
	public void doRefresh(final int direction) {
		// start is the offset sent to the server: refresh resets it to 0 and load-more uses the
		// current count, so 20 loaded items fetch from 20. Any other direction keeps the previous
		// start and appends like a load-more.
		switch (direction) {
		case 1:
			start = 0;
			break;
		case 2:
			start = goodItems.size();
			break;
		}
		// 刷新
		new Thread() {

			public void run() {
				goodItemsLoad = MyHttpUtils.getCommodityList(context,
						filter.getFilterId(), start, ConstantValue.PAGE_AMOUNT);
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Refresh clears and refills goodItems instead of replacing the reference,
						// then notifies the adapter and stops the spinner.
						if (direction == 1) {
							goodItems.clear();
							goodItems.addAll(goodItemsLoad);
							// 检测加载更多
							if (goodItemsLoad.size() >= ConstantValue.PAGE_AMOUNT) {
								adapter.setFoot(View.VISIBLE, "上拉加载更多");
								canLoad = true;
							} else {
								adapter.setFoot(View.INVISIBLE, "上拉加载更多");
								canLoad = false;
							}
							adapter.notifyDataSetChanged();
							refreshWidget.setRefreshing(false);
						} else {
							for (int i = 0; i < goodItemsLoad.size(); i++) {
								goodItems.add(goodItemsLoad.get(i));
							}
							// 检测加载更多
							if (goodItemsLoad.size() >= ConstantValue.PAGE_AMOUNT) {
								adapter.setFoot(View.VISIBLE, "上拉加载更多");
								canLoad = true;
							} else {
								adapter.setFoot(View.INVISIBLE, "上拉加载更多");
								canLoad = false;
							}
							adapter.notifyDataSetChanged();

						}
						// The empty notice is checked again after either branch, so a refresh that
						// returns nothing shows it.
						if(goodItems.isEmpty())
							empty.setVisibility(View.VISIBLE);
						else
							empty.setVisibility(View.INVISIBLE);
						
					}
				});
			}
		}.start();

	}
}
