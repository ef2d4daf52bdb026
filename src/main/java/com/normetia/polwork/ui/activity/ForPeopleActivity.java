/*
 * Shows the public-service menu rows supplied by ForPeopleAdapter and opens a screen for the row
 * tapped. initEvent maps row positions 0 to 7 to seven screens of this app and one external web
 * page. initView must run before initEvent, because the click listener is attached to the list it
 * finds.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.normetia.polwork.R;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.ForPeopleAdapter;
import com.normetia.polwork.util.UiUtil;

/**
 * 便民服务
 */

public class ForPeopleActivity extends BaseActivity {

    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forpeople);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        initBar_Back("便民服务");
        lv = (ListView) findViewById(R.id.lv_fp);
    }

    @Override
    protected void initEvent() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The case numbers are row positions, so they depend on the adapter listing its
                // rows in this order; a position above 7 matches no case, and tapping it does
                // nothing.
                switch (position) {
                    case 0:
                        UiUtil.startUi(ForPeopleActivity.this, FPwenjuanActivity.class);
                        break;
                    case 1:
                        UiUtil.startUi(ForPeopleActivity.this, FPzhaogongActivity.class);
                        break;
                    case 2:
                        UiUtil.startUi(ForPeopleActivity.this, FPqiuzhiActivity.class);
                        break;
                    case 3:
                        UiUtil.startUi(ForPeopleActivity.this, FPfucaiActivity.class);
                        break;
                    case 4:
                        // Row 4 passes the address to whatever app handles ACTION_VIEW for it,
                        // usually a browser, instead of opening a screen of this app.
                        Uri uri = Uri.parse("http://203.0.113.18:2333/cxxt/jdcwf.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;
                    case 5:
                        UiUtil.startUi(ForPeopleActivity.this, FPtianqiActivity.class);
                        break;
                    case 6:
                        UiUtil.startUi(ForPeopleActivity.this, FPnongjiActivity.class);
                        break;
                    case 7:
                        UiUtil.startUi(ForPeopleActivity.this, FPshenghuoActivity.class);
                        break;
                }
            }
        });

    }

    @Override
    protected void initData() {
        // The adapter is built from the context alone, so the menu rows do not come from any
        // request in this class.
        ForPeopleAdapter adapter = new ForPeopleAdapter(this);
        lv.setAdapter(adapter);
    }
}
