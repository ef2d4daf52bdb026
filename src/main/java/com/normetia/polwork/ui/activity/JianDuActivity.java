/*
 * Gates entry to the supervision category screen behind a read-confirmation checkbox: the checkbox
 * state is mirrored into a flag, and the button opens the next screen only when that flag is set,
 * otherwise showing a reminder dialog.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.UiUtil;

public class JianDuActivity extends BaseActivity {

	private CheckBox cb;

	private TextView btn_jindu;

	/**
	 * Mirrors the checkbox and starts false, so the button is refused until the box is ticked.
	 */
	private boolean isRead;



	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_jiandu);
		// An exception during setup is only printed; the screen stays open with whatever was wired
		// up before it.
		try {
			initView();
			initEvent();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initView() {
		initBar_Back("四风监督室");
		cb = (CheckBox) findViewById(R.id.cb_jindu_read);

		btn_jindu = (TextView) findViewById(R.id.btn_jiandu);

	}



	protected void initEvent() {

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				isRead = isChecked;
			}

		});

		btn_jindu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isRead){
					UiUtil.startUi(getActivity(),JianDuCatActivity.class);
				}
				else{
					// The current activity stays open, so the user can tick the box and press
					// again.
					DialogUtil.DefDialogOne("提示","请先选择我已经阅读以上条款！",getContext(),"确定");
				}
			}
		});
	}

	/**
	 * Kept empty; this screen loads no data.
	 */
	protected void initData() {
	}






}
