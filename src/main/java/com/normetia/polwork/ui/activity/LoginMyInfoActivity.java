/*
 * Shows the stored user's profile and offers two actions: changing the password and logging out.
 * initData fills the fields from the current user and builds the birth date from characters of
 * sfid. The update button opens the password screen with a prompt. Logout clears the login flag
 * and the stored user, returns to LoginActivity and sends a broadcast.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;

public class LoginMyInfoActivity extends BaseActivity implements android.view.View.OnClickListener{

	private TextView tv_name;
	private TextView tv_birth;
	private TextView tv_sf;
	private TextView tv_address;
	private TextView tv_contack;
	private Button btn_logout;
	
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
	private Button btn_updata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_myinfo);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		initBar_Back("我的资料");
		tv_name = (TextView) findViewById(R.id.tv_myinfo_name);
		tv_birth = (TextView) findViewById(R.id.tv_myinfo_birth_content);
		tv_sf = (TextView) findViewById(R.id.tv_myinfo_sf_content);
		tv_address = (TextView) findViewById(R.id.tv_myinfo_address_content);
		tv_contack = (TextView) findViewById(R.id.tv_myinfo_contact_content);
		btn_logout = (Button) findViewById(R.id.btn_myinfo_logout);
		btn_updata = (Button) findViewById(R.id.btn_myinfo_updata);
		
	}

	@Override
	protected void initEvent() {
		btn_logout.setOnClickListener(this);
		btn_updata.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Reads the stored user each time the screen is created, so edits made elsewhere show on
		// the next visit.
		User user = share.getCurrentUser();
		tv_name.setText(user.getNickname());
		String sfid = user.getSfid();
		tv_sf.setText(sfid);
		tv_address.setText(user.getJzd());
		// sfid must be at least 14 characters; indexes 6–9 give the year, 10–11 the month and
		// 12–13 the day, so "19900115" at indexes 6–13 shows as 1990年01月15日.
		tv_birth.setText(sfid.substring(6, 10)+"年"+sfid.substring(10, 12)+"月"+sfid.substring(12, 14)+"日");
		tv_contack.setText(user.getMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_myinfo_updata:
			Intent infoIntent = new Intent();
			// The prompt travels as the "info" extra for the password screen to show.
			infoIntent.putExtra("info", "请输入你的新密码");
			UiUtil.startUi(this, LoginPasswordUpdataAcitivity.class,infoIntent);
			break;
		case R.id.btn_myinfo_logout:
			share.putBoolean("isLogin", false);
			// Replaces the stored user with an empty User, so later readers get an object with no
			// field values instead of the old account.
			share.setCurrentUser(new User());
			UiUtil.startUi_finish(this, LoginActivity.class);
			Intent intent = new Intent();
			// Same action as the one sent after a successful login, so listeners are told of the
			// change in login state.
			intent.setAction("android.intent.action.MyBroadcastReceiver");  
			sendBroadcast(intent); 
			break;

		default:
			break;
		}
	}

}
