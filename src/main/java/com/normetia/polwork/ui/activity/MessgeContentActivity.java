/*
 * Shows one message's title, date and content, taken from the intent extras sent by
 * MessgeActivity, with the current user's cunming value in the category field. onCreate sets the
 * layout and reads the user before calling initView, initEvent and initData in that order, since
 * initData writes into the views and reads the user.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;

public class MessgeContentActivity extends BaseActivity {
    private SharedPreferencesUtil share= SharedPreferencesUtil.getInstance();
    private TextView tv_title,tv_cate,tv_date,tv_content;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content1);
        user=share.getCurrentUser();
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        initBar_Back("消息详情");
        tv_title=(TextView)findViewById(R.id.tv_content_title1);
        tv_cate=(TextView)findViewById(R.id.tv_content_cate1);
        tv_date=(TextView)findViewById(R.id.tv_content_date1);
        tv_content=(TextView)findViewById(R.id.tv_content);
        ((FrameLayout)findViewById(R.id.progress)).setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // Each extra is read by the same key MessgeActivity used when it started this screen.
        String  date= getIntent().getStringExtra("date");
        String title= getIntent().getStringExtra("title");
        String content= getIntent().getStringExtra("content");
        tv_date.setText(date);
        // The category line comes from the logged-in user, not from the message.
        tv_cate.setText(user.getCunming());
        tv_title.setText(title);
        tv_content.setText(content);
    }

    @Override
    public void onBackPressed() {
        // Back starts the message list again, rather than popping back to an earlier screen.
        UiUtil.startUi_finish(getActivity(),MessgeActivity.class);
    }
}
