/*
 * Lists the people who received aid under one item, loading the list page by page from a web API.
 * The caller passes id, cate and title in the intent: id goes into every request, while cate and
 * title are only shown. initData fetches page 1 and attaches the adapter, and each pull from the
 * bottom runs RefreshData for the next page. Both methods append to the same oldszqzs list, which
 * the adapter holds, so rows build up in load order. A "timeout" reply makes either method call
 * itself again.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.ForPeople;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.UiUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class FPfucaiSzqzActivity extends BaseActivity {
	private PullToRefreshListView plv;
	private ListView lv;
	private FrameLayout progress;
	private String id;
	/**
	 * Holds only the rows of the latest reply; the full list lives in oldszqzs.
	 */
	private List<ForPeople.FPfucaiSzqz> szqzs;
	MyAdapter adapter;
	/**
	 * Holds every page appended so far. The adapter points at this same list, so appending to it
	 * and calling setData redraws the rows.
	 */
	private List<ForPeople.FPfucaiSzqz> oldszqzs = new ArrayList<ForPeople.FPfucaiSzqz>();
	/**
	 * The highest page requested so far, raised and lowered only by RefreshData.
	 */
	private int page = 1;
	private String cate;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fp_fucai_szqz);
		id = getIntent().getStringExtra("id");
		cate = getIntent().getStringExtra("cate");
		title = getIntent().getStringExtra("title");
		initView();
		initEvent();
		initData();
	}
	@Override
	protected void initView() {
		initBar_Back("受助群众");
		TextView tv_name = (TextView) findViewById(R.id.tv_fp_fucai_szqz_name);
		tv_name.setText(title);
		TextView tv_cate = (TextView) findViewById(R.id.tv_fp_fucai_szqz_cate);
		tv_cate.setText(cate);
		plv = (PullToRefreshListView) findViewById(R.id.lv_fp_caiwu_szqz);
		lv = plv.getRefreshableView();
		// Only a pull past the bottom of the list triggers a refresh, and that refresh loads the
		// next page rather than reloading the top.
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		plv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新");
		progress = (FrameLayout)findViewById(R.id.progress);
		TextView empty = (TextView) findViewById(R.id.empty);
		lv.setEmptyView(empty);
		// The adapter is created here but attached to the list only in initData, after setData.
		// getCount reads szqzs, so the list view is never given the adapter while that list is
		// still null.
		adapter = new MyAdapter();
	}
	@Override
	protected void initEvent() {
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				RefreshData();
			}
		});
	}
	@Override
	protected void initData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("page", "1");
		final HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.village-portal.example/index.php?s=/Home/Api/fczizhuqzmd", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure, a retry hook that reruns this whole method is registered before
				// HttpUtil handles the failure with the progress view.
				httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
					@Override
					public void onFaileCase() {
						initData();
						
					}
				});
				httpUtil.OnFailureCase(error, getActivity(), progress);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The progress view is hidden before parsing, so it goes away even when the
					// reply carries an error.
					progress.setVisibility(View.GONE);
					String souceJson = DecodeJSON.JsonHelper(responseInfo.result,getActivity());
					// A null result means the reply carried an error: its message is logged and no
					// rows are added.
					if(souceJson == null){
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}else{
						if(souceJson.equals("timeout")){
							initData();
						}else{
							Gson gson = new Gson();
							szqzs = gson.fromJson(souceJson, new TypeToken<List<ForPeople.FPfucaiSzqz>>(){}.getType());
							oldszqzs.addAll(szqzs);
							adapter.setData(oldszqzs);
							lv.setAdapter(adapter);
							if(plv.isRefreshing()){
								plv.onRefreshComplete();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void RefreshData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		// The page number is advanced before the request is sent, and lowered again when it fails
		// or times out; page 1 comes from initData, so the first pull asks for page 2.
		page = page + 1;
		params.addBodyParameter("page", page+"");
		final HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.village-portal.example/index.php?s=/Home/Api/fczizhuqzmd", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(FPfucaiSzqzActivity.this, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
				// Undoes the increment so the next pull asks for the same page again. For example,
				// if page 3 fails, page drops back to 2 and the next pull requests 3 once more.
				page = page - 1;
				if(plv.isRefreshing()){
					plv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The spinner is stopped before the reply is read, so it ends on every
					// successful response, whatever the response holds.
					if(plv.isRefreshing()){
						plv.onRefreshComplete();
					}
					String souceJson = DecodeJSON.JsonHelper(responseInfo.result,getActivity());
					if(souceJson == null){
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}else{
						if(souceJson.equals("timeout")){
							// Lowered here because RefreshData raises it again: a timed-out page 2
							// goes 2 → 1 → 2 and is requested once more.
							page = page - 1;
							RefreshData();
						}else{
							Gson gson = new Gson();
							szqzs = gson.fromJson(souceJson, new TypeToken<List<ForPeople.FPfucaiSzqz>>(){}.getType());
							// A null parse result is treated as the end of the list, and nothing
							// is appended.
							if(szqzs == null){
								Toast.makeText(FPfucaiSzqzActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
							}else{
								oldszqzs.addAll(szqzs);
								adapter.setData(oldszqzs);
								Logs.ts_bottm("刷新完成");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Binds the rows of the list passed to setData to item_mf_bencun views showing date, name and
	 * price.
	 */
	class MyAdapter extends BaseAdapter{
		List<ForPeople.FPfucaiSzqz> szqzs;
		/**
		 * Stores the reference rather than a copy, then redraws. Passing the same oldszqzs again
		 * simply redraws it with the rows appended since.
		 */
		private void setData(List<ForPeople.FPfucaiSzqz> szqzs){
			this.szqzs = szqzs;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return szqzs.size();
		}

		@Override
		public Object getItem(int position) {
			return szqzs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// A new row view is inflated once and its three text views are cached in a ViewHolder
			// set as its tag; recycled views reuse that holder.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FPfucaiSzqzActivity.this).inflate(R.layout.item_mf_bencun, null);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_mf_bencun_item_date);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_mf_bencun_item_name);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_mf_bencun_item_price);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ForPeople.FPfucaiSzqz szqz = szqzs.get(position);
			// create_time is in seconds; append "000" to pass milliseconds
			holder.tv_date.setText(TimeUtil.getTime("yyyy年\nMM月dd日", szqz.getCreate_time()+"000"));
			holder.tv_name.setText(szqz.getUname());
			holder.tv_price.setText(szqz.getPrice());
			return convertView;
		}
		class ViewHolder{
			TextView tv_date;
			TextView tv_name;
			TextView tv_price;
		}
	}
	
	/**
	 * Back presses go through UiUtil.finish instead of the default handling.
	 */
	@Override
	public void onBackPressed() {
		UiUtil.finish(this);
	}
}
