/*
 * Moves the logged-in account to a new mobile number in two steps. The send button checks the ID
 * number and both phone numbers, starts a 60-second countdown thread, and asks the server whether
 * the old phone and ID match. Only if they match does it request an SMS code for the new phone.
 * The confirm button posts that code with the new phone and ID; a successful reply replaces the
 * stored user and opens the password screen. A shared TextWatcher enables each button only while
 * its fields look complete, and an SMS receiver registered in onStart fills the code field when a
 * message arrives.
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

public class LoginUpdataMobileActivity extends BaseActivity{
    private FrameLayout progress;
    private EditText et_oldphone,et_sfid,et_newphone,et_code;
    private TextView btn_send;
    private Button btn_sure;
    /**
     * Seconds left in the countdown. TimeClock writes it from its own thread, and the failure
     * paths set it to 1 so the wait ends after one more tick.
     */
    private int sec;
    /**
     * Handler message codes: SENDSEC carries the countdown text, and SENDSUC restores and
     * re-enables the send button.
     */
    private final int SENDSEC = 0;
    private final int SENDSUC = 1;
    /**
     * These values are read from the inputs when send is clicked. The confirm step reuses newphone
     * and sfid from the last send click, so edits made after sending do not go out with the code.
     */
    private String sfid,oldphone,newphone,code;
    private SharedPreferencesUtil share;
    /**
     * TimeClock holds this lock for its whole run, so a second countdown thread blocks until the
     * first one finishes.
     */
    private Lock lock;
    /**
     * The thread is created here but not started, so isAlive() is false and the TextWatcher can
     * enable the send button before any countdown has run.
     */
    private TimeClock timeClock;
    private SMSBroadcastReceiver smsBroadcastReceiver;

    public LoginUpdataMobileActivity(){
        sec = 60;
        lock = new ReentrantLock();
        timeClock = new TimeClock();
        share = SharedPreferencesUtil.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_mobile_updata);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground. The guard registers the receiver only
        // once, which matches the single unregister in onDestroy.
        if (smsBroadcastReceiver != null) {
            return;
        }
        smsBroadcastReceiver = new SMSBroadcastReceiver(new SMSBroadcastReceiver.onSMSlisnter() {
            @Override
            public void onSMSCode(String sms) {
                // Writing the code into the field fires the TextWatcher, which can then enable the
                // confirm button without any typing.
                if(et_code!=null&&sms!=null){
                    et_code.setText(sms);
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        // Registers for the platform's incoming-SMS broadcast. What reaches onSMSCode is decided
        // inside SMSBroadcastReceiver.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver stays null if onStart never ran, so the check avoids unregistering
        // something that was never registered.
        if (smsBroadcastReceiver != null) {
            unregisterReceiver(smsBroadcastReceiver);
        }
    }

    @Override
    protected void initView() {
        initBar_Back("手机号码");
        et_newphone = (EditText) findViewById(R.id.et_updatamobile_phone);
        et_oldphone = (EditText) findViewById(R.id.et_updatamobile_oldphone);
        et_sfid = (EditText) findViewById(R.id.et_updatamobile_sfid);
        et_code = (EditText) findViewById(R.id.et_updatamobile_code);
        btn_send = (TextView) findViewById(R.id.btn_updatamobile_send);
        btn_sure = (Button) findViewById(R.id.btn_updatamobile);
        progress = (FrameLayout) findViewById(R.id.progress);
    }

    @Override
    protected void initEvent() {
        // 发送按钮监听事件
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldphone = et_oldphone.getText().toString().trim();
                newphone = et_newphone.getText().toString().trim();
                sfid = et_sfid.getText().toString().trim();
                // The checks run in order: ID, old phone, new phone, and only the first failure is
                // shown. Each phone needs at least 11 characters and a leading "1", and the ID
                // needs at least 10. For example, old phone "13800000000" passes but "23800000000"
                // shows the old-phone message.
                if (!"".equals(sfid) && sfid.length()>=10) {
                    if (!oldphone.equals("")&&oldphone.length()>=11&&oldphone.substring(0, 1).equals("1")) {
                        if (!newphone.equals("")&&newphone.length()>=11&&newphone.substring(0, 1).equals("1")) {
                            // The countdown starts before the server check, so the button stays
                            // disabled while both requests are in flight.
                            registTime();
                            yzOldPhone(oldphone,sfid);
                        } else {
                            Logs.ts("新手机号码输入错误，请您确认");
                        }
                    }else{
                        Logs.ts("旧手机号码输入错误，请您确认");
                    }
                } else {
                    Logs.ts("身份证号码输入错误，请您确认");
                }
            }
        });
        // 确认按钮监听事件
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = et_code.getText().toString().trim();
                // Only exactly four characters are accepted. newphone and sfid are the values
                // saved by the send handler and are not re-read here.
                if (!code.equals("") && code.length() == 4) {
                    yzcode(newphone,code,sfid);
                } else {
                    Logs.ts("请输入验证码");
                }
            }
        });

        /**
         * 输入框监听事件
         */
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean sfidValid = false;
                boolean oldphoneValid = false;
                boolean newphoneValid = false;
                boolean codeValid = false;
                // The watcher uses its own thresholds: the ID needs more than 10 characters and
                // each phone exactly 11, with no leading-digit check.
                if (et_sfid.getText().length() > 10) {
                    sfidValid = true;
                }
                if (et_oldphone.getText().length() == 11) {
                    oldphoneValid = true;
                }
                if (et_newphone.getText().length() == 11) {
                    newphoneValid = true;
                }
                if (et_code.getText().length() == 4) {
                    codeValid = true;
                }
                // While a countdown thread is alive, the send button stays disabled, so typing
                // cannot cut the 60-second wait short.
                if(!timeClock.isAlive() & sfidValid & oldphoneValid & newphoneValid){
                    btn_send.setText("获得验证码");
                    btn_send.setEnabled(true);
                }else{
                    btn_send.setEnabled(false);
                }
                // Confirm is enabled only when all four fields pass the length checks above.
                if (sfidValid & oldphoneValid & newphoneValid & codeValid) {
                    btn_sure.setEnabled(true);
                } else {
                    btn_sure.setEnabled(false);
                }
            }
            public void afterTextChanged(Editable editable) {}
        };
        et_newphone.addTextChangedListener(textWatcher);
        et_oldphone.addTextChangedListener(textWatcher);
        et_sfid.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() { }

    // 产生验证码等待
    private void registTime() {
        btn_send.setEnabled(false);
        try {
            // A new thread object is made on each call because a Thread can be started only once.
            timeClock = new TimeClock();
            timeClock.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 60s等待线程
    private class TimeClock extends Thread {
        @Override
        public void run() {
            lock.lock();
            sec = 60;
            // Each pass sleeps one second and then posts the current value, so the button shows 60
            // down to 1. After the post for 1, sec becomes 0, the loop ends, and SENDSUC
            // re-enables the button about 60 seconds after the start.
            while (sec != 0) {
                try {
                    SystemClock.sleep(1000);
                    Message msg = new Message();
                    msg.what = SENDSEC;
                    msg.obj = "剩余" + sec + "秒";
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

    /**
     * The handler is created on the main thread along with the activity, so messages posted by
     * TimeClock run there and may update the button.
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

    // 发送验证码判断原有手机号码是否存在
    private void yzOldPhone(final String oldphone, final String sfid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("oldphone", oldphone);
        params.addBodyParameter("sfid", sfid);
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.service.example/index.php?s=/Home/Api/checkphonecode", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Setting sec to 1 makes the countdown finish after its next tick, so the user can
                // try again within about a second.
                sec = 1;
                Logs.ts("网络连接异常:" + error.getExceptionCode());
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logs.v(responseInfo.result);
                try {
                    // The JsonHelper result picks one of three branches. Null means an error
                    // reply, whose message JsonErrorHelper extracts. "timeout" repeats the call at
                    // once with the same arguments. Any other value counts as success.
                    String result = DecodeJSON.JsonHelper(responseInfo.result, getContext());
                    if (result == null) {
                        sec = 1;
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                    } else if (result.equals("timeout")) {
                        // 掉码重发
                        yzOldPhone(oldphone, sfid);
                    } else {
                        // The SMS request goes to newphone as read at send time, not to the old
                        // phone that was just checked.
                        sendSms();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 发送短信验证码
    protected void sendSms() {
        RequestParams params = new RequestParams();
        // Only the new number is posted; the ID is not part of this request.
        params.addBodyParameter("phonecode", newphone);
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.service.example/index.php?s=/Home/Api/smssend", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                sec = 1;
                Logs.ts("网络连接异常:" + error.getExceptionCode());
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logs.v(responseInfo.result);
                try {
                    String result = DecodeJSON.JsonHelper(responseInfo.result, getContext());
                    if (result == null) {
                        sec = 1;
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                    } else if (result.equals("timeout")) {
                        sendSms(); // 掉码重发
                    } else {
                        Logs.ts("短信发送成功，请稍候");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 验证验证码和修改新的手机号码
    protected void yzcode(final String newphone, final String code, final String sfid) {
        // The overlay stays visible through "timeout" retries. On success it is hidden only for an
        // error reply, and on failure progress is passed to HttpUtil.OnFailureCase.
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("code", code);
        params.addBodyParameter("phone", newphone);
        params.addBodyParameter("sfid", sfid);
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.service.example/index.php?s=/Home/Api/resetphonecode", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The listener is set before OnFailureCase, so a retry triggered there reruns this
                // same request with the same code, phone and ID.
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                    @Override
                    public void onFaileCase() {
                        yzcode(newphone,code,sfid);
                    }
                });
                httpUtil.OnFailureCase(error, getActivity(), progress);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logs.v(responseInfo.result);
                try {
                    String result = DecodeJSON.JsonHelper(responseInfo.result, getContext());
                    if (result == null) {
                        progress.setVisibility(View.GONE);
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                    } else if (result.equals("timeout")) {
                        yzcode(newphone,code,sfid); // 掉码重发
                    } else {
                        // The stored user is cleared before the user parsed from result is saved.
                        // The new number is then kept under the "mobile" key.
                        share.removrUser();
                        share.setCurrentUser(new Gson().fromJson(result, User.class));
                        share.put("mobile", newphone);
                        Logs.ts("您的手机号码已更改成功");
                        Intent intent = new Intent();
                        // The password screen receives its prompt text in the "info" extra.
                        intent.putExtra("info", "请输入你的新密码");
                        UiUtil.startUi_finish(getActivity(), LoginPasswordUpdataAcitivity.class, intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
