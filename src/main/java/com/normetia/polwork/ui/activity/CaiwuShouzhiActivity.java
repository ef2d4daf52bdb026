/*
 * Shows a village's income and expense records one month at a time. On create it reads the current
 * user, asks the server which months have records for the user's townsid, fills a popup with those
 * months, and loads the first one. Each month's records are split into an income list and an
 * expense list with BigDecimal totals, and the radio group chooses which list and total the shared
 * adapter shows. A failed request turns the progress overlay into a retry button that repeats the
 * same request.
 */
package com.normetia.polwork.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.CaiwuSZinfo;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.CaiwuShouzhiAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.view.PopupList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/*财务收支*/
public class CaiwuShouzhiActivity extends BaseActivity{
	private User user;
	private RadioGroup rg;
	private RadioButton rb_sr,rb_zc;
	/**
	 * Holds which list is on screen, SR or ZC. setData reads it after every load, so the tab the
	 * user picked stays picked when the month changes.
	 */
	private int index = 0;
	private final int SR = 1;
	private final int ZC = 0;
	private List<CaiwuSZinfo> zcInfo;
	private List<CaiwuSZinfo> srInfo;
	private FrameLayout progress;
	private ListView lv;
	private PopupList popupList;
	/**
	 * Months returned by the first request. The popup labels are built from this list in the same
	 * order, so a popup position is also an index into it.
	 */
	private List<CaiwuSZinfo> info = new ArrayList<CaiwuSZinfo>();
	private TextView tv_popbtn;
	private String year;
	private String month;
	private TextView tv_sum;
	/**
	 * zc_sum:支出合计 or sr_sum：收入合计
	 */
	private BigDecimal zc_sum,sr_sum;
	/**
	 * Raw records of the selected month, before they are split into srInfo and zcInfo.
	 */
	private List<CaiwuSZinfo> szInfo = new ArrayList<CaiwuSZinfo>();
	private CaiwuShouzhiAdapter adapter;
	private Button btn_wyyj;
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.caiwu_shouzhi);
		// initView and both requests read this user, so a current user must already be stored.
		user = share.getCurrentUser();
		// initView must run first because initEvent and initData use the views, popup and adapter
		// it creates.
		initView();
		initEvent();
		initData();
	}
	@Override
	protected void initView() {
		initBar_Back_rightTv(user.getCunming()+"财务收支", user.getNickname());
		rg = (RadioGroup) findViewById(R.id.rg_caiwu_sz);
		rb_sr = (RadioButton) findViewById(R.id.rb_caiwu_sz_shouru);
		rb_zc = (RadioButton) findViewById(R.id.rb_caiwu_sz_zhichu);
		progress = (FrameLayout) findViewById(R.id.progress);
		popupList = new PopupList(this);
		tv_popbtn = (TextView) findViewById(R.id.tv_caiwu_sz_popbtn);
		tv_sum = (TextView) findViewById(R.id.tv_caiwu_sz_sum);
		lv = (ListView) findViewById(R.id.lv_caiwu_sz);
		TextView empty = (TextView) findViewById(R.id.empty_caiwu_sz);
		btn_wyyj = (Button) findViewById(R.id.btn_caiwu_sz_wyyj);
		
		lv.setEmptyView(empty);
		adapter = new CaiwuShouzhiAdapter(this);
	}

	@Override
	protected void initEvent() {
		popupList.setItemOnClickListener(new PopupList.OnItemOnClickListener() {
			
			@Override
			public void onItemClick(String item, int position) {
				tv_popbtn.setText(item);
				// Works only because the popup labels were built from info in the same order.
				year = info.get(position).getYear();
				month = info.get(position).getMonth();
				popupList.dismiss();
				setData();
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_caiwu_sz_shouru:
					index = SR;
					adapter.setData(srInfo);
					// The totals stay null until the first month has loaded, so switching tabs
					// before then changes no total.
					if (sr_sum != null) {
						tv_sum.setText(sr_sum.toString());
					}
					break;
				case R.id.rb_caiwu_sz_zhichu:
					index = ZC;
					adapter.setData(zcInfo);
					if (zc_sum != null) {
						tv_sum.setText(zc_sum.toString());
					}
					break;
				default:
					break;
				}
			}
		});
		btn_wyyj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// InteractActivity receives the extra "index" with the value 1.
				intent.putExtra("index", 1);
				UiUtil.startUi(getActivity(), InteractActivity.class, intent);
			}
		});
	}

	@Override
	protected void initData() {
		progress.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("townsid", user.getTownsid());
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.finance.example/index.php?s=/Home/Api/cwyxyuefen", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String arg1) {
				final ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progressBar);
				final TextView btn = (TextView) progress.findViewById(R.id.progressBtn);
				bar.setVisibility(View.INVISIBLE);
				// The overlay stays visible on failure; its text becomes the error code and a
				// retry prompt.
				btn.setText("错误代码："+error.getExceptionCode() + "，点击重试");
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						btn.setText("加载中...");
						bar.setVisibility(View.VISIBLE);
						// The retry reruns the whole month-list request, which shows the overlay
						// again.
						initData();
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = DecodeJSON.JsonHelper(responseInfo.result , CaiwuShouzhiActivity.this);
					// A null result counts as no data. The dialog's only button closes this
					// screen.
					if (result == null) {
						progress.setVisibility(View.GONE);
						DialogUtil.DefDialogOne("提示", "您的财务收支暂没有数据可以展示", getContext(), "返回", new DialogUtil.OnDialogClick() {
							
							@Override
							public void onClick(DialogInterface dialog) {
								dialog.cancel();
								UiUtil.finish(getActivity());
							}
						});
					}else if (result.equals("timeout")) {
						// A "timeout" result sends the same request again straight away.
						initData();
					}else{
						Gson gson = new Gson();
						// Replaces info, so the popup positions match the new list.
						info = gson.fromJson(result, new TypeToken<List<CaiwuSZinfo>>(){}.getType());
						List<String> dates = new ArrayList<String>();
						for (CaiwuSZinfo i:info) {
							dates.add(i.getYear()+"年"+i.getMonth()+"月");
						}
						// The first month is the default selection. An empty list throws here and
						// is caught below, which hides the progress overlay.
						tv_popbtn.setText(dates.get(0));
						popupList.setData(dates, tv_popbtn, PopupList.RIGHT);
						year = info.get(0).getYear();
						month = info.get(0).getMonth();
						// The second request uses the year and month just set.
						setData();
					}
				} catch (Exception e) {
					progress.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		});
		
		
	}

	/*获取收支详情 & 收支合计*/
	private void setData(){
		progress.setVisibility(View.VISIBLE);
		// The list is hidden while a month loads, so the old month's rows don't show.
		lv.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("townsid", user.getTownsid());
		params.addBodyParameter("year", year);
		params.addBodyParameter("month", month);
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.finance.example/index.php?s=/Home/Api/cwszlist", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String arg1) {
				final ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progressBar);
				final TextView btn = (TextView) progress.findViewById(R.id.progressBtn);
				bar.setVisibility(View.INVISIBLE);
				btn.setText("错误代码："+error.getExceptionCode() + "，点击重试");
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						btn.setText("加载中...");
						bar.setVisibility(View.VISIBLE);
						setData();
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					progress.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
					// The lists and totals are reset before parsing. An error or empty result then
					// shows zero and no rows, not the previous month's data.
					srInfo = new ArrayList<CaiwuSZinfo>();
					zcInfo = new ArrayList<CaiwuSZinfo>();
					sr_sum = new BigDecimal("0");
					zc_sum = new BigDecimal("0");
					String result = DecodeJSON.JsonHelper(responseInfo.result , getActivity());
					if (result == null) {
						// On a null result the error message from the raw response is shown.
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}else if (result.equals("timeout")) {
						setData();
					}else{
						Gson gson = new Gson();
						szInfo = gson.fromJson(result, new TypeToken<List<CaiwuSZinfo>>(){}.getType());
						/*收入、支出分类*/
						for (CaiwuSZinfo sz:szInfo){
							// The test compares text: only the exact string "0.00" counts as no
							// income, so "0" would be filed as income. A record with both amounts
							// nonzero goes only to income. A record with both at "0.00" goes to
							// neither list.
							if (!sz.getSrprice().equals("0.00")) {
								srInfo.add(sz);
								// BigDecimal keeps exact cents. For example, incomes of "120.50"
								// and "30.25" give sr_sum 0 + 120.50 + 30.25 = 150.75.
								sr_sum = sr_sum.add(new BigDecimal(sz.getSrprice()));
							}else if (!sz.getZcprice().equals("0.00")) {
								zcInfo.add(sz);
								zc_sum = zc_sum.add(new BigDecimal(sz.getZcprice()));
							}
						}
						// Both button labels show their totals, whichever tab is selected.
						rb_sr.setText("收入："+sr_sum.toString());
						rb_zc.setText("支出："+zc_sum.toString());
						// index starts at 0, which is ZC, so the expense list is shown until the
						// income button is checked.
						switch (index) {
						case ZC:
							tv_sum.setText(zc_sum.toString());
							adapter.setData(zcInfo);
							// The adapter is set again after each load so the list picks up the
							// new data.
							lv.setAdapter(adapter);
							break;
						case SR:
							tv_sum.setText(sr_sum.toString());
							adapter.setData(srInfo);
							lv.setAdapter(adapter);
							break;

						default:
							break;
						}
						
					}
				} catch (Exception e) {
					// The overlay was already hidden above, so an exception here leaves the list
					// visible with whatever was set before the exception.
					e.printStackTrace();
				}
			}
		});
	}
}
