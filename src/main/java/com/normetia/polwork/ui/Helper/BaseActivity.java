/*
 * Base screen for the app's activities, providing a shared title bar, screen brightness, a
 * broadcast receiver and analytics hooks. Subclasses call init with a layout, which sets the
 * content view and then runs their initView, initEvent and initData in that order. Inside initView
 * they pick one initBar variant to configure the bar. Each variant first runs onlyTitle, which
 * looks up the bar views and reads the login flag, then shows only the pieces it needs. A back
 * press sends the task to the background rather than finishing the screen.
 */
package com.normetia.polwork.ui.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.broadcast.MyBroadcastReceiver;
import com.normetia.polwork.ui.activity.HomeActivity;
import com.normetia.polwork.ui.activity.LoginActivity;
import com.normetia.polwork.ui.activity.LoginMyInfoActivity;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.SystemUtil;
import com.normetia.polwork.util.UiUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends FragmentActivity {
	private TextView tv_title;
	private TextView tv_username;
	private ImageView iv_back;
	private RelativeLayout rl_user;
	private SharedPreferences share;
	private boolean isLogin;
	private MyBroadcastReceiver receiver;
	private TextView tv_msg_num;

	/**
	 * setContentView must come first, because the subclass hooks look up views that exist only
	 * once the layout is inflated.
	 */
	protected void init(int layoutID) {
		setContentView(layoutID);
		initView();
		initEvent();
		initData();
	}

	private void initBar() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_username = (TextView) findViewById(R.id.username);
		iv_back = (ImageView) findViewById(R.id.back);
		rl_user = (RelativeLayout) findViewById(R.id.user);
		share = getSharedPreferences("sharePreferent", Context.MODE_PRIVATE);
		// The login flag is read once here, so the user-area click set up in setRightTv routes by
		// the value at bar setup, not at click time.
		isLogin = share.getBoolean("isLogin", false);
		// Only HomeActivity looks up the message counter; on every other screen tv_msg_num stays
		// null, so initBar_msg_rightTv needs HomeActivity.
		if (getClass().equals(HomeActivity.class)) {
			tv_msg_num = (TextView) findViewById(R.id.top_message_count);
		}
	}

	/**
	 * Hides everything but the title, so each public variant starts from the same state and then
	 * turns on its own views.
	 */
	private void onlyTitle() {
		initBar();
		tv_title.setVisibility(View.VISIBLE);
		tv_username.setVisibility(View.GONE);
		iv_back.setVisibility(View.GONE);
		rl_user.setVisibility(View.GONE);
	}

	protected void initBar(String title) {
		onlyTitle();
		setTitle(title);
	}

	protected void initBar_Back(String title) {
		onlyTitle();
		iv_back.setVisibility(View.VISIBLE);
		setTitle(title);
	}

	/**
	 * setRightTv also makes the back arrow visible, so this variant shows the back arrow, the user
	 * name and the user area.
	 */
	protected void initBar_Back_rightTv(String title, String username) {
		onlyTitle();
		setRightTv(username);
		setTitle(title);
	}

	protected void initBar_Back_rightFont(String title, OnClickListener listener) {
		onlyTitle();
		iv_back.setVisibility(View.VISIBLE);
		rl_user.setVisibility(View.VISIBLE);
		ImageView iv_user = (ImageView) rl_user.findViewById(R.id.iv_user);
		iv_user.setImageResource(R.mipmap.icon_show_title_details_normal);
		rl_user.setOnClickListener(listener);
		setTitle(title);
	}

	protected void initBar_rightTv(String title, String username) {
		onlyTitle();
		setRightTv(username);
		// Back is hidden after setRightTv because setRightTv turns it on.
		iv_back.setVisibility(View.GONE);
		setTitle(title);
	}

	protected void initBar_msg_rightTv(String title, String username, String num) {
		onlyTitle();
		setRightTv(username);
		tv_msg_num.setVisibility(View.VISIBLE);
		tv_msg_num.setText(num);
		// On this bar the back view shows the more-actions image instead of an arrow.
		iv_back.setImageResource(R.drawable.selector_action_more);
		setTitle(title);
	}

	private void setRightTv(String username) {
		tv_username.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		rl_user.setVisibility(View.VISIBLE);
		tv_username.setText(username);
		// One listener serves both the user area and the name text, opening the profile screen
		// when logged in and the login screen otherwise.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin) {
					UiUtil.startUi(BaseActivity.this, LoginMyInfoActivity.class);
				} else {
					UiUtil.startUi(BaseActivity.this, LoginActivity.class);
				}
			}

		};
		rl_user.setOnClickListener(listener);
		tv_username.setOnClickListener(listener);
	}

	/**
	 * With a String parameter this overload is chosen over Activity.setTitle(CharSequence) for the
	 * calls here, so it sets only the bar text; a null or empty title leaves the text from the
	 * layout.
	 */
	private void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
	}

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	/**
	 * 绑定事件
	 */
	protected abstract void initEvent();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A stored brightness of 0 re-applies the current system brightness; any other stored
		// value is applied to this screen.
		if (SharedPreferencesUtil.getInstance().getInt("bright") == 0) {
			SystemUtil.getInstance().setScreenBrightness(SystemUtil.getInstance().getScreenBrightness(),
					getActivity());
		} else {
			SystemUtil.getInstance().setScreenBrightness(SharedPreferencesUtil.getInstance().getInt("bright"),
					getActivity());
		}
		// HomeActivity never registers this receiver, and others register it at their first start only. onDestroy
		// uses the same class check, so registering and unregistering stay paired.
		if (!getClass().equals(HomeActivity.class) && receiver == null) {
			receiver = new MyBroadcastReceiver(getActivity());
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.MyBroadcastReceiver");
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!getClass().equals(HomeActivity.class)) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 友盟统计 界面统计相关
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Public with a single View parameter, the signature a layout onClick attribute needs.
	 */
	public void back(View view) {
		onBackPressed();
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// Sends the whole task to the background instead of finishing, so this screen stays alive
		// and reappears on return.
		moveTaskToBack(true);
		UiUtil.nofinish(this);
	}

	protected Context getContext() {
		return this;
	}

	protected Activity getActivity() {
		return this;
	}

}
