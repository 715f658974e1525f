/*
 * This is the login screen. Text watchers copy each field's text into userNameText and codeText
 * and then rerun setButtonState, which makes the login button clickable only when both fields are
 * non-empty. A click reads the stored device token and calls MyHttpUtils.login on a worker thread
 * with the two field texts; on success it opens CategoryActivity and closes itself. When opened
 * with "from" set to "Category", a welcome image covers the form for 1500 ms.
 */
package com.custom.liuyang.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.custom.liuyang.myapplication.db.MyDbUtils;
import com.custom.liuyang.myapplication.net.MyHttpUtils;
import com.custom.liuyang.myapplication.view.CategoryContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.PushAgent;

public class MainActivity extends Activity
{
	/**
	 * 账号
	 */
	@ViewInject(R.id.account_ET)
	private EditText userNameET;

	/**
	 * 密码
	 */
	@ViewInject(R.id.code_ET)
	private EditText codeET;

	/**
	 * 登陆按钮
	 */
	@ViewInject(R.id.login_IB)
	private RelativeLayout login;

	/**
	 * 书籍分类页面
	 */
	private CategoryContent categoryContent;

	@ViewInject(R.id.welcome)
	private ImageView welcome;

	/**
	 * These start empty, so the setButtonState call in onCreate sees length 0 and disables the
	 * button before any typing.
	 */
	private CharSequence codeText = "";
	private CharSequence userNameText = "";
	private String deviceToken;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ViewUtils.inject(this);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		
		if("Category".equals(getIntent().getStringExtra("from")))
		{
			welcome.setVisibility(View.VISIBLE);
			Runnable r = new Runnable()
			{
				public void run()
				{
					welcome.setVisibility(View.INVISIBLE);
				}
			};
			// The Handler uses the looper of the thread running onCreate, so the image is hidden
			// on the UI thread after 1500 ms.
			new Handler().postDelayed(r, 1500);
		}
		else
		{
			welcome.setVisibility(View.INVISIBLE);
		}

		
		setButtonState();
		getData();
	}

	private void getData()
	{
		// 账号输入框事件
		userNameET.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Keeps the latest text for setButtonState, which runs right after in
				// afterTextChanged.
				userNameText = s;
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				setButtonState();
			}
		});

		// 密码输入框事件
		codeET.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				codeText = s;
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				setButtonState();
			}
		});
	}

	/**
	 * 登陆按钮点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.login_IB)
	public void loginIBClick(View v)
	{
		// Read before the worker thread starts, so the thread uses the value stored in this field.
		deviceToken = MyDbUtils.getDeviceToken();
		
		final MyHttpUtils httpUtils = new MyHttpUtils();
		new Thread()
		{
			public void run()
			{
				boolean state = httpUtils.login(MainActivity.this,deviceToken,userNameET.getText().toString(),codeET.getText().toString());
				System.out.println(state);
				
				// On failure nothing more happens here, and the form stays as it is.
				if(state)
				{
					Intent intent = new Intent(MainActivity.this,CategoryActivity.class);
					MainActivity.this.startActivity(intent);
					MainActivity.this.finish();
				}
			}
		}.start();
	}

	/**
	 * 设置按钮的可用状态
	 */
	private void setButtonState()
	{
		// Both fields need at least one character; for example, account "a" with an empty password
		// keeps the button disabled and unclickable.
		if (userNameText.length() > 0 && codeText.length() > 0)
		{
			login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_selector));
			login.setClickable(true);
		}
		else
		{
			login.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape_unable));
			login.setClickable(false);
		}
	}
}
