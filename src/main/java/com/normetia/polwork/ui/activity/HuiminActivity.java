/*
 * Shows the benefit-policy categories as swipeable pages with a tab strip and a drop-down category
 * grid, and searches policies by name into a list. The category request starts from onCreate; its
 * success callback builds the pager adapter, tab binding and popup adapter together, so the grid
 * and popup listeners only have adapters to work with once that request has succeeded. The pager
 * and the search list share one screen area: exactly one is visible at a time, switched by search
 * results, grid clicks and clearing the search box.
 */
package com.normetia.polwork.ui.activity;

import android.content.DialogInterface;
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
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.entity.HuiminCate;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.entity.huiminList;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.FragmentViewPagerAdapter;
import com.normetia.polwork.ui.adapter.HuiminAdapter;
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

/**
 * 惠民政策主页面
 */
public class HuiminActivity extends BaseActivity {

	private GridView popGridView;
	private CategoryTabStrip tabs;
	//学习列表下的查询相关
	private ListView lv;
	private TextView tv_sure;
	private User user;
	private List<HuiminCate> categroys;
	private List<FragParameter> parameters;
	private ViewPager vp;
	private PopupButton expend;
	private TextView tv_seletor, tv_arrow;
	private EditTextWithDel et_search;
	private List<huiminList> searchHuiminLists;
	
