/*
 * Opens the questionnaire screen. onCreate sets the fp_wenjuan layout, then runs the base-class
 * hooks initView, initEvent and initData in that order.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.normetia.polwork.R;
import com.normetia.polwork.ui.Helper.BaseActivity;

/**
 * 问卷 调查
 */
public class FPwenjuanActivity extends BaseActivity {

    public FPwenjuanActivity() {
    }

    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_wenjuan);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        initBar_Back("问卷调查");
        // The back bar's title is set first, then the list view is found by its id in the layout.
        lv = (ListView) findViewById(R.id.lv_fp_wenjuan);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }
}
