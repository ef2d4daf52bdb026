/*
 * Lets a signed-in user verify a phone number by SMS and then finishes the login. Tapping the send
 * button checks the number, starts a 60-second countdown thread and asks the server to send a
 * code. An SMS receiver, registered in onStart, fills the code field when a message arrives.
 * Tapping the confirm button posts the code, phone and stored user's sfid; on success the phone is
 * saved and utongji posts uid, townsid and MAC before the login flags are set and HomeActivity
 * opens. The field sec is shared by the countdown thread and the network callbacks, which set it
 * to 1 to end the countdown early.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.broadcast.SMSBroadcastReceiver;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.SystemUtil;
import com.normetia.polwork.util.UiUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoginMobileActivity extends BaseActivity{

	// 手机号码
	private EditText et_phone;
	// 验证码
	private EditText et_code;

	private TextView btn_send;

	private String phone;
	private String code;

	private Button btn_mobile;

	private FrameLayout progress;

	private final int SENDSEC = 0;
	private final int SENDSUC = 1;

	/**
	 * Seconds left on the send button. A callback setting it to 1 makes the clock post "1", drop
	 * to 0 and then send SENDSUC.
	 */
	private int sec = 60;
	/**
	 * TimeClock holds this for its whole countdown, so a second clock waits until the first has
	 * finished.
	 */
	private Lock lock = new ReentrantLock();
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

	
	private SMSBroadcastReceiver smsBroadcastReceiver;

	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; yzcode and utongji dereference it, so a stored current user must exist
		// before this screen opens.
		user = share.getCurrentUser();
		setContentView(R.layout.login_mobile);
		initView();
		initEvent();
		initData();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// Keeps a second onStart from registering another receiver; the one receiver stays
		// registered until onDestroy.
		if (smsBroadcastReceiver != null) {
			return;
		}
		//注册短信接收广播
		smsBroadcastReceiver = new SMSBroadcastReceiver(new SMSBroadcastReceiver.onSMSlisnter() {
			@Override
			public void onSMSCode(String sms) {
				// Only fills the field; the user still taps the confirm button to submit.
				if(et_code!=null&&sms!=null){
					et_code.setText(sms);
				}
				
			}
		});
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsBroadcastReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != smsBroadcastReceiver) {
			unregisterReceiver(smsBroadcastReceiver);
		}
	}



	@Override
	protected void initView() {
		initBar_Back("手机号码");
		et_phone = (EditText) findViewById(R.id.et_mobile_phone);
		et_code = (EditText) findViewById(R.id.et_mobile_code);
		btn_send = (TextView) findViewById(R.id.btn_mobile_send);
		btn_mobile = (Button) findViewById(R.id.btn_mobile);
		progress = (FrameLayout) findViewById(R.id.progress);

	}

	@Override
	protected void initEvent() {
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				// The length test alone also rejects an empty string; any number of 11 or more
				// characters passes.
				if (phone.equals("") || (phone.length() < 11)) {
					Logs.ts("请输入你的电话号码");
				} else {
					// The countdown starts before the request, so the button is disabled even
					// while the request is pending.
					registTime();
					sendSms();
				}
			}
		});

		btn_mobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				code = et_code.getText().toString().trim();
				// The code must be exactly 4 characters, so "123" and "12345" are both rejected.
				if (code.equals("") || (code.length() != 4)) {
					Logs.ts("请输入验证码");
				} else {
					yzcode();
				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	private void registTime() {
		// Only the SENDSUC message at the end of the countdown enables the button again.
		btn_send.setEnabled(false);
		try {
			TimeClock clock = new TimeClock();
			clock.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs off the main thread, so every label change goes through the handler rather than
	 * touching the view directly.
	 */
	private class TimeClock extends Thread {
		@Override
		public void run() {
			lock.lock();
			sec = 60;
			while (sec != 0) {
				try {
					// Sleeping before each post means the first label "60" appears after one
					// second and the last shows "1", about 60 seconds in all.
					SystemClock.sleep(1000);
					Message msg = new Message();
					msg.what = SENDSEC;
					msg.obj = ("剩余" + sec + "秒");
					handler.sendMessage(msg);
					sec--;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(SENDSUC);
			lock.unlock();
		}
	}

	protected void sendSms() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phonecode", phone);

		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://api.example/index.php?s=/Home/Api/smssend",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Ends the countdown within a second so the user can request a new code.
						sec = 1;
						Logs.ts("网络连接异常:" + error.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Logs.v(responseInfo.result);
						try {
							String result = DecodeJSON.JsonHelper(
									responseInfo.result, getContext());
							// A null result means the server reported an error; "timeout" sends
							// the same phone again; anything else counts as sent.
							if (result == null) {
								sec = 1;
								Logs.ts(DecodeJSON
										.JsonErrorHelper(responseInfo.result));
							} else if (result.equals("timeout")) {
								sendSms();
							} else {
								Logs.ts("短信发送成功，请稍候");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	protected void yzcode() {
		progress.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", code);
		params.addBodyParameter("phonecode", phone);
		
		// Ties the verification to the stored user's sfid.
		params.addBodyParameter("sfid", user.getSfid());
		
		
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://api.example/index.php?s=/Home/Api/smscode",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The listener is set before OnFailureCase so that, if HttpUtil invokes
						// it, the whole verification is posted again.
						httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
							
							@Override
							public void onFaileCase() {
								yzcode();
							}
						});
						httpUtil.OnFailureCase(error, getActivity(), progress);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Logs.v(responseInfo.result);
						try {
							String result = DecodeJSON.JsonHelper(
									responseInfo.result, getContext());
							if (result == null) {
								progress.setVisibility(View.GONE);
								Logs.ts(DecodeJSON
										.JsonErrorHelper(responseInfo.result));
							} else if (result.equals("timeout")) {
								yzcode();
							} else {
								// The verified phone is stored under "mobile" before the
								// statistics call, so it is kept even if that call fails.
								share.put("mobile", phone);
								utongji(user);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	protected void utongji(final User currentUser) {
		RequestParams params = new RequestParams();
		// The same user object is passed through each retry, so retries post the same uid and
		// townsid.
		params.addBodyParameter("uid", currentUser.getUid());
		params.addBodyParameter("townsid", currentUser.getTownsid());
		params.addBodyParameter("mac", SystemUtil.getInstance().getMacAddress());
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://api.example/index.php?s=/Home/Api/utongji",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
							
							@Override
							public void onFaileCase() {
								utongji(currentUser);
							}
						});
						httpUtil.OnFailureCase(error, getActivity(), progress);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Logs.v("utongji=" + responseInfo.result);
						try {
							String result = DecodeJSON.JsonHelper(
									responseInfo.result, getContext());
							if (result == null) {
								progress.setVisibility(View.GONE);
								Logs.ts(DecodeJSON
										.JsonErrorHelper(responseInfo.result));
							} else if (result.equals("timeout")) {
								// Hides the spinner before the retry, which does not show it
								// again.
								progress.setVisibility(View.GONE);
								utongji(currentUser);
							} else {
								// Flags are written before HomeActivity starts so the next screen
								// sees a logged-in state.
								share.putBoolean("isfirstlogin", false);
								share.putBoolean("isLogin", true);
								UiUtil.startUi_finish(getActivity(),
										HomeActivity.class);
								Intent intent = new Intent();
								// Same action the logout on the profile screen sends, so receivers
								// are told of both login and logout.
								intent.setAction("android.intent.action.MyBroadcastReceiver");
								sendBroadcast(intent);
							}
						} catch (Exception e) {
							progress.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * update btn_send.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENDSEC:
				btn_send.setText((String) msg.obj);
				break;
			// Restores the label and re-enables sending once the countdown reaches 0.
			case SENDSUC:
				btn_send.setText("获得验证码");
				btn_send.setEnabled(true);
				break;
			default:
				break;
			}

		}
	};
}
