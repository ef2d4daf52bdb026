/*
 * Shows three InteractFragment pages in a ViewPager, with a RadioGroup of three buttons as tabs.
 * Two listeners keep them in step: checking a button moves the pager, and selecting a page checks
 * the button at the same index. The adapter gets one FragParameter per tab, plus the "activity"
 * value saved just before the adapter is built. For the fragments' file inputs, the activity
 * installs a WebChromeClient that opens an image picker and returns the result through a stored
 * callback.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.normetia.polwork.R;
import com.normetia.polwork.config.PolConstants;
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.FragmentViewPagerAdapter;
import com.normetia.polwork.ui.fragment.InteractFragment;
import com.normetia.polwork.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 村情互动（干群互动）：three InteractFragment tabs (村务公告, 政民互动, 网上诉求). The extra "index" picks the
 * first tab shown.
 */
public class InteractActivity extends BaseActivity implements InteractFragment.OnWebViewFileListener {

	private RadioGroup rg;
	/**
	 * Indexed by CGMY, ZMHD and WYSQ, which are also the pager positions, so button i and page i
	 * describe the same tab.
	 */
	private RadioButton[] rbs = new RadioButton[3];
	private ViewPager vp;

	private final int CGMY = 0, ZMHD = 1, WYSQ = 2;
	/** Own request code of the web page's file chooser; fragment results come through super. */
	private static final int FILE_CHOOSER = 100;
	/**
	 * Pending WebView callback, set by onShowFileChooser and cleared once it is answered; at most
	 * one is held.
	 */
	private ValueCallback<Uri[]> filePathCallback;
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact);
		// initView must run first, because initEvent and initData use rg, rbs and vp.
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		initBar_Back("村情互动");
		rg = (RadioGroup) findViewById(R.id.rg_interact);
		rbs[CGMY] = (RadioButton) findViewById(R.id.rb_interact_0);
		rbs[ZMHD] = (RadioButton) findViewById(R.id.rb_interact_1);
		rbs[WYSQ] = (RadioButton) findViewById(R.id.rb_interact_2);
		vp = (ViewPager) findViewById(R.id.vp_interact_frag);
	}

	@Override
	protected void initEvent() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_interact_0:
					vp.setCurrentItem(CGMY);
					break;
				case R.id.rb_interact_1:
					vp.setCurrentItem(ZMHD);
					break;
				case R.id.rb_interact_2:
					vp.setCurrentItem(WYSQ);
					break;
				}
			}
		});

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position indexes rbs directly, so the adapter must supply no more than three
				// pages, in tab order.
				rbs[position].setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void initData() {
		List<FragParameter> parameters = new ArrayList<>();
		for (int i = CGMY; i <= WYSQ; i++) {
			// arg1 carries the button label, for example the text of rb_interact_1 for position 1,
			// and arg0 stays null.
			parameters.add(new FragParameter(i, null, rbs[i].getText().toString()));
		}
		// The adapter reads "activity" only in its constructor.
		share.putInt("activity", PolConstants.ACTIVITY_INTERACT);
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(share, getSupportFragmentManager(), parameters);
		vp.setAdapter(adapter);
		// Without the extra, the first tab, CGMY, is shown.
		vp.setCurrentItem(getIntent().getIntExtra("index", CGMY));
	}

	/** Lets the 网上诉求 page pick a picture for its file input. */
	@Override
	public void OnWebViewFile(WebView webView) {
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
					FileChooserParams fileChooserParams) {
				// A chooser that is still waiting gets null first, so its page is not left hanging
				// when a new request replaces it.
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
				}
				filePathCallback = callback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), FILE_CHOOSER);
				// Returning true tells the WebView that the callback will be answered, which
				// happens in onActivityResult.
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILE_CHOOSER && filePathCallback != null) {
			// A cancelled pick or missing data gives null, which the WebView takes as no file
			// chosen; otherwise the callback gets a one-element array holding the picked Uri.
			Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
			filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
			// Cleared so that a later result with this code cannot answer a finished request a
			// second time.
			filePathCallback = null;
		}
	}

}
