/*
 * Shows one news or consultation item: onCreate reads the endpoint, item id, category, date and
 * title from the Intent, initView configures a WebView and the font setting, and initData posts
 * the id to the endpoint and renders the returned HTML. The font size is shared through the
 * SharedPreferencesUtil key "font", read when the view is built and written whenever the size
 * dialog changes it. A small preview image appears only when the stored iswifi flag is on and
 * Wi-Fi is connected, and tapping it swaps to a large image.
 */
package com.normetia.polwork.ui.activity;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.Content;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.ImageLoadUtils;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.SystemUtil;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.util.ViewUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** 问政、执政数据： 
 * @intent net(String): 接口链接地址
 * @intent id(String): 问政ID
 * @intent cate(String): 新闻分类
 * @intent date: 时间  
 * @intent ContentWebTitle: 标题
 ***/
@SuppressLint("NewApi")
public class ContentWebActivity extends BaseActivity{
	private FrameLayout progress;
	private WebView webView;
	/**
	 * Intent extras copied in onCreate; net is the request URL and id the only body parameter.
	 */
	private String net,id,cate,date,title;
	private Content content;
	private ImageView iv_content_min,iv_content_max;
	private TextView tv_title,tv_cate,tv_date;
	SharedPreferencesUtil share=SharedPreferencesUtil.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		net=getIntent().getStringExtra("net");
		id=getIntent().getStringExtra("id");
		cate=getIntent().getStringExtra("cate");
		date=getIntent().getStringExtra("date");
		title=getIntent().getStringExtra("ContentWebTitle");
		// A missing or empty title falls back to a fixed news-content heading in the bar.
		if(title==null||title.equals("")){
			title="新闻内容";
		}
		initView();
		initEvent();
		initData();
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		webView=(WebView) findViewById(R.id.wv_content);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// default handling cancels loads with invalid certificates
				super.onReceivedSslError(view, handler, error);
			}
		});
		
		WebSettings webSettings = webView.getSettings();
		try {
			// The stored font is a dip size; 0 is treated as not yet chosen and maps to 6 dip, the
			// same as the small option.
			int font=share.getInt("font");
			if(font==0){
				try {
					webSettings.setDefaultFontSize(ViewUtil.dip2px(getContext(), 6f));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Values above 100 are reset to 6 and written back, so later opens start from the
				// small size; values from 1 to 100 are used as given and converted to pixels by
				// dip2px.
				if(font>100){
					font=6;
					share.putInt("font",6);
				}
				webSettings.setDefaultFontSize(ViewUtil.dip2px(getContext(), font));
			}
			// The bar's font button opens a dialog whose radio choice both applies and stores a
			// size.
			initBar_Back_rightFont(title, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.DialogSetting(getActivity(),new android.widget.RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							WebSettings webSettings = webView.getSettings();
							// Each option maps to a dip size: small 6, normal 8, big 10, super big
							// 12; the same number is stored under font, matching what initView
							// reads back. Any other id changes nothing.
							switch (checkedId) {
							case R.id.rb_small:
								webSettings.setDefaultFontSize(ViewUtil.dip2px(getContext(), 6f));
								share.putInt("font",6);
								break;
							case R.id.rb_normal:
								webSettings.setDefaultFontSize(ViewUtil.dip2px(getContext(), 8f));
								share.putInt("font",8);
								break;
							case R.id.rb_big:
								webSettings.setDefaultFontSize(ViewUtil.dip2px(getContext(), 10f));
								share.putInt("font",10);
								break;
							case R.id.rb_superbig:
								webSettings.setDefaultFontSize(ViewUtil.dip2px(getContext(), 12f));
								share.putInt("font",12);
								break;
							default:
								break;
							}
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_content_min=(ImageView) findViewById(R.id.iv_content_min);
		iv_content_max=(ImageView) findViewById(R.id.iv_content_max);
		tv_title=(TextView) findViewById(R.id.tv_content_title);
		tv_cate=(TextView) findViewById(R.id.tv_content_cate);
		tv_date=(TextView) findViewById(R.id.tv_content_date);
		// JavaScript is on for the server-provided HTML; wide viewport with overview mode fits the
		// page to the screen width, and zoom works by gesture only because the on-screen controls
		// are hidden.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBlockNetworkImage(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		progress = (FrameLayout) findViewById(R.id.progress);
		// Category and date are shown at once from the Intent; the response may replace them
		// later.
		try { 
			tv_cate.setText(cate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			tv_date.setText(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void initData() {
		progress.setVisibility(View.VISIBLE);
		RequestParams params=new RequestParams();
		params.addBodyParameter("id",id);
		final HttpUtil httpUtil=HttpUtil.getInstance();
		httpUtil.Request(params,net, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Registers the retry action before passing the error and the progress view to
				// HttpUtil; the listener reruns the whole request.
				httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
					@Override
					public void onFaileCase() {
						initData();
					}
				});
				httpUtil.OnFailureCase(error,getActivity(),progress);
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				Logs.v("total="+total+",current="+current+",isUploading="+isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Logs.v(responseInfo.result);
					progress.setVisibility(View.GONE);
					// Null means DecodeJSON rejected the response and only an error message is
					// shown; "timeout" repeats the request.
					String result=DecodeJSON.JsonHelper(responseInfo.result, getActivity());
					if(result==null){
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}else {
						if(result.equals("timeout")){
							initData();
							return;
						}
						Gson gson=new Gson();
						content=gson.fromJson(result, Content.class);
						tv_title.setText(content.getTitle());
						// Renders the HTML body from the response instead of loading a page; the
						// base URL given here decides how relative links inside it resolve.
						webView.loadDataWithBaseURL("http://baidu.com",content.getContent(),"text/html","utf-8","http://baidu.com");
						if(content.getBname()!=null){
							tv_cate.setText(content.getBname());
						}
						if(content.getCreate_time()!=null){
							// Appending "000" multiplies the timestamp by 1000 as text, e.g. "12"
							// becomes "12000", before TimeUtil formats it as year-month-day
							// hour:minute.
							tv_date.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm",content.getCreate_time()+"000"));
						}
						/** 判断本地WIFI是否已连接 **/
						if(share.getBoolean("iswifi")&&SystemUtil.getInstance()
								.getCheckWifi()){
							setImageLoad(content);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 图片加载功能 **/
	protected void setImageLoad(final Content content){
		// A single-element final array lets the click listener capture the URL.
		final String[] img={content.getImg()};
		if(content.getImg()!=null){
			// The small image shows first; tapping it hides it and loads the same URL into the
			// large view. Nothing appears when the item has no image.
			iv_content_min.setVisibility(View.VISIBLE);
			ImageLoadUtils.getImg(getContext(),img[0], iv_content_min);
			iv_content_min.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_content_min.setVisibility(View.GONE);
					ImageLoadUtils.getImg(getContext(), img[0], iv_content_max);
					iv_content_max.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	@Override
	public void onBackPressed() {
		// Closes through UiUtil.finish instead of the default back handling.
		UiUtil.finish(this);
	}

}