	private View popView;
	private HuiminAdapter adapter;
	private FrameLayout progress;
	private PopupAdapter popupAdapter;
	private  FragmentViewPagerAdapter fragAdapter;
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
	/**
	 * Tab position last read when the popup opened; it starts at 0 and is also passed to
	 * PopupAdapter as its first highlighted item.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huimin);
		// The dialog does not stop setup: initView, initData and initEvent run whether or not the
		// user is logged in, and only the dialog's button leaves for the login screen.
		if (!share.getBoolean("isLogin")){
			DialogUtil.DefDialogOne("提        示", "你还没有登录，登录后才能查看相关信息", getContext(), "进行登录", new DialogUtil.OnDialogClick() {
				@Override
				public void onClick(DialogInterface dialog) {
					dialog.dismiss();
					UiUtil.startUi_finish(getActivity(),LoginActivity.class);
				}
			});
		}
		
		initView();
		initData();
		initEvent();

	}
	protected void initView() {
		user = share.getCurrentUser();

		initBar_Back("惠民政策");

		tabs = (CategoryTabStrip) findViewById(R.id.category_strip);

		vp = (ViewPager) findViewById(R.id.vp_huimin);

		expend = (PopupButton) findViewById(R.id.icon_category);

		tv_seletor = (TextView) findViewById(R.id.tv_huimin_selector);

		tv_arrow = (TextView) findViewById(R.id.tv_huimin_arrow);

		progress = (FrameLayout) findViewById(R.id.progress);

		et_search = (EditTextWithDel) findViewById(R.id.et_search);
		
		tv_sure = (TextView) findViewById(R.id.tv_search_sure);
		
		lv = (ListView) findViewById(R.id.lv_huiminlist);
		TextView empty = (TextView) findViewById(R.id.empty);//如果查询内容为空时显示
		lv.setEmptyView(empty);

		setPopBtn();
	}
	private void setPopBtn() {
		// Inflated with no parent because it is handed to the popup button later, in the category
		// request's success callback.
		popView = LayoutInflater.from(this).inflate(R.layout.pop_huimin, null);
		popGridView = (GridView) popView.findViewById(R.id.category_girdview);
	}
	@SuppressWarnings("unchecked")
	protected void initEvent() {

		popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				vp.setVisibility(View.VISIBLE);

				lv.setVisibility(View.GONE);

				// Grid positions match pager pages because both lists are built from the same
				// categroys order, so grid item 2 opens the second server category, after the
				// prepended all-tab.
				vp.setCurrentItem(position);


				// 若改变了tabs内部结构，共有adapter和vp要随着调整
				fragAdapter.notifyDataSetChanged();


				// 点击完成后需要隐藏下拉菜单

				expend.hidePopup();
			}

		});
		//当pouwindow出现或消失时需要做出改变
		//在pouwindow出现后选定栏目变色
		expend.setListener(new PopupButtonListener() {

			@Override
			public void onShow() {
				//当pouwindow下啦弹出时改变栏目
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
		//当edittext清空时自动回到栏目列表
		et_search.setOnDelListener(new EditTextWithDel.OnDelListener() {
			// Clearing the search box returns to the category pages without touching the last
			// search results.
			@Override
			public void onDelCase() {
				vp.setVisibility(View.VISIBLE);

				lv.setVisibility(View.GONE);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent =new Intent();
				// Positions map straight into searchHuiminLists, which is the same list the
				// current adapter was built from.
				intent.putExtra("id", searchHuiminLists.get(position).getId());
				intent.putExtra("net","http://www.portal.example/index.php?s=/Home/Api/huiminpage");
				intent.putExtra("ContentWebTitle","政策内容");
				UiUtil.startUi(getActivity(), ContentWebActivity.class,intent);
			}
		});
	}
	protected void initData() {
		gethuimincatData();

	}
	private void gethuimincatData(){
		progress.setVisibility(View.VISIBLE);
		// Only the user's town id is sent; the categories returned depend on it.
		RequestParams params = new RequestParams();
		params.addBodyParameter("townsid", user.getTownsid());
		final HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/huimincat",new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// A retry hook is registered before the shared failure handler runs, so a retry
				// from it repeats this whole request, spinner included.
				httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
					@Override
					public void onFaileCase() {
						gethuimincatData();
					}
				});
				httpUtil.OnFailureCase(error,HuiminActivity.this,progress);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Logs.v("huimin"+responseInfo.result);
				try {
					// The spinner is hidden before parsing, so a parse exception caught below
					// still leaves it hidden.
					progress.setVisibility(View.GONE);
					String result= DecodeJSON.JsonHelper(responseInfo.result, HuiminActivity.this);
					if(result==null) {
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}else if (result.equals("timeout")){
						gethuimincatData();
					}else{
						Gson gson = new Gson();
						categroys = gson.fromJson(
								result,
								new TypeToken<List<HuiminCate>>() {
								}.getType());
						// A synthetic all-category with bid "1000" is put first, so page 0 is
						// always that all-tab; with three server categories the pager gets four
						// pages.
						List<HuiminCate> cates = new ArrayList<>();
						cates.add(new HuiminCate("1000","全部"));
						cates.addAll(categroys);
						// The merged list is copied back into categroys itself rather than
						// replacing the reference.
						categroys.clear();
						categroys.addAll(cates);//将全部的数据与分类数据连接放入categroys类中



						parameters = new ArrayList<>();
						for (HuiminCate hc : categroys) {
							// Each page's parameter takes the category's bid and name, plus a
							// fixed 0 as its first argument.
							FragParameter parameter = new FragParameter( 0 ,hc.getBid(), hc.getBname());
							parameters.add(parameter);
						}

						// The activity code is stored in the shared preferences before the adapter
						// is built, and the adapter receives that same preferences instance.
						share.putInt("activity", PolConstants.ACTIVITY_HUIMIN);
						fragAdapter = new FragmentViewPagerAdapter(
								share,getSupportFragmentManager(), parameters);
						vp.setAdapter(fragAdapter);
						// The strip is bound to both the pager and the search list.
						tabs.setViewPager(vp, lv);
						List<String> arr=new ArrayList<String>();
						for (HuiminCate hc : categroys) {
							arr.add(hc.getBname());
						}
						popupAdapter = new PopupAdapter(
								HuiminActivity.this,
								R.layout.popup_item_tv, arr,
								R.drawable.normal, R.drawable.press, index);
						popGridView.setAdapter(popupAdapter);
						expend.setPopupView(popView, tv_seletor, tabs, tv_arrow);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	//查找事件
	private void search(){
		progress.setVisibility(View.VISIBLE);
		String name = et_search.getText().toString().trim();
		// A blank or whitespace-only query sends no request; the spinner is just hidden again and
		// the current view stays.
		if(name.equals("")){
			progress.setVisibility(View.GONE);
		}else{
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", name);
		params.addBodyParameter("townsid", user.getTownsid());
		final HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params,"http://www.portal.example/index.php?s=/Home/Api/hmlistcountso", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
					@Override
					public void onFaileCase() {
						search();
					}
				});
				// Failure goes through the same shared handler as the category load, with a retry
				// hook that reruns search(), re-reading the box at that time.
				httpUtil.OnFailureCase(error,getActivity(),progress);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Logs.v(responseInfo.result);
				progress.setVisibility(View.GONE);
				try {
					String result = DecodeJSON.JsonHelper(responseInfo.result,getActivity());

					if (result == null) {
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}else if (result.equals("timeout")){
						search();
					}else{
						// 获取查询结果并配置适配器显示
						searchHuiminLists = new ArrayList<huiminList>();
						Gson gson =new Gson();
						searchHuiminLists = gson.fromJson(result, new TypeToken<List<huiminList>>() {}.getType());

						adapter = new HuiminAdapter(getContext(),searchHuiminLists);
						// Results replace the pager on screen; clearing the box or picking a grid
						// item switches back.
						vp.setVisibility(View.GONE);

						lv.setVisibility(View.VISIBLE);

						lv.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}
	}


}
