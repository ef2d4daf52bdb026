/*
 * Finance disclosure menu screen that shows summary lines for four sections (income and
 * expenditure, monthly report, resources, assets) and opens a detail screen for each. onCreate
 * shows a login dialog to users who are not logged in, reads the current user, then runs initView,
 * initEvent and initData itself rather than through BaseActivity.init. initData posts the user's
 * townsid. The success callback stores the parsed menu and sets isZy and isZc, which onClick later
 * reads to decide whether the resource and asset sections may open. On failure the progress
 * overlay turns into a retry button.
 */
package com.normetia.polwork.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.CaiwuMenu;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.DialogUtil.OnDialogClick;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.UiUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class CaiwuActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout rl_sz;
	private TextView tv_sz_bysr;
	private TextView tv_sz_byzc;
	private TextView tv_sz_date;
	private RelativeLayout rl_ybb;
	private TextView tv_ybb_bysr;
	private TextView tv_ybb_byzc;
	private TextView tv_ybb_date;
	private RelativeLayout rl_zy;
	private TextView tv_zy_new;
	private TextView tv_zy_date;
	private RelativeLayout rl_zc;
	private TextView tv_zc_new;
	private TextView tv_zc_date;
	private User user;
	private FrameLayout progress;
	/**
	 * Stays null until a load succeeds and parses; while it is null, clicks on the resource and
	 * asset rows do nothing.
	 */
	private CaiwuMenu menu;
	/**
	 * Set true only when the loaded menu has a non-empty count for that section; nothing sets them
	 * back to false.
	 */
	private boolean isZy = false;
	private boolean isZc = false;
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_caiwu);
		// The dialog does not stop the flow: the rest of onCreate still runs beneath it, and only
		// its button moves to the login screen, finishing this one.
		if (!share.getBoolean("isLogin")) {
			DialogUtil.DefDialogOne("提示", "你还没有登录，登录后才能查看相关信息", getContext(), "进行登录", new OnDialogClick() {

				@Override
				public void onClick(DialogInterface dialog) {
					dialog.cancel();
					UiUtil.startUi_finish(getActivity(), LoginActivity.class);
				}
			});
		}
		user = share.getCurrentUser();
		// Called right after setContentView, the same order BaseActivity.init keeps, since
		// initView needs both the user and the inflated layout.
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		initBar_Back_rightTv("财务公开", user.getNickname());
		progress = (FrameLayout) findViewById(R.id.progress);
		TextView tv_name = (TextView) findViewById(R.id.tv_caiwu_name);
		tv_name.setText("欢迎来到" + user.getCunming() + "财务公开页面");

		tv_sz_bysr = (TextView) findViewById(R.id.tv_caiwu_sz_bysr);
		tv_sz_byzc = (TextView) findViewById(R.id.tv_caiwu_sz_byzc);
		tv_sz_date = (TextView) findViewById(R.id.tv_caiwu_sz_date);
		tv_ybb_bysr = (TextView) findViewById(R.id.tv_caiwu_ybb_bysr);
		tv_ybb_byzc = (TextView) findViewById(R.id.tv_caiwu_ybb_byzc);
		tv_ybb_date = (TextView) findViewById(R.id.tv_caiwu_ybb_date);
		tv_zy_new = (TextView) findViewById(R.id.tv_caiwu_zy_new);
		tv_zy_date = (TextView) findViewById(R.id.tv_caiwu_zy_date);
		tv_zc_new = (TextView) findViewById(R.id.tv_caiwu_zc_new);
		tv_zc_date = (TextView) findViewById(R.id.tv_caiwu_zc_date);

		rl_sz = (RelativeLayout) findViewById(R.id.rl_caiwu_sz);
		rl_ybb = (RelativeLayout) findViewById(R.id.rl_caiwu_ybb);
		rl_zc = (RelativeLayout) findViewById(R.id.rl_caiwu_zc);
		rl_zy = (RelativeLayout) findViewById(R.id.rl_caiwu_zy);

	}

	@Override
	protected void initEvent() {
		rl_sz.setOnClickListener(this);
		rl_ybb.setOnClickListener(this);
		rl_zc.setOnClickListener(this);
		rl_zy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The income/expenditure and monthly report rows open their screens whether or not data
		// has loaded.
		case R.id.rl_caiwu_sz:
			UiUtil.startUi(this, CaiwuShouzhiActivity.class);
			break;
		case R.id.rl_caiwu_ybb:
			UiUtil.startUi(this, CaiwuYuebaobiaoActivity.class);
			break;
		case R.id.rl_caiwu_zy:
			if (menu != null) {
				if (isZy) {
					Intent intent = new Intent();
					// Only a non-null date is passed on; appending three zeros multiplies the
					// numeric string by 1000, so "123" becomes "123000" before it is formatted as
					// yyyy-MM-dd.
					if (menu.getZy_riqi() != null) {
						intent.putExtra("date",
								TimeUtil.getTime("yyyy-MM-dd", menu.getZy_riqi() + "000"));
					}
					UiUtil.startUi(this, CaiwuZiyuanActivity.class, intent);
				} else {
					DialogUtil.DefDialogOne("提示", "资源情况暂无数据可以展示", getContext(), "确定");
				}
			}
			break;
		case R.id.rl_caiwu_zc:
			if (menu != null) {
				if (isZc) {
					Intent intent = new Intent();
					if (menu.getZc_riqi() != null) {
						intent.putExtra("date",
								TimeUtil.getTime("yyyy-MM-dd", menu.getZc_riqi() + "000"));
					}
					UiUtil.startUi(this, CaiwuZichanActivity.class, intent);
				} else {
					DialogUtil.DefDialogOne("提示", "资产情况暂无数据可以展示", getContext(), "确定");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {
		progress.setVisibility(View.VISIBLE);
		final RequestParams params = new RequestParams();
		params.addBodyParameter("townsid", user.getTownsid());
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.finance.example/index.php?s=/Home/Api/cwopen", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The views are final so the retry listener can use them; the bar is made
				// INVISIBLE rather than GONE, so it keeps its place in the layout.
				final ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progressBar);
				final TextView btn = (TextView) progress.findViewById(R.id.progressBtn);
				bar.setVisibility(View.INVISIBLE);
				btn.setText("错误代码：" + error.getExceptionCode() + "，点击重试");
				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						btn.setText("加载中...");
						bar.setVisibility(View.VISIBLE);
						// Retry issues the whole request again, and initData shows the overlay
						// again first.
						initData();
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Logs.v(responseInfo.result);
				// The overlay is hidden before parsing, so a null result or a parse error leaves
				// the rows with their layout text.
				progress.setVisibility(View.GONE);
				try {
					String result = DecodeJSON.JsonHelper(responseInfo.result, CaiwuActivity.this);
					// A null result means the response carried an error, whose message is shown;
					// the text "timeout" re-sends the same request.
					if (result == null) {
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					} else if (result.equals("timeout")) {
						initData();
					} else {
						menu = DecodeJSON.getCaiwuMenu(result);
						if (menu != null) {
							// && binds tighter than ||, so the amounts are shown when either
							// income or expenditure is non-empty; the no-data texts appear only
							// when both are missing.
							if (menu.getSz_shouru() != null && !menu.getSz_shouru().equals("")
									|| menu.getSz_zhichu() != null && !menu.getSz_zhichu().equals("")) {
								tv_sz_bysr.setText("本月收入：" + menu.getSz_shouru() + "元");
								tv_sz_byzc.setText("本月支出：" + menu.getSz_zhichu() + "元");
							} else {
								tv_sz_bysr.setText("本月没有财务收支数据");
								tv_sz_byzc.setText("点击查看历史数据");
							}
							// A null or empty date clears the date text instead of leaving an
							// earlier value.
							if (menu.getSz_riqi() != null && !menu.getSz_riqi().equals("")) {
								tv_sz_date.setText(
										TimeUtil.getTime("yyyy-MM-dd", menu.getSz_riqi() + "000"));
							} else {
								tv_sz_date.setText("");
							}
							if (menu.getYb_shouru() != null && !menu.getYb_shouru().equals("")
									|| menu.getYb_zhichu() != null && !menu.getYb_zhichu().equals("")) {
								tv_ybb_bysr.setText("本月收入：" + menu.getYb_shouru() + "元");
								tv_ybb_byzc.setText("本月支出：" + menu.getYb_zhichu() + "元");
							} else {
								tv_ybb_bysr.setText("本月没有财务月报表数据");
								tv_ybb_byzc.setText("点击查看历史数据");
							}
							if (menu.getYb_riqi() != null && !menu.getYb_riqi().equals("")) {
								tv_ybb_date.setText(TimeUtil.getTime("yyyy-MM-dd",
										menu.getYb_riqi() + "000"));
							} else {
								tv_ybb_date.setText("");
							}
							// A non-empty count both shows how many items are new and unlocks the
							// row click.
							if (menu.getZy_nums() != null && !menu.getZy_nums().equals("")) {
								tv_zy_new.setText("本次新增" + menu.getZy_nums() + "项");
								isZy = true;
							} else {
								tv_zy_new.setText("资源情况暂无数据可以展示");
							}
							if (menu.getZy_riqi() != null && !menu.getZy_riqi().equals("")) {
								tv_zy_date.setText(
										TimeUtil.getTime("yyyy-MM-dd", menu.getZy_riqi() + "000"));
							} else {
								tv_zy_date.setText("");
							}
							if (menu.getZc_nums() != null && !menu.getZc_nums().equals("")) {
								tv_zc_new.setText("本次新增" + menu.getZc_nums() + "项");
								isZc = true;
							} else {
								tv_zc_new.setText("资产情况暂无数据可以展示");
							}
							if (menu.getZc_riqi() != null && !menu.getZc_riqi().equals("")) {
								tv_zc_date.setText(
										TimeUtil.getTime("yyyy-MM-dd", menu.getZc_riqi() + "000"));
							} else {
								tv_zc_date.setText("");
							}
						}
					}
				} catch (Exception e) {
					// Exceptions from parsing or formatting are only printed; rows set before the
					// failure keep their new text and later rows keep their old text.
					e.printStackTrace();
				}
			}
		});
	}

}
