/*
 * Login screen: the user types an id and password, or picks an earlier id from a popup list, and
 * logs in against the server. onCreate calls initView, initEvent and initData in that order, so
 * the popup list exists before its listener and adapter are attached. A successful login stores
 * the user in SharedPreferencesUtil and the local database. It then either asks for a mobile
 * number or calls utongji, which reports the login; only after that report succeeds is the session
 * marked as logged in and HomeActivity opened. The remember checkbox decides whether the typed
 * password is kept for prefilling.
 */
package com.normetia.polwork.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normetia.polwork.Database.DatabaseHelper;
import com.normetia.polwork.R;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.MyBaseAdapter;
import com.normetia.polwork.ui.adapter.ViewHolder;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.SystemUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.view.PopupButton;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_sf,et_psd;
	private PopupButton pb_record;
	private TextView tv_forget,tv_register;
	private Button btn_login;
	/**
	 * Mirrors the remember checkbox. initData overwrites it from preferences, and loginCase reads
	 * it to decide whether the password is saved.
	 */
	private boolean isRemenber=true;
	private CheckBox cb_remenber,cb_show;
	private RelativeLayout rl_sf;
	private ListView lv_record;
	private User user;
	private String username;
	private String password;
	/**
	 * Earlier logins read from the database. The popup adapter and its click handler share this
	 * list, so row positions map straight to entries.
	 */
	private List<User> users;
	private View popView;

	private SharedPreferencesUtil share=SharedPreferencesUtil.getInstance();
	private DatabaseHelper helper = DatabaseHelper.getInstances(this);
	private FrameLayout progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		initBar_Back("登录界面");
		et_sf = (EditText) findViewById(R.id.et_sf);
		et_psd = (EditText) findViewById(R.id.et_psd);
		pb_record=(PopupButton) findViewById(R.id.pb_record);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_register = (TextView) findViewById(R.id.tv_regist);
		btn_login = (Button) findViewById(R.id.btn_login);
		cb_remenber=(CheckBox) findViewById(R.id.cb_remenber);
		cb_show=(CheckBox) findViewById(R.id.cb_show);
		rl_sf=(RelativeLayout) findViewById(R.id.rl_sf);
		progress=(FrameLayout) findViewById(R.id.progress);
		// Hidden at start; each network path below shows or hides it.
		progress.setVisibility(View.GONE);
		//弹出布局
		popView=LayoutInflater.from(this).inflate(R.layout.pop_record, null);
		lv_record=(ListView) popView.findViewById(R.id.lv_record);
	}

	@Override
	protected void initData() {
		isRemenber=share.getBoolean("isRemenber");
		cb_remenber.setChecked(isRemenber);
		user=share.getCurrentUser();
		username=user.getSfid();
		password=user.getPassword();
		if(username!=null){
			et_sf.setText(username);
		}
		// The password is prefilled only when both stored values are non-empty. Because loginCase
		// writes an empty password when remember is off, the field stays blank in that case.
		if(password!=null&&username!=null&&!username.equals("")&&!password.equals("")){
			et_psd.setText(password);
		}
		//给弹出layout设值
		users=helper.queryUser();
		MyBaseAdapter<User> adapter=new MyBaseAdapter<User>(getContext(),users,R.layout.popup_item_tv_record) {
			@Override
			public void convert(ViewHolder holder, User t, int position) {
				holder.setText(R.id.tv, t.getSfid());
			}
		};
		lv_record.setAdapter(adapter);
		pb_record.setPopupView(popView, rl_sf);//给Popup弹出按钮设置值
	}

	@Override
	protected void initEvent() {
		et_sf.addTextChangedListener(new TextChange());
		et_psd.addTextChangedListener(new TextChange());
		tv_forget.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		cb_show.setOnCheckedChangeListener(checkedChangeListener);
		cb_remenber.setOnCheckedChangeListener(checkedChangeListener);
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing the password fires TextChange, which disables the login button until a
				// valid password is typed again.
				et_sf.setText(users.get(position).getSfid());
				et_psd.setText("");
				pb_record.hidePopup();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			loginCase();//登录请求
			break;
		case R.id.tv_forget:
			UiUtil.startUi(this, LoginPasswordFindActivity.class);
			break;
		case R.id.tv_regist:
			UiUtil.startUi(this, LoginRegistActivity.class);
			break;
		}
	}
	
	
	/**
	 * 登录请求
	 */
	private void loginCase(){
		progress.setVisibility(View.VISIBLE);
		// The fields are read again here, so a timeout retry uses whatever the fields hold at that
		// moment.
		username = et_sf.getText().toString().trim();
		password = et_psd.getText().toString().trim();
		RequestParams params=new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		HttpUtil httpUtil=HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.site.example/index.php?s=/Home/Api/userlogin", new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed login is not retried: the overlay is hidden and the exception code is
				// shown.
				progress.setVisibility(View.GONE);
				error.printStackTrace();
				Logs.i("错误代码："+error.getExceptionCode()+",错误信息："+msg);
				Logs.ts("错误代码："+error.getExceptionCode());
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Logs.i("login="+responseInfo.result);
				try {
					String json=DecodeJSON.JsonHelper(responseInfo.result,LoginActivity.this);
					if(json==null){
						progress.setVisibility(View.GONE);
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));//解析出错强提示错误信息
					}else{
						if(json.equals("timeout")){
							// Repeats the whole login. The overlay stays visible because this
							// branch does not hide it.
							loginCase();
							return;
						}
						//登录信息保存
						Gson gson=new Gson();
						// The parsed user becomes the current user before anything else.
						// insertUser adds it to the records that the popup lists the next time
						// initData runs.
						user=gson.fromJson(json, User.class);
						share.setCurrentUser(user);
						helper.insertUser(user);//登录记录
						// With remember off, an empty string is written, which initData's
						// non-empty check treats as no saved password.
						if(isRemenber){
							share.put("password", password);
						}else{
							share.put("password", "");
						}
							
						// utongji runs only for users who have a mobile number. Otherwise the
						// dialog sends them to LoginMobileActivity, and isLogin is not set on that
						// path.
						if(user.getMobile()!=null&&!user.getMobile().equals("")){
							utongji(user);
						}else{
							progress.setVisibility(View.GONE);
							DialogUtil.DefDialogOne("提示", "您还没有登记手机号码", getContext(), "确   定", new DialogUtil.OnDialogClick() {
								@Override
								public void onClick(DialogInterface v) {
									v.dismiss();
									UiUtil.startUi(getActivity(), LoginMobileActivity.class);
								}
							});
						}
					}
				} catch (Exception e) {
					progress.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 上报登录统计信息（uid、townsid、mac），成功后进入主页
	 * @param currentUser
	 */
	protected void utongji(final User currentUser) {
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", currentUser.getUid());
		params.addBodyParameter("townsid", currentUser.getTownsid());
		params.addBodyParameter("mac", SystemUtil.getInstance().getMacAddress());
		final HttpUtil httpUtil=HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.site.example/index.php?s=/Home/Api/utongji", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Set before OnFailureCase so that, if HttpUtil calls back, utongji runs again
				// with the same user.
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
				Logs.v("utongji="+responseInfo.result);
				try {
					String json=DecodeJSON.JsonHelper(responseInfo.result,getContext());
					if(json==null){
						progress.setVisibility(View.GONE);
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));//解析出错强提示错误信息
					}else{
						if(json.equals("timeout")){
							// Hides the overlay before retrying, unlike the timeout branch in
							// loginCase.
							progress.setVisibility(View.GONE);
							utongji(currentUser);
							return;
						}
						// These flags are written only after the report succeeds, so the session
						// counts as logged in only once both requests have gone through.
						share.putBoolean("isfirstlogin", false);
						share.putBoolean("isLogin", true);
						UiUtil.startUi_finish(getActivity(), HomeActivity.class);
						// This broadcast with a custom action is sent after HomeActivity is
						// started and this screen is finished.
						Intent intent = new Intent();  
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
	 * 文本框监听器
	 */
	class TextChange implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both fields share this check and it reads both fields, whichever one changed. The id
			// must be 11 to 18 characters and the password 5 to 18. For example, an 18-character
			// id with a 4-character password leaves the button disabled, and one more password
			// character enables it.
			boolean idValid = et_sf.getText().length()>10&&et_sf.getText().length()<19;
			boolean passwordValid = et_psd.getText().length()>4&&et_psd.getText().length()<19;
			if(idValid & passwordValid){
				btn_login.setEnabled(true);
			}else{
				btn_login.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) { }
	}
	
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			switch (compoundButton.getId()) {
			case R.id.cb_show:
				// Switches the password between plain text and masked dots. The selection is then
				// set to the end so the cursor stays after the last character.
				if (isChecked) {
					et_psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 设置密码可见
				} else {
					et_psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				CharSequence charSequence = et_psd.getText();
				if (charSequence != null) {
					// An EditText's text is an Editable, which is Spannable, so this cast holds.
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
				break;
			case R.id.cb_remenber:
				// Saved at once, so the choice persists even if no login follows.
				isRemenber=isChecked;
				share.putBoolean("isRemenber", isChecked);
				break;
			}
		}
	};
}
