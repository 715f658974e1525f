/*
 * This is the main screen after login, with two tabs, each in its own container: a category
 * fragment and a news fragment. Both fragments are added at once and switched by visibility. The
 * static fields currentType, currentPageCategory and currentPageNews record the active tab and the
 * page shown in each tab. backFunction, setTile and onBackPressed all read these fields to decide
 * what to do. onCreate checks the stored login: without one it hands over to MainActivity,
 * otherwise it loads the stored seller data, builds both fragments and opens the ad screen on top.
 */
package com.custom.liuyang.myapplication;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.custom.liuyang.myapplication.db.MyDbUtils;
import com.custom.liuyang.myapplication.entity.ConstantValue;
import com.custom.liuyang.myapplication.entity.Message;
import com.custom.liuyang.myapplication.entity.User;
import com.custom.liuyang.myapplication.net.MyHttpUtils;
import com.custom.liuyang.myapplication.utils.Utils;
import com.custom.liuyang.myapplication.view.CategoryContent;
import com.custom.liuyang.myapplication.view.CategoryItem;
import com.custom.liuyang.myapplication.view.NewsContent;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.PushAgent;

import java.util.List;

public class CategoryActivity extends Activity
{

	/**
	 * 当前的页面： 页面：1 代表分类首页，2代表消息首页 ；3代表书籍简单封面页面，4代表小说简介页面，5代表消息内容页面 类型：1代表
	 * 首页（分类）；2代表新闻
	 */
	public static int currentPageCategory;
	/**
	 * Page shown in the news tab; init sets it to ConstantValue.PAGE_NEWS.
	 */
	public static int currentPageNews;
	/**
	 * Active tab, ConstantValue.CATEGORY or ConstantValue.NEWS; init sets CATEGORY, and
	 * backFunction and onBackPressed branch on it.
	 */
	public static int currentType;

	/**
	 * Fragment管理器
	 */
	private FragmentManager fm;

	/**
	 * 首页Fragment
	 */
	private CategoryContent categoryContent;

	/**
	 * 新闻页面Fragment
	 */
	private NewsContent newsContent;

	/**
	 * 主页面
	 */
	private CategoryItem categoryItem;

	/**
	 * 账户退出按钮
	 */
	@ViewInject(R.id.logout_bt)
	private TextView logoutBt;

	/**
	 * 信息未读标志
	 */
	@ViewInject(R.id.dot_amount)
	private TextView dotAmount;

	/**
	 * 信息未读背景
	 */
	@ViewInject(R.id.news_amount_layout)
	private RelativeLayout newsAmount;

	/**
	 * 书籍页面Fragment
	 */
	@ViewInject(R.id.fragment_container_category)
	private RelativeLayout containerCategory;

	/**
	 * 新闻页面Fragment
	 */
	@ViewInject(R.id.fragment_container_news)
	private RelativeLayout containerNews;

	/**
	 * 页面Title文字
	 */
	@ViewInject(R.id.title_text_detail)
	private TextView titleTextDetail;

	/**
	 * 首页Title文字
	 */
	@ViewInject(R.id.title_text)
	private TextView titleText;

	/**
	 * 页面Title图片
	 */
	@ViewInject(R.id.category_logo)
	private ImageView titleImage;

	/**
	 * 返回键
	 */
	@ViewInject(R.id.back_BT)
	private ImageButton goBackBT;

	/**
	 * 书籍分类按钮
	 */
	@ViewInject(R.id.category_bt)
	private ImageButton categoryBT;

	/**
	 * 消息列表按钮
	 */
	@ViewInject(R.id.news_bt)
	private ImageButton newsBT;

	/**
	 * 第一页的内容容器
	 */
	@ViewInject(R.id.category_content1)
	private LinearLayout categoryContent1;

	/**
	 * 第二页内容容器
	 */
	@ViewInject(R.id.category_content2)
	private LinearLayout categoryContent2;

	/**
	 * Assigned in onCreate, so getInstance returns null until an instance has been created.
	 */
	private static CategoryActivity instance;

	public static CategoryActivity getInstance()
	{
		return instance;
	}

	/**
	 * Seller data that getData copies from the stored user and init then uses for the logo and the
	 * category background, so getData must run first.
	 */
	private String backGroundUrl;
	private String logoUrl;
	private String sellerName;
	private Utils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The fragments are made anew below with what they need, so none is restored from a saved state.
		super.onCreate(null);
		setContentView(R.layout.category);
		ViewUtils.inject(this);
		instance = this;

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		try
		{
			// Without a logged-in user, the login screen opens with "from" set to "Category",
			// which makes MainActivity show its welcome image for 1500 ms.
			if (!MyDbUtils.isLogin())
			{
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("from", "Category");
				startActivity(intent);
				finish();
			}
			else
			{
				getData();
				init();
				// Started last, so the ad screen opens above this one once the fragments are in
				// place.
				startActivity(new Intent(this, ADActivity.class));
			}
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}

