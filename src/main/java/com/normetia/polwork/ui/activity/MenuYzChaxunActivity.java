/*
 * Looks up a seal record by its query code. The search button reads and trims the input, ignores
 * it when empty, and calls getData. getData uppercases the code, posts it to the server and shows
 * the progress overlay. A successful reply is parsed into a YzChaxun, whose thirteen values fill
 * the matching text views. An error reply shows a message, and a "timeout" reply repeats the
 * request.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.YzChaxun;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.util.ViewUtil;
import com.normetia.polwork.view.EditTextWithDel;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class MenuYzChaxunActivity extends BaseActivity{
    private FrameLayout progress;
    private EditTextWithDel et_search;
    private TextView tv_search_sure,tv_chaxunma,tv_lurutime,tv_wjsydanwei,tv_sqname,tv_danwei,tv_sfid,tv_phone;
    private TextView tv_sx,tv_sqtime,tv_youxiao,tv_syname,tv_content,tv_nums;
    //查询码 - 入库时间 - 外国使用单位 - 申请人姓名 - 单位名称 - 申请人身份证号 - 联系电话 - 事项名目 - 申请时间 - 有效天数 - 使用名称 - 事项内容 - 查询次数
    private YzChaxun chaxun;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is handed to BaseActivity.init; initView, initEvent and initData are not
        // called directly in this method.
        init(R.layout.menu_yzchaxun);
    }

    @Override
    protected void initView() {
        initBar_Back("印章查询");
        progress = (FrameLayout) findViewById(R.id.progress);
        // The overlay starts hidden and is shown only while a request runs.
        progress.setVisibility(View.GONE);
        et_search = (EditTextWithDel) findViewById(R.id.et_search);
        tv_search_sure = (TextView) findViewById(R.id.tv_search_sure);

        tv_chaxunma = (TextView) findViewById(R.id.menu_yzchaxun_chaxuma);
        tv_lurutime = (TextView) findViewById(R.id.menu_yzchaxun_lurutime);
        tv_wjsydanwei = (TextView) findViewById(R.id.menu_yzchaxun_kjsydanwei);
        tv_sqname = (TextView) findViewById(R.id.menu_yzchaxun_sqname);
        tv_danwei = (TextView) findViewById(R.id.menu_yzchaxun_danwei);
        tv_sfid = (TextView) findViewById(R.id.menu_yzchaxun_sqrsfid);
        tv_phone = (TextView) findViewById(R.id.menu_yzchaxun_lianxiphone);
        tv_sx = (TextView) findViewById(R.id.menu_yzchaxun_sxid);
        tv_sqtime = (TextView) findViewById(R.id.menu_yzchaxun_sqtime);
        tv_youxiao = (TextView) findViewById(R.id.menu_yzchaxun_yxday);
        tv_syname = (TextView) findViewById(R.id.menu_yzchaxun_shiyongname);
        tv_content = (TextView) findViewById(R.id.menu_yzchaxun_content);
        tv_nums = (TextView) findViewById(R.id.menu_yzchaxun_cxnums);
    }

    @Override
    protected void initEvent() {
        tv_search_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = et_search.getText().toString().trim();
                // A blank query sends nothing. The keyboard is hidden only after a request has
                // started.
                if(!code.equals("")){
                    getData();
                    ViewUtil.hideInputKeyboard(getActivity());
                }
            }
        });
    }

    @Override
    protected void initData() {
        et_search.setHint("请输入您的印章查询码：");
    }

    // 从服务器获取数据
    private void getData() {
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // The uppercased code is written back to the field, so retries send the same form. For
        // example, "ab12" is posted as "AB12".
        code = code.toUpperCase();
        Logs.v("code=" + code);
        params.addBodyParameter("code", code);
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.service.example/index.php?s=/Home/Api/yzcha", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The listener is set before OnFailureCase, so a retry started there reruns
                // getData with the stored code.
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
                try {
                    // The overlay is hidden before parsing, so it also clears when parsing throws.
                    // A "timeout" retry shows it again through getData.
                    progress.setVisibility(View.GONE);
                    String result = DecodeJSON.JsonHelper(responseInfo.result, getContext());
                    if (result == null) {
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                    } else if (result.equals("timeout")) {
                        getData();
                    } else {
                        Gson gson = new Gson();
                        // Each getter fills one view, in the order of the field comment above.
                        // Views keep the previous record's text until a later successful lookup
                        // replaces it.
                        chaxun = gson.fromJson(result, YzChaxun.class);
                        tv_chaxunma.setText(chaxun.getChaxuma());
                        tv_lurutime.setText(chaxun.getLurutime());
                        tv_wjsydanwei.setText(chaxun.getKjsydanwei());
                        tv_sqname.setText(chaxun.getSqname());
                        tv_danwei.setText(chaxun.getDanwei());
                        tv_sfid.setText(chaxun.getSqrsfid());
                        tv_phone.setText(chaxun.getLianxiphone());
                        tv_sx.setText(chaxun.getSxid());
                        tv_sqtime.setText(chaxun.getSqshijian());
                        tv_youxiao.setText(chaxun.getYxday());
                        tv_syname.setText(chaxun.getShiyongname());
                        tv_content.setText(chaxun.getContent());
                        tv_nums.setText(chaxun.getCxnums());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back is routed through UiUtil.finish instead of the default back handling.
        UiUtil.finish(MenuYzChaxunActivity.this);
    }

}
