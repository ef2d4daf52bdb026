/*
 * Registration screen that checks a user's ID number and name with the server, sends an SMS code
 * to their phone and then submits that code to finish signing up. The send button triggers the ID
 * check, and only a successful check stores the returned user and requests the SMS. A background
 * countdown thread posts ticks to the main-thread handler, which keeps the send button disabled
 * and relabels it. The register button then sends the code, phone and ID, but only if the
 * last-read ID matches the stored user's. The fields sf, name, user and sec are shared between
 * these steps.
 */
package com.normetia.polwork.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
import com.normetia.polwork.util.UiUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用户注册界面
 */
public class LoginRegistActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private EditText et_name;
	private EditText et_sf;
	private EditText et_phone;
	private EditText et_code;
	private TextView btn_send;
	private Button btn_regist;
	/**
	 * Set only when the ID check in sfnameyzSend succeeds; yzcode refuses to register unless its
	 * sfid equals sf.
	 */
	private User user;
	/**
	 * Overwritten each time sfnameyzSend or sfnameyz reads the ID field, so yzcode compares the
	 * server record against the most recent read.
	 */
	private String sf;
	private String name;
	private String phone;
	private FrameLayout progress;

	private SMSBroadcastReceiver smsBroadcastReceiver;
	/**
	 * Handler message code for one countdown tick; SENDSUC marks the countdown's end.
	 */
	private final int SENDSEC = 0;
	private final int SENDSUC = 1;
	private TimeClock timeClock = new TimeClock();

	/**
	 * Decremented by TimeClock; failure callbacks set it to 1 so the loop ends after one more
	 * tick.
	 */
	private int sec = 60;
	/**
	 * Held by TimeClock for the whole countdown, so a second countdown thread would block until
	 * the first finishes.
	 */
	private Lock lock = new ReentrantLock();// 锁对象

	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);
		initView();
		initEvent();
		initData();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the screen becomes visible, but the receiver is only
		// unregistered in onDestroy, so it must be registered just once.
		if (smsBroadcastReceiver != null) {
			return;
		}
		smsBroadcastReceiver = new SMSBroadcastReceiver(
				new SMSBroadcastReceiver.onSMSlisnter() {
					@Override
					public void onSMSCode(String sms) {
						// Fills the code field automatically; that fires TextChange, which may
						// enable the register button.
						if (et_code != null && sms != null)
							et_code.setText(sms);
					}
				});
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsBroadcastReceiver != null) {
			unregisterReceiver(smsBroadcastReceiver);
		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		initBar_Back("注册界面");
		et_name = (EditText) findViewById(R.id.et_name);
		et_sf = (EditText) findViewById(R.id.et_sf_regist);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_send = (TextView) findViewById(R.id.btn_send);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		progress = (FrameLayout) findViewById(R.id.progress);
	}

	/**
	 * 初始化控件点击事件
	 */
	@Override
	protected void initEvent() {

		et_name.addTextChangedListener(new TextChange());
		et_sf.addTextChangedListener(new TextChange());
		et_phone.addTextChangedListener(new TextChange());
		et_code.addTextChangedListener(new TextChange());
		btn_send.setOnClickListener(this);
		btn_regist.setOnClickListener(this);

		// Rechecks ID and name when the user lifts a finger on the phone field, so mistakes show
		// before an SMS is requested.
		et_phone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sfnameyz();
				}
				// Returning false leaves the touch to the EditText, so focus and cursor placement
				// still work.
				return false;
			}
		});

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send:// 获得验证码
			sfnameyzSend();
			break;

		case R.id.btn_regist:// 注册
			yzcode();
			break;

		default:
			break;
		}

	}

	/**
	 * 身份证和姓名的正确性验证
	 */
	private void sfnameyzSend() {

		// The countdown starts before the server replies; a timeout retry calls this again while
		// the thread is alive, so the countdown is not restarted.
		if (!timeClock.isAlive()) {// 超时重发时倒计时还在走
			registTime();
		}
		name = et_name.getText().toString().trim();
		sf = et_sf.getText().toString().trim();

		if (sf.equals("")) {
			btn_send.setText("请输入身份证");
		} else {
			if (name != null && !name.equals("")) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("sfid", sf);
				params.addBodyParameter("name", name);
				HttpUtil httpUtil =  HttpUtil.getInstance();
				httpUtil.Request(params, "http://portal.example/index.php?s=/Home/Api/sfidname",
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								// Cuts the countdown short so the send button is re-enabled about
								// a second later. For example, with sec = 1 the thread sleeps,
								// shows 剩余1秒, reaches 0 and posts SENDSUC.
								sec = 1;
								Logs.ts("网络连接异常:"
										+ arg0.getExceptionCode());
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String str = DecodeJSON.JsonHelper(arg0.result,
										getContext());
								// JsonHelper yields null for an error reply, "timeout" to ask for
								// a retry, and otherwise the payload.
								if (str == null) {
									Logs.ts(DecodeJSON
											.JsonErrorHelper(arg0.result));
									sec = 1;
								} else {
									if (str.equals("timeout")) {
										sfnameyzSend();
									} else {
										try {
											Gson gson = new Gson();
											user = gson.fromJson(str,
													User.class);
											// The user is stored before sendSms, so an SMS is only
											// requested after the ID and name have been accepted.
											share.setCurrentUser(user);
											sendSms();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								}

							}

						});
			} else
				btn_send.setText("请输入姓名");
		}
	}

	/**
	 * 输入手机号时的身份证和姓名的正确性验证
	 */
	private void sfnameyz() {

		// Same request as sfnameyzSend, but it only reports errors: it stores no user, sends no
		// SMS and starts no countdown.
		name = et_name.getText().toString().trim();
		sf = et_sf.getText().toString().trim();

		if (sf.equals("")) {
			btn_send.setText("请输入身份证");
		} else {
			if (name != null && !name.equals("")) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("sfid", sf);
				params.addBodyParameter("name", name);
				HttpUtil httpUtil =  HttpUtil.getInstance();
				httpUtil.Request(params, "http://portal.example/index.php?s=/Home/Api/sfidname",
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								Logs.ts("网络连接异常:"
										+ arg0.getExceptionCode());
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String str = DecodeJSON.JsonHelper(arg0.result,
										getContext());
								if (str == null) {
									Logs.ts(DecodeJSON
											.JsonErrorHelper(arg0.result));

								} else {
									if (str.equals("timeout")) {
										sfnameyz();
									}
								}

							}

						});
			} else
				btn_send.setText("请输入姓名");
		}

	}

	/**
	 * 发送验证码一分钟内无法点击
	 */
	private void registTime() {
		// Disabled at once rather than waiting for the thread's first tick, which comes one second
		// later.
		btn_send.setEnabled(false);
		try {
			// A finished Thread cannot be started again, so each countdown needs a new instance.
			timeClock = new TimeClock();
			timeClock.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重发一分钟内无法点击
	 */
	private class TimeClock extends Thread {
		@Override
		public void run() {
			lock.lock();
			sec = 60;
			while (sec != 0) {
				try {
					// Sleeping before posting means the first label, 剩余60秒, appears after one
					// second and the last, 剩余1秒, after sixty.
					SystemClock.sleep(1000);
					// A new Message is made for each tick because a sent Message belongs to the
					// queue.
					Message msg = new Message();
					msg.what = SENDSEC;
					msg.obj = "剩余" + sec + "秒";
					handler.sendMessage(msg);
					sec -= 1;

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			handler.sendEmptyMessage(SENDSUC);
			lock.unlock();
		}

	}

	/**
	 * 发送短信验证码
	 */
	private void sendSms() {

		phone = et_phone.getText().toString().trim();
		// With an empty phone field no request is sent and no message is shown, while the
		// countdown still runs.
		if (!phone.equals("")) {
			RequestParams p = new RequestParams();
			p.addBodyParameter("phonecode", phone);
			HttpUtil httpUtil =  HttpUtil.getInstance();
			httpUtil.Request(p, "http://portal.example/index.php?s=/Home/Api/smssend",
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {

							Logs.ts("网络连接异常:"
									+ arg0.getExceptionCode());
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String str = DecodeJSON.JsonHelper(arg0.result,
									LoginRegistActivity.this);
							if (str == null) {
								Logs.ts(DecodeJSON
										.JsonErrorHelper(arg0.result));
							} else {
								if (str.equals("timeout")) {
									sendSms();
								} else {
									Logs.ts("短信发送成功，请稍候");
								}
							}

						}

					});

		}
	}

	/**
	 * 校验验证码并完成注册
	 */
	private void yzcode() {
		// Shown first and hidden on every failure path; on success the screen is finished instead.
		progress.setVisibility(View.VISIBLE);
		String code = et_code.getText().toString().trim();
		phone = et_phone.getText().toString().trim();
		if (code.equals("")) {
			progress.setVisibility(View.GONE);
			Logs.ts("请输入验证码");
		} else {

			// Also fails if the send step never succeeded (user still null) or the ID was edited
			// and re-read after validation.
			if (sf != null && user != null && sf.equals(user.getSfid())) {
				RequestParams p = new RequestParams();
				p.addBodyParameter("code", code);
				p.addBodyParameter("phonecode", phone);
				p.addBodyParameter("sfid", sf);
				HttpUtil httpUtil =  HttpUtil.getInstance();
				httpUtil.Request(p, "http://portal.example/index.php?s=/Home/Api/smscode",
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								progress.setVisibility(View.GONE);
								Logs.ts("网络连接异常:"
										+ arg0.getExceptionCode());
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Logs.i("loginRegist=" + arg0.result);
								String str = DecodeJSON.JsonHelper(arg0.result,
										getContext());
								if (str == null) {
									progress.setVisibility(View.GONE);
									Logs.ts(DecodeJSON
											.JsonErrorHelper(arg0.result));
								} else {
									if (str.equals("timeout")) {
										// Re-reads the code and phone fields and submits again.
										yzcode();
									} else {
										Logs.ts("注册成功，请完善你的个人信息");
										UiUtil.startUi_finish(
												LoginRegistActivity.this,
												LoginPasswordUpdataAcitivity.class);
									}

								}

							}

						});
			} else {
				Logs.ts("您的身份证和验证码不匹配，请重新发送验证码");
				progress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据输入内容启用或禁用按钮
	 */
	class TextChange implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Thresholds: name non-empty, ID longer than 10 characters, phone exactly 11 digits,
			// code exactly 4. For example, a 10-character ID keeps both buttons disabled.
			boolean nameValid = et_name.getText().length() > 0;
			boolean sfidValid = et_sf.getText().length() > 10;
			boolean phoneValid = et_phone.getText().length() == 11;
			boolean codeValid = et_code.getText().length() == 4;

			// The send button is only enabled while no countdown runs; during one, the handler's
			// SENDSUC restores it.
			if (!timeClock.isAlive() & (nameValid & sfidValid & phoneValid)) {
				btn_send.setText("获得验证码");
				btn_send.setEnabled(true);
			} else {

				btn_send.setEnabled(false);
			}

			if (nameValid & sfidValid & phoneValid & codeValid) {
				btn_regist.setEnabled(true);
			} else {
				btn_regist.setEnabled(false);

			}

		}

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the views that TimeClock cannot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENDSEC:
				btn_send.setText((String) msg.obj);
				break;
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
