/*
 * Runs the new-password screen reached after recovery: the user enters a password twice plus an
 * email, and confirm posts them with the uid of the stored current user. A successful reply is
 * parsed as a User, saved to shared preferences and the local database, and then passed to
 * utongji. utongji posts the uid, town id and device MAC, sets the login flags, opens
 * HomeActivity, closes this screen and sends a broadcast. textWatcher enables confirm only while
 * both password fields are long enough.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normetia.polwork.Database.DatabaseHelper;
import com.normetia.polwork.R;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.SystemUtil;
import com.normetia.polwork.util.UiUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginPasswordUpdataAcitivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_psd, et_again, et_email;
	private Button btn_sure;
	private String password, again;
	private FrameLayout progress;
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_password_updata);
		initView();
		initEvent();
		initData();

	}

	@Override
	protected void initView() {
		initBar_Back("修改密码");
		et_psd = (EditText) findViewById(R.id.et_psd);
		et_again = (EditText) findViewById(R.id.et_again_psd);
		et_email = (EditText) findViewById(R.id.et_email);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		TextView tv_info = (TextView) findViewById(R.id.tv_info);
		try {
			// The heading text comes from the previous screen's "info" extra; without it, the
			// layout's own text stays.
			String info = getIntent().getStringExtra("info");
			if (info != null) {
				tv_info.setText(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		progress = (FrameLayout)findViewById(R.id.progress);
	}

	@Override
	protected void initEvent() {
		et_psd.addTextChangedListener(textWatcher);
		et_again.addTextChangedListener(textWatcher);
		btn_sure.setOnClickListener(this);
		// When the finger lifts on the email field, the two passwords are compared early, so a
		// mismatch is reported before confirm is pressed; returning false still lets the field
		// take focus.
		et_email.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					password = et_psd.getText().toString().trim();
					again = et_again.getText().toString().trim();
					if (!password.equals(again)){
						Logs.ts("两次输入的密码不匹配");
					}
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			resetPwd();
			break;

		default:
			break;
		}
	}

	private void resetPwd() {
		password = et_psd.getText().toString().trim();
		again = et_again.getText().toString().trim();
		// The comparison runs on trimmed text, so "abc123 " and "abc123" count as equal and
		// "abc123" is sent.
		if (!password.equals(again)) {
			Logs.ts("两次输入的密码不匹配");
		} else {
			String email = et_email.getText().toString().trim();
				progress.setVisibility(View.VISIBLE);
				RequestParams params = new RequestParams();
				// Relies on the current user that the recovery screen stored before opening this
				// one.
				params.addBodyParameter("uid", share.getCurrentUser().getUid());
				params.addBodyParameter("password", again);
				params.addBodyParameter("email", email);
				HttpUtil httpUtil = HttpUtil.getInstance();
				httpUtil.Request(params, "http://www.polwork.example/index.php?s=/Home/Api/resetpsd",
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								progress.setVisibility(View.GONE);
								Logs.ts("错误代码：" + error.getExceptionCode());
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Logs.v("修改密码界面，提交=" + responseInfo.result);
								try {
									String result = DecodeJSON
											.JsonHelper(responseInfo.result,
													LoginPasswordUpdataAcitivity.this);
									// The spinner is hidden only on an error result; on success it
									// stays visible through utongji.
									if (result == null) {progress.setVisibility(View.GONE);
										Logs.ts(DecodeJSON
												.JsonErrorHelper(responseInfo.result));
									} else if (result.equals("timeout")){
										// A "timeout" result re-reads both fields and submits
										// again.
										resetPwd();
									}else {
										Gson gson = new Gson();
										User user = gson.fromJson(result,
												User.class);
										share.setCurrentUser(user);
										DatabaseHelper helper = DatabaseHelper
												.getInstances(LoginPasswordUpdataAcitivity.this);
										helper.insertUser(user);
										// The user is saved before the second request, so it is
										// already stored even if utongji fails.
										utongji(user);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

		}
	}

	protected void utongji(final User user) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", user.getUid());
		params.addBodyParameter("townsid", user.getTownsid());
		params.addBodyParameter("mac", SystemUtil.getInstance().getMacAddress());
		final HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.polwork.example/index.php?s=/Home/Api/utongji",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// The listener re-runs utongji with the same user whenever HttpUtil
						// invokes onFaileCase; OnFailureCase also receives the spinner.
						httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
							@Override
							public void onFaileCase() {
								utongji(user);
							}
						});
						httpUtil.OnFailureCase(error, getActivity(),progress);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Logs.v("修改密码界面utongji+" + responseInfo.result);
						try {
							String result = DecodeJSON.JsonHelper(
									responseInfo.result, getContext());
							if (result == null) {
								progress.setVisibility(View.GONE);
								Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
							} else if (result.equals("timeout")){
								utongji(user);
							}else {
								// Clearing the first-login flag and setting the logged-in flag
								// happens before HomeActivity opens.
								share.putBoolean("isfirstlogin",false);
								share.putBoolean("isLogin", true);
								UiUtil.startUi_finish(getActivity(),HomeActivity.class);
								Intent intent = new Intent();
								// The broadcast uses a custom action string, so only receivers
								// registered for that exact action get it.
								intent.setAction("android.intent.action.MyBroadcastReceiver");
								sendBroadcast(intent);
							}
						} catch (Exception e) {progress.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				});
	}

	
	public static boolean isEmail(String email){
		if (null==email || "".equals(email)) return false;
		Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			// Each field needs at least 6 characters, counted before trimming, so "     a" enables
			// the button even though resetPwd would send only "a".
			boolean psdValid = et_psd.getText().length() > 5;
			boolean againValid = et_again.getText().length() > 5;

			if (psdValid & againValid) {
				btn_sure.setEnabled(true);
			} else {
				btn_sure.setEnabled(false);
			}

		}
	};
}
