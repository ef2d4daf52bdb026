/*
 * Shows one fund's summary for a village together with a paged list of the people it covers, plus
 * a keyword search over that list. initData fetches page 1 from the list endpoint, fills the
 * header TextViews and starts oldpeoples. A pull-up on the list then calls either RefreshData or
 * searchDataRefresh, chosen by the index field (NORMAL or SEARCH), and each appends the next page.
 * Confirming a query runs searchData, which replaces oldSearchPeoples. Confirming an empty query,
 * or tapping the delete button, puts the adapter back on oldpeoples without a new request. The two
 * modes keep separate page counters and separate lists, so switching back and forth keeps what
 * each has already loaded.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.MyFundBencun;
import com.normetia.polwork.entity.MyFundBencunPeople;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.MyFundBencunAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.util.ViewUtil;
import com.normetia.polwork.view.EditTextWithDel;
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

public class MyFundbencunActivity extends BaseActivity {

	private EditTextWithDel et_search;
	private TextView tv_sure;
	private TextView tv_title;
	private TextView tv_cate;
	private TextView tv_bcnums;
	//救助
	private TextView tv_bznums;
	//金额
	private TextView tv_bzprices;
	
	private PullToRefreshListView plv;
	
	private ListView lv ;
	
	private FrameLayout progress;
	
	/**
	 * cun is read from shared preferences in initView and zjmgid from the launching intent; every
	 * request in this class sends both.
	 */
	private String cun,zjmgid;
	
	private MyFundBencunAdapter adapter;
	
	private String sname;
	
	/**
	 * page counts regular-list pages and spage counts search pages. Both start at 1 because the
	 * first-page requests send a literal "1" and leave the counters alone, so the first pull-up
	 * asks for page 2.
	 */
	private int page = 1, spage = 1,index = 0;
	private final int NORMAL = 0, SEARCH = 1;
	private HttpUtil httpUtil;
	//普通的集合集合
	private List<MyFundBencunPeople> oldpeoples = new ArrayList<MyFundBencunPeople>(), peoples = new ArrayList<MyFundBencunPeople>();
	//请求搜索的集合
	private List<MyFundBencunPeople> oldSearchPeoples = new ArrayList<MyFundBencunPeople>(), searchPeoples = new ArrayList<MyFundBencunPeople>();

	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mf_bencun);
		// Read before initData runs, because the first request posts it.
		zjmgid = getIntent().getStringExtra("zjmgid");
		initView();
		initEvent();
		// initView must run first: initEvent and initData use the views and the adapter it
		// creates.
		initData();
	}

	@Override
	protected void initView() {
		
		cun = share.getString("cunming");
		initBar_Back(cun+"村民资金");
		
		et_search = (EditTextWithDel) findViewById(R.id.et_search);
		tv_sure = (TextView) findViewById(R.id.tv_search_sure);
		
		tv_title = (TextView) findViewById(R.id.tv_mf_bencun_title);
		tv_cate = (TextView) findViewById(R.id.tv_mf_bencun_cate);
		tv_bcnums = (TextView) findViewById(R.id.tv_mf_bencun_bcnums);
		tv_bznums = (TextView) findViewById(R.id.tv_mf_bencun_bznums);
		tv_bzprices = (TextView) findViewById(R.id.tv_mf_bencun_bzprices);
		
		TextView empty = (TextView) findViewById(R.id.empty);
		plv = (PullToRefreshListView) findViewById(R.id.lv_mf_bencun);
		// PULL_FROM_END means only a pull-up at the bottom fires onRefresh, which always loads a
		// further page. There is no pull-down reload.
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		plv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新");
		lv = plv.getRefreshableView();
		// ListView shows this view whenever it has no adapter or its adapter is empty. The adapter
		// is attached only after the first successful load, so the view covers that gap too.
		lv.setEmptyView(empty);
		progress = (FrameLayout) findViewById(R.id.progress);
		// The overlay stays up until the first response succeeds or failure handling takes over.
		progress.setVisibility(View.VISIBLE);
		adapter = new MyFundBencunAdapter(this);
		
	}

	@Override
	protected void initEvent() {
		
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideInputKeyboard(getActivity());
				// SEARCH is set before the text is checked, and an empty query sets it back to
				// NORMAL below.
				index = SEARCH;
				sname = et_search.getText().toString().trim();
				if (sname.equals("")) {
					adapter.setData(oldpeoples);
					index = NORMAL;
				} else {
					// Reset so that later pull-ups page through the new query from page 2, not
					// from where an earlier query stopped.
					spage = 1;
					searchData(sname);
				}
			}
		});
		
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (index == NORMAL) {
					RefreshData();
				} else {
					// The box is read again here, so the next page is requested for whatever text
					// it holds at the moment of the pull.
					sname = et_search.getText().toString().trim(); 
					searchDataRefresh(sname);
				}
			}

		});

		et_search.setOnDelListener(new EditTextWithDel.OnDelListener() {

			@Override
			public void onDelCase() {
				// Only the adapter and the mode change. Search results stay in oldSearchPeoples
				// until the next search replaces them.
				adapter.setData(oldpeoples);
				index = NORMAL;
			}
		});
		
	}

	@Override
	protected void initData() {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("cun", cun);
		params.addBodyParameter("zjmgid", zjmgid);
		params.addBodyParameter("page", "1");
		httpUtil = HttpUtil.getInstance();
		String url = "http://www.portal.example/index.php?s=/Home/Api/wzbencun";
		httpUtil.Request(params, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The retry listener is registered before OnFailureCase is handed the progress
				// overlay, so a retry from there re-runs this whole first-page request.
				httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
					@Override
					public void onFaileCase() {
						initData();
					}
				});
				httpUtil.OnFailureCase(error, MyFundbencunActivity.this,progress);
			}
			

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progress.setVisibility(View.GONE);

				try {
					String result = DecodeJSON.JsonHelper(responseInfo.result, MyFundbencunActivity.this);
					if(result!=null){
						Logs.v(result);
						Gson gson = new Gson();
						// The regular endpoint returns an object that wraps the summary fields and
						// the people list. The search endpoint returns a bare array.
						MyFundBencun bencun = gson.fromJson(result, MyFundBencun.class);
						if(bencun!=null){
							tv_title.setText(bencun.getZimingcheng());
							tv_cate.setText(bencun.getZijigou());
							tv_bcnums.setText(bencun.getBcnums());
							tv_bznums.setText(bencun.getBznums());
							tv_bzprices.setText(bencun.getBzprices());
							List<MyFundBencunPeople> peoples = bencun.getList();
							if (peoples != null) {
								// Appended rather than replaced. RefreshData keeps adding to this
								// same list, and the search code falls back to it.
								oldpeoples.addAll(peoples);
								adapter.setData(oldpeoples);
								// This is the only place the adapter is attached to the ListView.
								// Later loads just give it new data.
								lv.setAdapter(adapter);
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
		params.addBodyParameter("cun", cun);
		params.addBodyParameter("zjmgid", zjmgid);
		// Incremented before the request so the parameter carries the next page. Failure or an
		// exception decrements it again. For example, with page at 1 a pull sends 2, a failure
		// sets it back to 1, and the next pull sends 2 again.
		page++;
		params.addBodyParameter("page", "" + page);
		String url = "http://www.portal.example/index.php?s=/Home/Api/wzbencun";

		httpUtil.Request(params, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				page--;
				Toast.makeText(MyFundbencunActivity.this, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
				// Called on both success and failure so the pull indicator doesn't keep spinning.
				if (plv.isRefreshing())
					plv.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (plv.isRefreshing())
					plv.onRefreshComplete();
				try {
					String result = DecodeJSON.JsonHelper(responseInfo.result,MyFundbencunActivity.this);
					// A null decode result is taken to mean there are no more pages.
					if (result == null) {
						Toast.makeText(MyFundbencunActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
					} else {
						Gson gson = new Gson();
						MyFundBencun bencun = gson.fromJson(result, MyFundBencun.class);
						if(bencun==null){
							Toast.makeText(MyFundbencunActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
						}else{
							List<MyFundBencunPeople> peoples = bencun.getList();
							if (peoples != null) {
								oldpeoples.addAll(peoples);
								adapter.setData(oldpeoples);
								Logs.ts_bottm("刷新完成");
							}
						}
					}

				} catch (Exception e) {
					page--;
					e.printStackTrace();
				}
			}
		});

	}
	private void searchData(final String sname) {
		// Unlike paging, a new search covers the list with the full progress overlay until the
		// answer comes back.
		progress.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("cun", cun);
		params.addBodyParameter("zjmgid", zjmgid);
		params.addBodyParameter("sname", sname);
		params.addBodyParameter("page", "1");
		String url = "http://www.portal.example/index.php?s=/Home/Api/wzbencunso";
		httpUtil.Request(params, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// This path doesn't use HttpUtil's failure handler. It reuses the overlay's own
				// bar and button, hides the bar, shows the exception code on the button, and makes
				// a tap retry. Because sname is a final parameter, the retry repeats the original
				// query even if the box has changed since.
				final ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progressBar);
				final TextView btn = (TextView) progress.findViewById(R.id.progressBtn);
				bar.setVisibility(View.INVISIBLE);
				btn.setText("错误代码：" + error.getExceptionCode() + "，点击重试");
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn.setText("加载中...");
						bar.setVisibility(View.VISIBLE);
						searchData(sname);
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progress.setVisibility(View.GONE);
				try {
					String result = DecodeJSON.JsonHelper(responseInfo.result, MyFundbencunActivity.this);
					if (result == null) {
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
						// A no-match search shows an empty list instead of the last query's
						// results, and any later pages append to this fresh list.
						oldSearchPeoples = new ArrayList<MyFundBencunPeople>();// 没有找到：不再显示上次的结果
						adapter.setData(oldSearchPeoples);
					} else {
						Logs.v(result);
						oldSearchPeoples = new ArrayList<MyFundBencunPeople>();
						Gson gson = new Gson();
						// Parsed straight into a list, since the search endpoint answers with a
						// JSON array of people.
						oldSearchPeoples = gson.fromJson(result,
								new TypeToken<List<MyFundBencunPeople>>() {
								}.getType());
						if (oldSearchPeoples != null) {
							adapter.setData(oldSearchPeoples);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void searchDataRefresh(String sname) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cun", cun);
		params.addBodyParameter("zjmgid", zjmgid);
		params.addBodyParameter("sname", sname);
		// Same increment-then-rollback scheme as page in RefreshData, applied to the search
		// counter.
		spage++;
		params.addBodyParameter("page", "" + spage);
		String url = "http://www.portal.example/index.php?s=/Home/Api/wzbencunso";

		httpUtil.Request(params, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				spage--;
				Toast.makeText(MyFundbencunActivity.this, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
				if (plv.isRefreshing())
					plv.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (plv.isRefreshing())
						plv.onRefreshComplete();
					String result = DecodeJSON.JsonHelper(responseInfo.result, MyFundbencunActivity.this);
					Logs.v("result"+result);
					if (result == null) {
						Toast.makeText(MyFundbencunActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
					} else {
						Gson gson = new Gson();
						searchPeoples = gson.fromJson(result,
								new TypeToken<List<MyFundBencunPeople>>() {
								}.getType());
						if (searchPeoples != null) {
							// Appended to the current query's results, so the search list grows
							// page by page.
							oldSearchPeoples.addAll(searchPeoples);
							adapter.setData(oldSearchPeoples);
							Logs.ts_bottm("刷新完成");
						}
					}

				} catch (Exception e) {
					spage--;
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		UiUtil.finish(this);
	}
}
