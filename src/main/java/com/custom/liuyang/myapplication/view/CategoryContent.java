/*
 * Shows a category page: a background image loaded from a URL under a progress toast, plus the
 * category filters fetched over the network and laid out alternately in a left and a right column
 * of CategoryItem views. onCreateView inflates the layout once and caches it, then starts the
 * background fetch in getData and the image load in initView. getData's thread hands its result to
 * the UI thread before it touches any view. The constructor's context is cast to Activity, so it
 * must be one.
 */
package com.custom.liuyang.myapplication.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.custom.liuyang.myapplication.R;
import com.custom.liuyang.myapplication.entity.Filter;
import com.custom.liuyang.myapplication.net.MyHttpUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

import net.steamcrafted.loadtoast.LoadToast;

// 自定义类继承Fragment
@SuppressLint("ValidFragment")
public class CategoryContent extends Fragment {
	/**
	 * Passed on to each CategoryItem so that a tapped category can open its goods list.
	 */
	private FragmentManager fm;
	private Context context;
	ArrayList<Filter> filters = null;

	// 缓存的根View，只创建一次
	private View view = null;

	// 两个线性布局
	private LinearLayout content1, content2;
	private String backgroudUrl;
	// 背景
	private ImageView backGroundPic;

	// 无参放置，不然出错
	public CategoryContent() {
		// Leaves context, fm and the background URL null; only the three-argument constructor sets
		// them.
		this.setArguments(null);
	}

	// 对fragment进行参数设置
	public CategoryContent(Context context, FragmentManager fm,
			String backgroudUrl) {
		this.fm = fm;
		this.context = context;
		this.backgroudUrl = backgroudUrl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void getData() {
		// 开启网络访问线程
		new Thread() {
			public void run() {
				// Runs off the UI thread; the posted Runnable reads filters only after this
				// assignment has finished.
				filters = MyHttpUtils.getAllFilters(context);
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 添加数据，均匀分布在两侧
						for (int i = 0; i < filters.size(); i++) {
							// Even indexes go left with pos 0 and odd ones go right with pos 1, so
							// five filters give three items in content1 and two in content2.
							if (i % 2 == 0) {
								CategoryItem item = new CategoryItem(context,
										filters.get(i), fm, 0);
								item.setName(filters.get(i).getFilterName());
								// 左右不一样
								content1.addView(item);
							} else {
								CategoryItem item = new CategoryItem(context,
										filters.get(i), fm, 1);
								item.setName(filters.get(i).getFilterName());
								content2.addView(item);
							}
						}
					}
				});

			}
		}.start();

	}

	private void initView() {
		BitmapUtils bitmapUtils = new BitmapUtils(context);

		// 设置进度提示的toast
		final LoadToast lt = new LoadToast(context);
		// Moves the toast 300 pixels down from its default position.
		lt.setTranslationY(300);
		lt.setTextColor(Color.GRAY).setBackgroundColor(Color.LTGRAY)
				.setProgressColor(Color.GRAY);
		lt.show();
		bitmapUtils.display(backGroundPic, backgroudUrl,
				new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView bitmapView,
							String uri, Bitmap bitMap,
							BitmapDisplayConfig displayConfig, BitmapLoadFrom loadFrom) {
						lt.success();
						// The loaded bitmap is placed on the target view here, after the toast is
						// marked as a success.
						bitmapView.setImageBitmap(bitMap);

					}

					@Override
					public void onLoadFailed(ImageView bitmapView, String uri,
							Drawable drawable) {
						lt.error();
					}
				});

	}

	// View加载入口
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built once per instance and reused on later calls, so the fetch and the
		// image load run only once. The findViewById calls must come before getData and initView,
		// because both use these fields.
		if (view == null) {
			view = inflater.inflate(R.layout.category_content, container,
					false);

			content1 = (LinearLayout) view.findViewById(R.id.category_content1);
			content2 = (LinearLayout) view.findViewById(R.id.category_content2);
			backGroundPic = (ImageView) view.findViewById(R.id.background_pic);

			// 获取数据，填充界面
			getData();
			initView();
		}

		return view;
	}
}
