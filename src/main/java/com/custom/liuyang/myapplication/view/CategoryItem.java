/*
 * Builds one tappable category label from a Filter, using a left or right row layout, and on tap
 * opens the goods list for that filter through Utils.openFragment. The GoodsDisplay fragment is
 * created once in the constructor, and the same instance is opened on every tap.
 */
package com.custom.liuyang.myapplication.view;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.liuyang.myapplication.R;
import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.custom.liuyang.myapplication.entity.Filter;
import com.custom.liuyang.myapplication.utils.Utils;

public class CategoryItem extends LinearLayout {
	private int num;// 类别对应的编号
	private TextView tv;// 类别名字显示
	private String title;// 类别名字
	private LayoutInflater inflater;// 本体的Inflater
	private Context context;// 本体的Context
	private FragmentManager fm;
	private GoodsDisplay goodsDisplay;

	public CategoryItem(Context context, Filter filter, FragmentManager fm,
			int pos) {
		super(context);
		num = filter.getFilterId();
		title = filter.getFilterName();
		this.context = context;
		this.fm = fm;
		//设置对应类别展示的Fragment
		goodsDisplay=new GoodsDisplay(filter, fm, context);
		inflater = LayoutInflater.from(context);
		// pos 0 picks the left layout and any other value picks the right one; both layouts must
		// contain a category_item_name TextView.
		if (pos == 0) {
			inflater.inflate(R.layout.category_item, this);
			tv = (TextView) this.findViewById(R.id.category_item_name);
		} else {
			inflater.inflate(R.layout.category_item_right, this);
			tv = (TextView) this.findViewById(R.id.category_item_name);
		}
		//增加点击事件
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 打开相应类别的商品列表
				new Utils().openFragment(ConstantValue.PAGE_DISPLAY,
						ConstantValue.GO_FORWARD, goodsDisplay, CategoryItem.this.fm, context,
						title,false);
			}
		});
	}

	/**
	 * Changes only the shown text; the title passed on tap keeps the filter name from the
	 * constructor.
	 */
	public void setName(String s) {
		tv.setText(s);
	}
}
