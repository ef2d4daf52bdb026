/*
 * Fetches a list of categories from the server and shows their titles. Tapping a row opens
 * JianDuAddActivity with that category's title and id. onCreate runs initView, initEvent and
 * initData in that order, so the list and progress overlay exist before the click listener is
 * attached and before initData shows the overlay. The parsed list in jianDuCats feeds both the
 * adapter and the click handler.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.JianDuCat;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.MyBaseAdapter;
import com.normetia.polwork.ui.adapter.ViewHolder;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.UiUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class JianDuCatActivity extends BaseActivity {

	private ListView lv;
	/**
	 * Set only by a successful parse in getData and null before that; until then the list has no
	 * adapter, so there are no rows to click.
	 */
	private List<JianDuCat> jianDuCats;
	private MyBaseAdapter<JianDuCat> adapter;
	private FrameLayout progress;
	public static final String TITLE="jiandu_title";
	public static final String CAT_ID="jiandu_catid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiandu_cat);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		initBar_Back("四风监督室");
		progress=(FrameLayout) findViewById(R.id.progress);
		lv=(ListView) findViewById(R.id.lv_jinducat);
	}

	@Override
	protected void initEvent() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				// position indexes jianDuCats directly because the adapter was built over this
				// same list.
				intent.putExtra(TITLE, jianDuCats.get(position).getTitle());
				intent.putExtra(CAT_ID, jianDuCats.get(position).getId());
				UiUtil.startUi(getActivity(), JianDuAddActivity.class, intent);
			}
		});

	}

	@Override
	protected void initData() {
		progress.setVisibility(View.VISIBLE);
		getData();
	}

	private void getData() {
		final HttpUtil httpUtil=HttpUtil.getInstance();
		RequestParams params=new RequestParams();
		httpUtil.Request(params, "http://www.site.example/index.php?s=/Home/Api/jianducat", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The listener is set before OnFailureCase so that, if HttpUtil calls it back,
				// getData sends the whole request again with a new callback.
				httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {

					@Override
					public void onFaileCase() {
						getData();
					}
				});
				httpUtil.OnFailureCase(error,getActivity(),progress);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Logs.v(responseInfo.result);
				try {
					// A null result is treated as unusable and its error text is shown; the
					// literal "timeout" repeats the request; anything else is parsed as the
					// category array.
					String json=DecodeJSON.JsonHelper(responseInfo.result, getContext());
					if(json==null){
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));//解析出错强提示错误信息
					}else{
						if(json.equals("timeout")){
							// The finally block still runs on this return, so the overlay is
							// hidden while the repeated request is pending.
							getData();
							return;
						}
						Gson gson=new Gson();
						jianDuCats=gson.fromJson(json, new TypeToken<List<JianDuCat>>(){}.getType());

						adapter=new MyBaseAdapter<JianDuCat>(getContext(),jianDuCats,R.layout.item_jianducat) {

							@Override
							public void convert(ViewHolder holder, JianDuCat t,
									int position) {
								holder.setText(R.id.tv_jianducat, t.getTitle());
							}
						};
						lv.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs on every success path, including parse exceptions.
					progress.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 返回事件		 
	 */
	@Override
	public void onBackPressed() {
		// Back opens JianDuActivity through startUi_finish instead of doing the default back
		// action.
		UiUtil.startUi_finish(getActivity(), JianDuActivity.class);
	}
}
