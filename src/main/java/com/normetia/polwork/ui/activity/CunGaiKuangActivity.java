/*
 * Shows an overview of the current user's village: getData posts the user's town id to the server,
 * and the reply fills a title, a body text and an optional image. The user is read in onCreate
 * before init builds the screen, since getData needs its town id. Failures hand the progress view
 * to HttpUtil with a listener that repeats getData, and a "timeout" reply repeats it directly.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.MenuCunGaiKuang;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.ImageLoadUtils;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** 村（社）概况 **/
public class CunGaiKuangActivity extends BaseActivity{
	private User user;
	private SharedPreferencesUtil share=SharedPreferencesUtil.getInstance();
	private FrameLayout progress;
	private MenuCunGaiKuang cunGaiKuang;
	private TextView tv_title,tv_content;
	private ImageView iv_min,iv_max;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user=share.getCurrentUser();
		init(R.layout.menu_cungaikuang);
	}

	@Override
	protected void initView() {
		initBar_Back("村（社）概况");
		progress=(FrameLayout) findViewById(R.id.progress);
		tv_title=(TextView) findViewById(R.id.tv_menu_cungaikuang_title);
		tv_content=(TextView) findViewById(R.id.tv_menu_cungaikuang_content);
		iv_min=(ImageView) findViewById(R.id.iv_content_min);
		iv_max=(ImageView) findViewById(R.id.iv_content_max);
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void initData() {
		progress.setVisibility(View.VISIBLE);
		// The overlay is shown only here; retries that go through getData do not show it again.
		getData();
	}

	/** 获取数据 方法**/
	private void getData() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("townsid",user.getTownsid());
		final HttpUtil httpUtil=HttpUtil.getInstance();
		httpUtil.Request(params,"http://www.village-portal.example/index.php?s=/Home/Api/cungaikuang", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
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
				Logs.v("result="+responseInfo.result);
				try {
					// Hidden before parsing, so it stays hidden even if parsing throws.
					progress.setVisibility(View.GONE);
					String result=DecodeJSON.JsonHelper(responseInfo.result,getContext());
					if(result==null){
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}else {
						if(result.equals("timeout")){
							getData();
							return;
						}
						Gson gson=new Gson();
						cunGaiKuang=gson.fromJson(result, MenuCunGaiKuang.class);
						tv_title.setText(cunGaiKuang.getCunming());
						// Missing or empty content shows a no-information placeholder instead of
						// blank text.
						if(cunGaiKuang.getContent()!=null&&!cunGaiKuang.getContent().equals("")){
							tv_content.setText(cunGaiKuang.getContent());
						}else{
							tv_content.setText("暂无信息展示");
						}
						// The image is requested only when the village name is non-empty; loadimg
						// itself skips a null image path.
						if(cunGaiKuang.getCunming()!=null&&!cunGaiKuang.getCunming().equals("")){
							loadimg(cunGaiKuang.getCunimg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void loadimg(String cunimg){
		final String[] img={cunimg};
		if(cunimg!=null){
			// relative image paths are resolved against the server root
			if(!img[0].contains("http")){
				// Example: "upload/a.jpg" becomes the server root followed by upload/a.jpg;
				// because the test looks for the substring anywhere, a path containing "http" is
				// left unchanged.
				img[0]="http://www.village-portal.example/"+img[0];
				Logs.v("Poster="+img[0]);
			}
			// Tapping the small image hides it and loads the same URL into the large one.
			iv_min.setVisibility(View.VISIBLE);
			ImageLoadUtils.getImg(getContext(),img[0], iv_min);
			iv_min.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_min.setVisibility(View.GONE);
					ImageLoadUtils.getImg(getContext(), img[0], iv_max);
					iv_max.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
}
