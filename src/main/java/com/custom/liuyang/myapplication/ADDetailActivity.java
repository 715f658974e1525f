/*
 * Shows the ad detail in a WebView. initData reads the "content" extra that ADActivity puts in,
 * and initView loads it as a URL, so the two must run in that order.
 */
package com.custom.liuyang.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ADDetailActivity extends Activity
{
	//广告的网页
	@ViewInject(R.id.ad_webview)
	private WebView adWebview;
	
	//广告数据
	private String adData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_detail);
		ViewUtils.inject(this);
		initData();
		initView();
	}
	
	private void initData()
	{
		Intent intent = getIntent();
		adData = intent.getStringExtra("content");
	}
	
	private void initView()
	{
		adWebview.loadUrl(adData);
	}
}
