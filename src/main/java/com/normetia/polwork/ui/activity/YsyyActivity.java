/*
 * Shows a list of YsyyJindu records for the current user's township and opens one in
 * YsyyContentActivity when it is tapped. If the user isn't logged in, a dialog offers to go to
 * LoginActivity, but the views are still built and the request is still sent. ysyyCate posts the
 * user's townsid, parses the JSON array into jindus and gives it to YsyyAdapter. A "timeout"
 * result sends the request again, and a network failure registers initData as HttpUtil's retry.
 */
package com.normetia.polwork.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.entity.YsyyJindu;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.YsyyAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.List;

public class YsyyActivity extends BaseActivity {

	private ListView lv;
	private FrameLayout progress;
	private YsyyAdapter adapter;

	/**
	 * Row clicks index into this list by position, so it must be the same list the adapter
	 * displays. It is only set after a successful load.
	 */
	private List<YsyyJindu> jindus;

	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ysyy);
		
		// Only a dialog is shown here. The code after it runs either way.
		if (!share.getBoolean("isLogin")) {
			DialogUtil.DefDialogOne("提        示", "你还没有登录，登录后才能查看相关信息", this.getContext(), "进行登录",
					new DialogUtil.OnDialogClick() {
						@Override
						public void onClick(DialogInterface dialog) {
							dialog.dismiss();
							UiUtil.startUi_finish(getActivity(), LoginActivity.class);
						}
					});
		}
		initView();
		initEvent();
		initData();
	
	}

	@Override
	protected void initView() {
		User user = share.getCurrentUser();
		initBar_Back("一事一议");
		TextView tv_name = (TextView) findViewById(R.id.tv_ysyy_name);
		// The title is the current user's village name followed by a fixed suffix.
		tv_name.setText(user.getCunming()+"一事一议公开列表");
		lv = (ListView) findViewById(R.id.lv_ysyy);
		TextView empty = (TextView) findViewById(R.id.empty_ysyy);
		lv.setEmptyView(empty);
		adapter = new YsyyAdapter(this);
		progress = (FrameLayout) findViewById(R.id.progress);
	}

	@Override
	protected void initEvent() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The selected record is passed as a Serializable extra under "jindu" for the
				// detail screen to read.
				intent.putExtra("jindu", (Serializable) jindus.get(position));
				UiUtil.startUi(YsyyActivity.this, YsyyContentActivity.class, intent);
			}
		});
	}

	@Override
	protected void initData() {
		ysyyCate();
	}

	private void ysyyCate() {
		// Shown on every call, including the repeat call made after a "timeout" result.
		progress.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("townsid", SharedPreferencesUtil.getInstance().getCurrentUser().getTownsid());
		final HttpUtil httpUtil = HttpUtil.getInstance();
		String url = "http://www.portal.example/index.php?s=/Home/Api/mysyy";
		httpUtil.Request(params, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The retry goes through initData, which simply calls ysyyCate again.
				httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
					@Override
					public void onFaileCase() {
						initData();
					}
				});
				httpUtil.OnFailureCase(error, YsyyActivity.this, progress);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progress.setVisibility(View.GONE);

				try {
					String result = DecodeJSON.JsonHelper(responseInfo.result, YsyyActivity.this);
					// On a null decode the error text from the raw response is shown through
					// Logs.ts. No adapter is attached, so the empty view stays visible.
					if (result == null) {
						Logs.ts(DecodeJSON
								.JsonErrorHelper(responseInfo.result));
					} else {
						// This re-issues the same request, and the overlay comes back until that
						// response arrives.
						if(result.equals("timeout")){
							ysyyCate();
						}else{
							Gson gson = new Gson();
							jindus = gson.fromJson(result,
									new TypeToken<List<YsyyJindu>>() {}.getType());
							adapter.setData(jindus);
							// The adapter is attached only once data is set, so the ListView's
							// first layout already has rows.
							lv.setAdapter(adapter);						
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

}