		// Runs on both paths; the back key stays hidden until setTile is called with visible set
		// to 1.
		goBackBT.setVisibility(View.INVISIBLE);
	}

	private void getData()
	{
		DbUtils db = DbUtils.create(this);

		User user = null;
		try
		{
			// Takes the first stored User row; on a database error user stays null.
			user = db.findFirst(User.class);
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}

		backGroundUrl = user.getBackgroundImageUrls();
		logoUrl = user.getSellerLogoUrl();
		sellerName = user.getSellerName();
	}

	private void init()
	{
		utils = new Utils();
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(titleImage, logoUrl);

		// One transaction adds each fragment to its own container. Both stay attached, so
		// switching tabs only changes container visibility.
		fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		categoryContent = new CategoryContent(this, fm, backGroundUrl);
		newsContent = new NewsContent(this, fm);

		transaction.add(R.id.fragment_container_category, categoryContent);
		transaction.add(R.id.fragment_container_news, newsContent);

		transaction.commit();

		// Start state: the category tab is on its first page and the news tab is on its list page.
		currentPageCategory = ConstantValue.PAGE_CATEGORY;
		currentPageNews = ConstantValue.PAGE_NEWS;
		currentType = ConstantValue.CATEGORY;

		// 返回键
		goBackBT.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				backFunction();
			}
		});
	}

	/**
	 * Steps back one page in the active tab. In the category tab, PAGE_DISPLAY returns to
	 * PAGE_CATEGORY and PAGE_GOOD_DETAIL returns to PAGE_DISPLAY. In the news tab, only
	 * PAGE_NEWS_DETAIL returns to PAGE_NEWS. On any other page nothing happens.
	 */
	public void backFunction()
	{
		if (currentType == ConstantValue.CATEGORY)
		{
			switch (currentPageCategory)
			{
			case ConstantValue.PAGE_DISPLAY:
				utils.openFragment(ConstantValue.PAGE_CATEGORY, ConstantValue.GO_BACK, null, fm, this, "", true);
				break;
			case ConstantValue.PAGE_GOOD_DETAIL:
				utils.openFragment(ConstantValue.PAGE_DISPLAY, ConstantValue.GO_BACK, null, fm, this, "", false);
				break;
			default:
				break;
			}
		}
		else if (currentPageNews == ConstantValue.PAGE_NEWS_DETAIL)
		{
			utils.openFragment(ConstantValue.PAGE_NEWS, ConstantValue.GO_BACK, null, fm, this, "", false);
		}
	}

	/**
	 * Asks for confirmation first. On confirm, the server logout runs on a worker thread while the
	 * login screen opens at once with "from" set to "logout" and this activity finishes, so the
	 * switch does not wait for the network call.
	 */
	@OnClick(R.id.logout_bt)
	public void logoutBtClick(View v)
	{
		SweetAlertDialog alert = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
		alert.setTitleText("确定登出?");
		alert.setCancelText("取消");
		alert.setConfirmText("确定");
		alert.showCancelButton(true);
		alert.setCanceledOnTouchOutside(true);
		
		alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sDialog)
			{
				sDialog.cancel();
			}
		});
		
		alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				new Thread()
				{
					public void run()
					{
						MyHttpUtils httpUtils = new MyHttpUtils();
						httpUtils.logout(CategoryActivity.this);
					};
				}.start();
			
				sweetAlertDialog.dismiss();
				
				Intent intent = new Intent(CategoryActivity.this,MainActivity.class);
				intent.putExtra("from", "logout");
				CategoryActivity.this.startActivity(intent);
				
				CategoryActivity.this.finish();
			}
		});
		
		alert.show();
	}

	@OnClick(R.id.category_bt)
	public void categoryBtClick(View v)
	{
		categoryBT.setBackgroundResource(R.mipmap.category_select);
		newsBT.setBackgroundResource(R.mipmap.news);
		switchContent(ConstantValue.CATEGORY);
	}

	@OnClick(R.id.news_bt)
	public void newsBtClick(View v)
	{
		categoryBT.setBackgroundResource(R.mipmap.category);
		newsBT.setBackgroundResource(R.mipmap.news_select);
		switchContent(ConstantValue.NEWS);
	}

	/**
	 * 切换首页内容
	 */
	public void switchContent(int type)
	{
		// Each backFunction call asks for one step back in the tab that currentType names. A call
		// on a top page does nothing, so the repeated calls only lead toward that tab's top page.
		// The logout button is shown only on the category tab.
		switch (type)
		{
		case ConstantValue.CATEGORY:
			containerCategory.setVisibility(View.VISIBLE);
			containerNews.setVisibility(View.INVISIBLE);
			backFunction();
			backFunction();
			backFunction();
			setLogoutBt(true);
			break;
		case ConstantValue.NEWS:
			containerNews.setVisibility(View.VISIBLE);
			containerCategory.setVisibility(View.INVISIBLE);
			backFunction();
			backFunction();
			setLogoutBt(false);
			break;
		}
	}

	/**
	 * 设置Title显示内容
	 * 
	 * @param text
	 *            显示的文字
	 * @param visible
	 *            0 隐藏返回键和文字，显示图片；1 显示返回键和文字
	 * @param type
	 *            1 使用titleTextDetail，其他使用titleText
	 */
	public void setTile(String text, int visible, int type)
	{
		// Both fades last 300 ms. With visible 0, the back key fades out only when neither tab is
		// on its top page; then both title texts are hidden and the logo is shown. With visible 1,
		// the back key fades in and the title view chosen by type is shown, keeping its old text
		// when text is empty; text must not be null here. Any other value changes nothing.
		final AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
		alphaAnim.setDuration(300);
		AlphaAnimation alphaAnimDisapear = new AlphaAnimation(1f, 0f);
		alphaAnimDisapear.setDuration(300);

		switch (visible)
		{
		case 0:
			if (currentPageCategory == ConstantValue.PAGE_CATEGORY || currentPageNews == ConstantValue.PAGE_NEWS)
			{
			}
			else
			{
				goBackBT.startAnimation(alphaAnimDisapear);
			}

			goBackBT.setVisibility(View.INVISIBLE);
			titleText.setVisibility(View.INVISIBLE);
			titleTextDetail.setVisibility(View.INVISIBLE);
			titleImage.setVisibility(View.VISIBLE);
			break;

		case 1:
			goBackBT.startAnimation(alphaAnim);

			goBackBT.setVisibility(View.VISIBLE);
			if (type == 1)
			{
				titleText.setVisibility(View.INVISIBLE);
				if (!text.equals(""))
					titleTextDetail.setText(text);
				titleTextDetail.setVisibility(View.VISIBLE);
			}
			else
			{
				if (!text.equals(""))
					titleText.setText(text);
				titleText.setVisibility(View.VISIBLE);
				titleTextDetail.setVisibility(View.INVISIBLE);
			}
			titleImage.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Checked on every resume: if the stored login is gone, the login screen is opened, but unlike
	 * onCreate this activity is not finished.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		try
		{
			if(!MyDbUtils.isLogin())
			{
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		// On a tab's top page, back asks for confirmation, and confirming runs the default
		// Activity back handling, which finishes the activity. On deeper pages, back steps one
		// page back via backFunction instead.
		if((currentType == ConstantValue.CATEGORY && currentPageCategory == ConstantValue.PAGE_CATEGORY)
				|| (currentType == ConstantValue.NEWS && currentPageNews == ConstantValue.PAGE_NEWS))
		{
			SweetAlertDialog alert = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
			alert.setTitleText("确定退出?");
			alert.setCancelText("取消");
			alert.setConfirmText("确定");
			alert.showCancelButton(true);
			alert.setCanceledOnTouchOutside(true);
			
			alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
			{
				@Override
				public void onClick(SweetAlertDialog sDialog)
				{
					sDialog.cancel();
				}
			});
			
			alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
			{
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog)
				{
					CategoryActivity.super.onBackPressed();
				}
			});
			
			alert.show();
		}
		else
		{
			backFunction();
		}
	}
	
	/**
	 * Counts messages whose isRead is 0 as unread; for example, flags 0, 1, 0 give "2". With no
	 * unread messages the badge is hidden. dataList must not be null.
	 */
	public void setDotAmount(List<Message> dataList)
	{
		int amount = 0;
		for (int i = 0; i < dataList.size(); i++)
		{
			if (dataList.get(i).getIsRead() == 0)
			{
				amount++;
			}
		}

		if (amount == 0)
		{
			newsAmount.setVisibility(View.INVISIBLE);
		}
		else
		{
			newsAmount.setVisibility(View.VISIBLE);
			dotAmount.setText(amount + "");
		}
	}
	
	public void setLogoutBt(boolean isShowLogout)
	{
		if(isShowLogout)
			logoutBt.setVisibility(View.VISIBLE);
		else
			logoutBt.setVisibility(View.INVISIBLE);
	}
}
