/*
 * Runs the password-recovery screen, where the user proves their identity with an ID number, a
 * phone number and an SMS code. The send button calls yzphone, which posts the ID and phone for
 * checking and, if the server accepts them, chains to sendSms to request the code and start the
 * 60-second TimeClock thread. TimeClock reports each second to handler, which relabels and
 * re-enables the send button on the UI thread. An SMS receiver registered in onStart fills the
 * code field, and the find button calls yzcode, which posts code, phone and the stored sfid. On
 * success, yzcode saves the returned user and moves to the new-password screen.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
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
import android.widget.Toast;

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

public class LoginPasswordFindActivity extends BaseActivity {
	private EditText et_phone,et_code,et_sf;
	private TextView btn_send,btn_updataphone;
	private Button btn_find;
	private SMSBroadcastReceiver smsBroadcastReceiver;
	private String phone,code,sfid;
	/**
	 * Starts as an unstarted thread so isAlive() is false before the first send, letting
	 * TextChange and sendSms check it without a null test.
	 */
	private TimeClock timeClock = new TimeClock();
	private final int SENDSEC = 0;
	private final int SENDSUC = 1;
	private FrameLayout progress;
	/**
	 * Only TimeClock takes this lock, holding it for its whole run, so a second clock started
	 * while one is running blocks until the first finishes.
	 */
	private Lock lock = new ReentrantLock();
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_password_find);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so this guard keeps the receiver from
		// being registered twice; it is unregistered only in onDestroy.
		if (smsBroadcastReceiver != null) {
			return;
		}
		smsBroadcastReceiver = new SMSBroadcastReceiver(new SMSBroadcastReceiver.onSMSlisnter() {
			@Override
			public void onSMSCode(String sms) {
				if (et_code != null && sms != null) {
					et_code.setText(sms);
				}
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
	@Override
	protected void initView() {
		initBar_Back("密码找回");
		et_sf = (EditText) findViewById(R.id.et_find_sf);
		et_phone = (EditText) findViewById(R.id.et_find_phone);
		et_code = (EditText) findViewById(R.id.et_find_code);
		btn_send = (TextView) findViewById(R.id.btn_find_send);
		btn_updataphone = (TextView) findViewById(R.id.tv_find_updatamobile);
		btn_find = (Button) findViewById(R.id.btn_find);
		progress = (FrameLayout)findViewById(R.id.progress);
		progress.setVisibility(View.GONE);
	}

	@Override
	protected void initEvent() {
		View.OnClickListener listenter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_find_send:
					yzphone();
					break;
				case R.id.tv_find_updatamobile:
					UiUtil.startUi(getActivity(),
							LoginUpdataMobileActivity.class);
					break;
				case R.id.btn_find:
					// The spinner is shown before yzcode runs; only yzcode's failure and
					// error-result branches hide it again.
					progress.setVisibility(View.VISIBLE);
					yzcode();
					break;
				default:
					break;
				}
			}
		};
		TextChange change = new TextChange();
		et_sf.addTextChangedListener(change);
		et_phone.addTextChangedListener(change);
		et_code.addTextChangedListener(change);

		btn_updataphone.setOnClickListener(listenter);
		btn_send.setOnClickListener(listenter);
		btn_find.setOnClickListener(listenter);
		// When the finger lifts on the phone field, the send button's label becomes a prompt: the
		// ID prompt if the ID field is empty, otherwise the phone prompt.
		et_phone.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					sfid = et_sf.getText().toString().trim();
					if (sfid.equals("")) {
						btn_send.setText("请输入身份证");
					}else{
						btn_send.setText("请输入手机号");
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the field still takes focus and
				// opens the keyboard.
				return false;
			}
		});
	}

	@Override
	protected void initData() {

	}

	/**
	 * The button is disabled here and re-enabled only by the SENDSUC message at the end of the
	 * countdown, or by TextChange once no clock is alive.
	 */
	private void registTime() {
		btn_send.setEnabled(false);
		try {
			// A Java Thread can be started only once, so each countdown needs a new TimeClock.
			timeClock = new TimeClock();
			timeClock.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Counts down 60 seconds before the verification code can be requested again
	private class TimeClock extends Thread {
		@Override
		public void run() {
			lock.lock();
			int sec = 60;
			while (sec != 0) {
				try {
					// The sleep comes before the message, so the first label appears one second
					// after the start; labels count 60, 59 … 1, and then SENDSUC follows.
					SystemClock.sleep(1000);
					Message ms = new Message();
					ms.what = SENDSEC;
					ms.obj = "剩余" + sec + "秒";
					handler.sendMessage(ms);
					sec--;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(SENDSUC);
			lock.unlock();
		}
	}

	private void sendSms() {
		phone = et_phone.getText().toString().trim();

		if (!phone.equals("")) {
			// A timeout retry calls sendSms again; this check keeps that retry from starting a
			// second countdown.
			if (!timeClock.isAlive()) {// 超时重发时倒计时还在走
				registTime();
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("phonecode", phone);
			HttpUtil httpUtil = HttpUtil.getInstance();
			httpUtil.Request(params,
					"http://www.polwork.example/index.php?s=/Home/Api/smssend",
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							Logs.ts("网络连接异常,错误代码:"
									+ error.getExceptionCode());
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Logs.v(responseInfo.result);
							String result = DecodeJSON.JsonHelper(
									responseInfo.result, LoginPasswordFindActivity.this);
							// The branches below read JsonHelper's result as follows: null means
							// the server returned an error, the string "timeout" means the same
							// request is re-sent, and anything else means success.
							if (result == null) {
								Logs.ts(DecodeJSON
										.JsonErrorHelper(responseInfo.result));
							} else if (result.equals("timeout")) {
								// Resends the whole request, which sets no limit on how many
								// retries occur.
								sendSms();
							} else {
								Logs.ts("短信发送成功，请稍候");
							}
						}
					});
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * can change the button, which TimeClock's background thread cannot do.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
		};
	};

	class TextChange implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The ID is valid when it has more than 10 characters, the phone at exactly 11 and the
			// code at exactly 4. For example, an 18-character ID, an 11-digit phone and a 3-digit
			// code enable send but keep find disabled.
			boolean sfidValid = et_sf.getText().length() > 10;
			boolean phoneValid = et_phone.getText().length() == 11;
			boolean codeValid = et_code.getText().length() == 4;
			// Send stays disabled while a countdown runs, even if the fields are valid, and
			// setting the default label here replaces any prompt from the touch listener.
			if (!timeClock.isAlive() & (sfidValid & phoneValid)) {
				btn_send.setText("获得验证码");
				btn_send.setEnabled(true);
			} else {
				btn_send.setEnabled(false);
			}
			if (sfidValid & phoneValid & codeValid) {
				btn_find.setEnabled(true);
			} else {
				btn_find.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	private void yzphone() {
		sfid = et_sf.getText().toString().trim();
		phone = et_phone.getText().toString().trim();
		// Only the phone is required here; sfid is posted as-is and may be empty.
		if (!phone.equals("")) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("sfid", sfid);
			params.addBodyParameter("phonecode", phone);
			HttpUtil httpUtil = HttpUtil.getInstance();
			httpUtil.Request(params, "http://www.polwork.example/index.php?s=/Home/Api/findpwd",
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error,
								String msg) {
							Toast.makeText(LoginPasswordFindActivity.this, "网络连接异常:" + error.getExceptionCode(), Toast.LENGTH_SHORT).show();
							Logs.ts("网络连接异常,错误代码:"
									+ error.getExceptionCode());
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								String result = DecodeJSON.JsonHelper(responseInfo.result, LoginPasswordFindActivity.this);
								if (result == null){
									Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
								}else if (result.equals("timeout")){
									yzphone();
								}else{
									// The SMS is requested only after the server accepts the ID
									// and phone pair.
									sendSms();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	private void yzcode() {
		code = et_code.getText().toString().trim();
		phone = et_phone.getText().toString().trim();
		if (code != null && !code.equals("")) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("code", code);
			params.addBodyParameter("phonecode", phone);
			// sfid is not re-read here; it keeps the value last set by yzphone or by the phone
			// field's touch listener.
			params.addBodyParameter("sfid", sfid);
			HttpUtil httpUtil = HttpUtil.getInstance();
			httpUtil.Request(params, "http://www.polwork.example/index.php?s=/Home/Api/smscode",
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error,
								String msg) {
							progress.setVisibility(View.GONE);
							Logs.ts("网络连接异常:" + error.getExceptionCode());
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = DecodeJSON.JsonHelper(responseInfo.result, LoginPasswordFindActivity.this);
							Logs.v(responseInfo.result);
							if (result == null) {
								progress.setVisibility(View.GONE);
								Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
							}else if (result.equals("timeout")){
								yzcode();
							} else {
								Gson gson = new Gson();
								User user = gson.fromJson(result, User.class);
								// The previous stored user is replaced by the one returned, and
								// the new-password screen reads its uid; the "info" extra becomes
								// that screen's heading text.
								share.removrUser();
								share.setCurrentUser(user);
								Intent intent = new Intent();
								intent.putExtra("info", "请输入你的新密码");
								UiUtil.startUi_finish(getActivity(), LoginPasswordUpdataAcitivity.class, intent);
							}
						}
					});
		}

	}

}
