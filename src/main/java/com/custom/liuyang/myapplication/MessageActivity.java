/*
 * Shows one message in full. onCreate reads the "messageId" extra. A worker thread then fetches
 * that message through MyHttpUtils.getMessages with arguments 0 and 1, and marks it read through
 * setMessageRead. Back on the UI thread, it shows the title, loads the content formatted by
 * Utils.formatContent into the WebView as UTF-8 HTML, and calls doRefresh(1) on the current
 * NewsContent. The back button just finishes.
 */
package com.custom.liuyang.myapplication;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.custom.liuyang.myapplication.entity.Message;
import com.custom.liuyang.myapplication.net.MyHttpUtils;
import com.custom.liuyang.myapplication.utils.Utils;
import com.custom.liuyang.myapplication.view.NewsContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class MessageActivity extends Activity
{
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.message_back_BT)
	private ImageButton backBT;
	
	/**
	 * 消息标题
	 */
	@ViewInject(R.id.message_title_text)
	private TextView title;
	
	/**
	 * 消息详情
	 */
	@ViewInject(R.id.message_detail)
	private WebView detail;
	
	/**
	 * 消息数据
	 */
	private ArrayList<Message> messages;
	
	/**
	 * 消息实体
	 */
	private Message message;

	private String messageId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		ViewUtils.inject(this);
		messageId = getIntent().getStringExtra("messageId");
		
		new Thread()
		{
			public void run() 
			{
				messages = MyHttpUtils.getMessages(MessageActivity.this,0,1, messageId);
				// Runs after the fetch and before the UI update, so the news refresh below comes
				// after the read mark was sent.
				new MyHttpUtils().setMessageRead(MessageActivity.this, messageId);
				
				runOnUiThread(new Runnable()
				{		
					@Override
					public void run() 
					{
						// Only the first entry is used, so the fetched list must hold at least one
						// message.
						message = messages.get(0);
						title.setText(message.getTitle());
						String content = message.getContent();
						content = Utils.formatContent(content);
						detail.loadData(content, "text/html; charset=UTF-8", null);
						NewsContent.getInstance().doRefresh(1);
					}
				});	
			}
		}.start();
	}
	
	@OnClick(R.id.message_back_BT)
	public void messageBackBTClick(View v)
	{
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
