/*
 * Fetches the current user's town resource records from the server and shows them twice: in full
 * in an expandable list through CaiwuZyAdapter, and as per-category area totals in a plain list
 * through the inner SumAdapter. onCreate loads the user first, then runs initView, initEvent and
 * initData in that order, because the bar title reads the user and the request callbacks use views
 * found in initView. The success callback fills infos, sum_cat and sum_mianji, which SumAdapter
 * then reads directly.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.CaiwuZyInfo;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.CaiwuZyAdapter;
import com.normetia.polwork.util.DecodeJSON;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 财务资源-->统计 **/
public class CaiwuZiyuanActivity extends BaseActivity{
	private ExpandableListView elv;
	private List<CaiwuZyInfo> infos;
	private CaiwuZyAdapter adapter;
	private FrameLayout progress;
	private Button btn_wyyj;
	/**
	 * Scratch value for the totals loop; for each repeated category it is overwritten from
	 * sum_mianji before the new area is added.
	 */
	private BigDecimal mianji=new BigDecimal("0");
	/**
	 * Category names in first-seen order; this order becomes the row order of the totals list.
	 */
	private List<String> sum_cat;
	/**
	 * Maps each category name in sum_cat to its summed area.
	 */
	private HashMap<String, BigDecimal> sum_mianji;
	
	private ListView lv;
	private User user;
	private SharedPreferencesUtil share=SharedPreferencesUtil.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caiwu_ziyuan);
		user=share.getCurrentUser();
		initView();
		initEvent();
		initData();
	}
	@Override
	protected void initView() {
		// Optional date extra; the date label is only overwritten when it is present and
		// non-empty, otherwise the layout's own text stays.
		String date=getIntent().getStringExtra("date");
		initBar_Back_rightTv(user.getCunming()+"资源情况",user.getNickname());
		progress=(FrameLayout) findViewById(R.id.progress);
		TextView tv_date=(TextView) findViewById(R.id.tv_caiwu_zy_date);
		if(date!=null&&!date.equals(""))
			tv_date.setText(date);
		
		elv=(ExpandableListView) findViewById(R.id.elv_caiwu_zy);
		lv=(ListView) findViewById(R.id.lv_caiwu_zy);
		adapter=new CaiwuZyAdapter(this);
		TextView empty=(TextView) findViewById(R.id.empty);
		btn_wyyj=(Button) findViewById(R.id.btn_caiwu_zy_wyyj);
		// The empty text shows while the expandable list has no adapter or no rows.
		elv.setEmptyView(empty);
	}
	@Override
	protected void initEvent() {
		btn_wyyj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Opens InteractActivity with index 1 passed as an extra.
				intent.putExtra("index",1);
				UiUtil.startUi(getActivity(), InteractActivity.class, intent);
			}
		});
	}

	@Override
	protected void initData() {
		// The progress overlay doubles as the error panel: on failure its bar is hidden and its
		// text becomes a retry button.
		progress.setVisibility(View.VISIBLE);
		RequestParams params=new RequestParams();
		params.addBodyParameter("townsid",user.getTownsid());
		final HttpUtil httpUtil=HttpUtil.getInstance();
		httpUtil.Request(params,"http://www.village-portal.example/index.php?s=/Home/Api/cwzylist", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				final ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progressBar);
				final TextView btn=(TextView) progress.findViewById(R.id.progressBtn);
				bar.setVisibility(View.INVISIBLE);
				// Shows the exception code; tapping restores the loading text and bar, then
				// repeats the whole request.
				btn.setText("错误代码："+error.getExceptionCode()+"，点击重试");
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn.setText("加载中...");
						bar.setVisibility(View.VISIBLE);
						initData();
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progress.setVisibility(View.GONE);
				String result=DecodeJSON.JsonHelper(responseInfo.result,CaiwuZiyuanActivity.this);
				// A null result means DecodeJSON rejected the response, so only the error message
				// taken from the raw body is shown; the string "timeout" makes the request repeat
				// at once, each time it comes back.
				if(result==null){
					Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
				}else {
					if(result.equals("timeout")){
						initData();
						return;
					}
					Logs.v(result);
					Gson gson=new Gson();
					try {
						infos=gson.fromJson(result, new TypeToken<List<CaiwuZyInfo>>(){}.getType());
						adapter.setData(infos);
						// The detail list is bound before the totals are built, so it still shows
						// if the totals loop throws.
						elv.setAdapter(adapter);
						sum_cat=new ArrayList<String>();
						sum_mianji=new HashMap<String, BigDecimal>();
						/** 处理统计问题 **/
						for(CaiwuZyInfo c : infos){
							if(sum_cat.contains(c.getCatname())){
								mianji=sum_mianji.get(c.getCatname());
								mianji=mianji.add(new BigDecimal(c.getMianji()));
								sum_mianji.put(c.getCatname(),mianji);
							}else{
								sum_cat.add(c.getCatname());
								sum_mianji.put(c.getCatname(),new BigDecimal(c.getMianji()));
							}
						}
						// Created only after both collections are filled, since SumAdapter reads
						// them on every call.
						SumAdapter sumAdapter=new SumAdapter();
						lv.setAdapter(sumAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Adapter for the totals list; row text comes from sum_cat and the value from sum_mianji of
	 * the enclosing activity.
	 */
	class SumAdapter extends BaseAdapter{
		LayoutInflater inflater;
		
		public SumAdapter() {
			inflater=LayoutInflater.from(CaiwuZiyuanActivity.this);
		}

		@Override
		public int getCount() {
			return sum_cat.size();
		}

		@Override
		public Object getItem(int position) {
			return sum_cat.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored as the view tag, so the findViewById
			// lookups run once per inflated row.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = inflater.inflate(R.layout.item_caiwu_zc, null);
				holder.cat=(TextView) convertView.findViewById(R.id.tv_caiwu_zc_item_cat);
				holder.mianji=(TextView) convertView.findViewById(R.id.tv_caiwu_zc_item_jingzhi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				holder.cat.setText(sum_cat.get(position));
				// Shows the total through BigDecimal.toString, e.g. 1.75; a failing lookup is
				// caught, so a recycled row keeps its previous text.
				holder.mianji.setText(sum_mianji.get(sum_cat.get(position)).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		class ViewHolder{
			private TextView cat,mianji;
		}
	}
}
