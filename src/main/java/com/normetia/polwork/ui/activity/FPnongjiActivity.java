/*
 * Shows a tabbed screen of farming-knowledge categories fetched from a server, with a title search
 * that replaces the tabs with a result list. onCreate must run initView, initEvent and initData in
 * that order, because the listeners need the views to exist. getData builds one pager page, one
 * tab and one popup-grid cell per category, in the same order. The listeners use fragAdapter,
 * popupAdapter and searchLists, which are only set once a response has been parsed. Both requests
 * are sent again after a failure and again when the parsed result is "timeout".
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.config.PolConstants;
import com.normetia.polwork.entity.FpShenghuo;
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.entity.TopMenu;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.FpShenghuoAdapter;
import com.normetia.polwork.ui.adapter.FragmentViewPagerAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.util.ViewUtil;
import com.normetia.polwork.view.CategoryTabStrip;
import com.normetia.polwork.view.EditTextWithDel;
import com.normetia.polwork.view.PopupAdapter;
import com.normetia.polwork.view.PopupButton;
import com.normetia.polwork.view.PopupButtonListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class FPnongjiActivity extends BaseActivity {
	/**
	 * Current tab position: it starts at 0, which becomes the initial highlight passed to
	 * PopupAdapter in getData, and it is re-read from the tab strip each time the popup opens.
	 */
	private int index = 0;
	private CategoryTabStrip tabs;// 标签
	private List<TopMenu> menus;
	private List<FragParameter> parameters;
	private ViewPager vp;
	private FragmentViewPagerAdapter fragAdapter;
	private PopupButton expend;
	private PopupAdapter popupAdapter;// pop菜单数据
	private TextView tv_seletor;// 显示当前选中项
	private TextView tv_arrow;// 箭头
	private GridView popGridView;
	private View popView;
	private FrameLayout progress;
	
	private EditTextWithDel et_search;
	private TextView tv_sure;
	private ListView lv;
	private FpShenghuoAdapter adapter;
	private List<FpShenghuo> searchLists;
	/**
	 * Shared singleton: getData writes the screen id into it and hands it to
	 * FragmentViewPagerAdapter.
	 */
	private SharedPreferencesUtil share  = SharedPreferencesUtil.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huimin);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		initBar_Back("农技知识");
		tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
		vp = (ViewPager) findViewById(R.id.vp_huimin);
		expend = (PopupButton) findViewById(R.id.icon_category);
		tv_seletor =(TextView) findViewById(R.id.tv_huimin_selector);
		tv_arrow = (TextView)findViewById(R.id.tv_huimin_arrow);
		progress =(FrameLayout) findViewById(R.id.progress);
		et_search =(EditTextWithDel) findViewById(R.id.et_search);
		tv_sure =(TextView) findViewById(R.id.tv_search_sure);
		lv =(ListView) findViewById(R.id.lv_huiminlist);
		TextView empty =(TextView) findViewById(R.id.empty);
		// The list shows this view whenever its adapter holds no items, for example when a search
		// returns an empty array.
		lv.setEmptyView(empty);
		setPopBtn();
	}

	private void setPopBtn() {
		// Inflated with no parent, so it stays detached until getData hands it to the popup button
		// after the categories load.
		popView = LayoutInflater.from(this).inflate(R.layout.pop_huimin, null);
		popGridView = (GridView)popView.findViewById(R.id.category_girdview);
		
	}

	@Override
	protected void initEvent() {
		// A grid position selects the pager page with the same index, since both come from the
		// same menus list. This also restores the pager if search results were showing.
		popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				vp.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				vp.setCurrentItem(position);
				fragAdapter.notifyDataSetChanged();
				expend.hidePopup();
			}
		});
		
		expend.setListener(new PopupButtonListener() {
			
			@Override
			public void onShow() {
				// Highlights the grid cell for whichever tab is active, so the popup matches
				// swipes made on the pager.
				index = tabs.getCurrentItem();
				popupAdapter.setSelection(index);
			}
			
			@Override
			public void onHide() {
			}
		});
		
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideInputKeyboard(getActivity());
				search();
			}
		});
		// Clearing the search box goes back to the category pages but keeps the previous results
		// in the hidden list.
		et_search.setOnDelListener(new EditTextWithDel.OnDelListener() {
			@Override
			public void onDelCase() {
				vp.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent();
				// The position indexes searchLists, the list that backs the adapter set by the
				// last successful search.
				intent.putExtra("id", searchLists.get(position).getId());
				intent.putExtra("net", 	"http://www.portal.example/index.php?s=/Home/Api/nongjicspage");
				intent.putExtra("ContentWebTitle", "常识内容");
				UiUtil.startUi(getActivity(), ContentWebActivity.class, intent);
			}
		});
		
	}

	@Override
	protected void initData() {
		getData();
	}

	private void getData() {
		// The spinner is hidden on success, or by OnFailureCase, which receives it.
		progress.setVisibility(View.VISIBLE);
		// Records this screen's constant under the "activity" key before loading.
		share.putInt("activity", PolConstants.ACTIVITY_FP_NONGJI);
		RequestParams params = new RequestParams();
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/nongjicscat", new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {
				// The retry hook is registered on the shared HttpUtil before OnFailureCase runs,
				// and its callback calls getData again to send a fresh request.
				httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
					
					@Override
					public void onFaileCase() {
						getData();
					}
				});
				httpUtil.OnFailureCase(error, getActivity(), progress);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Logs.v(responseInfo.result);
				try{
					progress.setVisibility(View.GONE);
					// JsonHelper yields null for an error reply, whose message is shown instead.
					// It yields "timeout" to request an immediate reload, and otherwise yields the
					// JSON array of categories.
					String result = DecodeJSON.JsonHelper(responseInfo.result,
							getContext());
					if (result == null) {
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}else {
						if (result.equals("timeout")) {
							getData();
						}else{
							Gson gson = new Gson();
							menus = gson.fromJson(result,new TypeToken<List<TopMenu>>() {}.getType());
							// A null or empty list shows a notice and continues with an empty
							// list, so the pager and popup are still built, just with no pages.
							if(menus == null || menus.size() ==0){
								DialogUtil.DefDialogOne("提示", "农技知识还没收集到数据", getContext(), "确定");
								menus = new ArrayList<>();
							}
							parameters = new ArrayList<>();
							for (TopMenu menu : menus) {
								// Each category becomes a page parameter of 0, its id and its
								// title. With menus [A, B], page 0 is A and page 1 is B, matching
								// tab and grid cell 0 and 1.
								FragParameter parameter = new FragParameter(0, menu.getId(),menu.getTitle());
								parameters.add(parameter);
							}
							fragAdapter = new FragmentViewPagerAdapter(share,getSupportFragmentManager(), parameters);
							vp.setAdapter(fragAdapter);
							// The strip also receives the result list, alongside the pager it
							// labels.
							tabs.setViewPager(vp,lv);
							List<String> arr = new ArrayList<>();
							for (TopMenu menu : menus) {
								arr.add(menu.getTitle());
							}
							popupAdapter = new PopupAdapter(getContext(), R.layout.popup_item_tv, arr, R.drawable.normal, R.drawable.press,index);
							popGridView.setAdapter(popupAdapter);
							// The popup gets its view only here, once popupAdapter holds the
							// category titles.
							expend.setPopupView(popView, tv_seletor,tabs, tv_arrow);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 根据标题关键字搜索
	 */
	protected void search() {
		progress.setVisibility(View.VISIBLE);
		String title = et_search.getText().toString().trim();
		// Blank or whitespace-only input hides the spinner, sends nothing and leaves the display
		// as it was.
		if(title.equals("")){
			progress.setVisibility(View.GONE);
		}else{
			RequestParams params = new RequestParams();
			// The trimmed text is sent as the "title" form field.
			params.addBodyParameter("title", title);
			HttpUtil httpUtil = HttpUtil.getInstance();
			httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/nongjicsso", new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException error, String msg) {
					httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
						
						@Override
						public void onFaileCase() {
							search();
						}
					});
					httpUtil.OnFailureCase(error, getActivity(), progress);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Logs.v(responseInfo.result);
					// The spinner is cleared before parsing, so it also disappears when parsing
					// throws.
					progress.setVisibility(View.GONE);
					try{
						String result = DecodeJSON.JsonHelper(responseInfo.result,
								getActivity());
						if (result == null) {
							Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
						}else {
							if(result.equals("timeout")){
								search();
							}else{
								searchLists = new ArrayList<>();
								Gson gson = new Gson();
								// The parsed list replaces the one created just above, and it is
								// what the click handler indexes.
								searchLists = gson.fromJson(result, new TypeToken<List<FpShenghuo>>() {}.getType());
								adapter = new FpShenghuoAdapter(getContext(), searchLists, R.layout.item_huimin);
								// The pager is hidden only after a successful parse, so an error
								// reply leaves the category pages in view.
								vp.setVisibility(View.GONE);
								lv.setVisibility(View.VISIBLE);
								lv.setAdapter(adapter);
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
