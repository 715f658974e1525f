/*
 * Shows one commodity's detail page: an auto-scrolling picture carousel, the title, the price and
 * an HTML description in a WebView. onCreateView inflates the layout, sizes the carousel and looks
 * up every view before it calls initView. initView reads the Commodity passed to the constructor
 * and fills those views. The no-argument constructor leaves commodity null, so this page needs the
 * two-argument form.
 */
package com.custom.liuyang.myapplication.view;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.custom.liuyang.myapplication.R;
import com.custom.liuyang.myapplication.entity.Commodity;
import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.custom.liuyang.myapplication.utils.Utils;

@SuppressLint("ValidFragment")
public class GoodsDetail extends Fragment {
	private Context context;
	//商品的详细信息实体类
	private Commodity commodity;
	//内容Html的string
	private String content;
	// 商品的图片轮播区
	private InfiniteIndicatorLayout pics;
	// 商品的详细信息区
	private WebView goodDetailContent;
	//商品标题
	private TextView title;
	//商品价格
	private TextView price;

	private SwipeRefreshLayout mSwipeRefreshWidget;
	private RecyclerView mRecyclerView;
	private GridLayoutManager mLayoutManager;
	private int lastVisibleItem;
	private Handler handler;

	public GoodsDetail(Commodity commodity, Context context) {
		this.commodity = commodity;
		this.context = context;
	}

	public GoodsDetail() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void getData() {

	}

	//加载控件
	private void initView() {
		// detailImageUrls is a comma-separated list; an empty string yields a single slide showing
		// the bundled default picture.
		String urls = commodity.getDetailImageUrls();
		if (urls.equals("")) {
			// 动态添加View，实现循环播放
			DefaultSliderView textSliderView = new DefaultSliderView(context);
			textSliderView.image(R.mipmap.default_pic)
					.setScaleType(BaseSliderView.ScaleType.CenterCrop)
					.showImageResForEmpty(R.mipmap.default_pic)
					.showImageResForError(R.mipmap.default_pic);
			pics.addSlider(textSliderView);
		} else {
			// For example "a.jpg,b.jpg" gives two slides, and each falls back to default_pic when
			// its image is empty or fails to load.
			String[] url = urls.split(",");
			// 复制数据
			for (int i = 0; i < url.length; i++) {
				// 动态添加View，实现循环播放
				DefaultSliderView textSliderView = new DefaultSliderView(
						context);
				textSliderView
						.image(url[i])
						.setScaleType(BaseSliderView.ScaleType.CenterCrop)
						.showImageResForEmpty(R.mipmap.default_pic)
						.showImageResForError(R.mipmap.default_pic);
				pics.addSlider(textSliderView);
			}
		}
		// Dots sit centred at the bottom, and the scroll duration factor is set to 5 before auto
		// scroll starts.
		pics.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
		//滚动速度系数
		pics.setScrollDurationFactor(5);
		//轮播
		pics.startAutoScroll();

		content = commodity.getDescription();

		title.setText(commodity.getTitle());
		price.setText(commodity.getPrice());

		//重新调整HTML里面的页面样式
		content = Utils.formatContent(content);
		// The charset goes inside the MIME type and the encoding argument is null, so the HTML is
		// not treated as base64.
		goodDetailContent.loadData(content, "text/html; charset=UTF-8", null);

	}

	//onCreateView加载入口
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.good_detail, container, false);

		// 实例化图片轮播层
		pics = (InfiniteIndicatorLayout) view
				.findViewById(R.id.good_detail_pic);
		ViewGroup.LayoutParams params = pics.getLayoutParams();
		// Integer math keeps a 4:3 box: a device width of 1080 gives 270 * 3 = 810 pixels high,
		// and 1079 gives 269 * 3 = 807.
		params.height = ConstantValue.deviceWidth / 4 * 3;
		pics.setLayoutParams(params);
		// 实例化详细信息层
		goodDetailContent = (WebView) view
				.findViewById(R.id.good_detail_content);
		WebSettings webSettings = goodDetailContent.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		//实例化商品的标题和价格
		title = (TextView) view.findViewById(R.id.detail_title);
		price = (TextView) view.findViewById(R.id.detail_price);

		// initView must run after every findViewById above, because it writes to pics, title,
		// price and goodDetailContent.
		getData();
		initView();
		return view;
	}
}
