/*
 * Shows an ad screen. A worker thread fetches the ad through MyHttpUtils.getAD, and if one comes
 * back its image is loaded into the image view on the UI thread. One button just closes the
 * screen. The other opens ADDetailActivity with the ad's detail content in the "content" extra and
 * then closes. The ad field is written by the worker thread and read by that click handler.
 */
package com.custom.liuyang.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.custom.liuyang.myapplication.entity.AD;
import com.custom.liuyang.myapplication.net.MyHttpUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ADActivity extends Activity
{
	@ViewInject(R.id.ad_image)
	private ImageView AdImage;

	@ViewInject(R.id.AD_open)
	private ImageButton ADopen;

	@ViewInject(R.id.AD_pass)
	private ImageButton ADpass;
	
	/**
	 * Set by the worker thread in initData; it stays null when getAD returns nothing, and the open
	 * button checks for that.
	 */
	private AD ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		ViewUtils.inject(this);
		
		initData();
		initView();
	}
	
	private void initData()
	{
		new Thread()
		{
			public void run()
			{
				ad = MyHttpUtils.getAD(ADActivity.this);
		
				if(ad != null)
				{
					// Views may only be touched on the UI thread, so the image load is posted back
					// there.
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							BitmapUtils bitmapUtils = new BitmapUtils(ADActivity.this);
							bitmapUtils.display(AdImage, ad.getAdImageUrl());
						}
					});
				}
			}
		}.start();
	}
	
	private void initView()
	{
		//跳过广告
		ADpass.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ADActivity.this.finish();
			}
		});
		
		//查看详情
		ADopen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Until the ad has arrived there is nothing to open.
				if (ad == null)
					return;
				Intent intent = new Intent(ADActivity.this, ADDetailActivity.class);
				intent.putExtra("content", ad.getAdDetailContent());
				ADActivity.this.startActivity(intent);
				// Finishing here means pressing back on the detail page skips the ad screen.
				ADActivity.this.finish();
			}
		});
	}
}
