/*
 * Shows the details of one funding item, chosen by the "id" intent extra. The page title depends
 * on which list screen stored its id under the "activity" preference key; the one with
 * ACTIVITY_MYFOUND prefixes the current user's getCunming value. initData posts the id, and
 * onSuccess parses one CunThingContent and writes its fields into the text views. Failures and
 * "timeout" replies retry through initData again. The button opens InteractActivity with index 1.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.config.PolConstants;
import com.normetia.polwork.entity.CunThingContent;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.UiUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class CunThinghmzjContentActivity extends BaseActivity {

    private TextView tv_btdx, tv_btbz, tv_xgzcyj, tv_tsjbdh, tv_ywzxdh;
    private TextView tv_title, tv_cate, tv_date;
    private Button btn_ct_hmzj;

    private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

    private FrameLayout progress;
    private CunThingContent content;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_hmzj);
        // The user is read before initView because the title set there may use it.
        user = share.getCurrentUser();
        initView();
        initEvent();
        initData();
    }

    // 初始化控件
    @Override
    protected void initView() {
        // The "activity" value was written by whichever list screen opened this one.
        // ACTIVITY_MYFOUND gives the title the user's getCunming text plus a fixed suffix; any
        // other value gives the fixed title.
        if (share.getInt("activity") == PolConstants.ACTIVITY_MYFOUND) {
            initBar_Back(user.getCunming() + "村民资金");
        } else {
            initBar_Back("惠民资金");
        }
        tv_btdx = (TextView) findViewById(R.id.tv_ct_hmzj_btdx);
        tv_btbz = (TextView) findViewById(R.id.tv_ct_hmzj_btbz);
        tv_xgzcyj = (TextView) findViewById(R.id.tv_ct_hmzj_xgzcyj);
        tv_ywzxdh = (TextView) findViewById(R.id.tv_ct_hmzj_ywzxdh);
        tv_tsjbdh = (TextView) findViewById(R.id.tv_ct_hmzj_tsjbdh);
        tv_title = (TextView) findViewById(R.id.tv_ct_hmzj_title);
        tv_cate = (TextView) findViewById(R.id.tv_ct_hmzj_cate);
        tv_date = (TextView) findViewById(R.id.tv_ct_hmzj_date);
        progress = (FrameLayout) findViewById(R.id.progress);
        btn_ct_hmzj = (Button) findViewById(R.id.btn_ct_hmzj);

    }

    // 初始化控件事件
    @Override
    protected void initEvent() {
        // Opens InteractActivity with "index" set to 1. startUi is used rather than
        // startUi_finish, so this screen is left in place.
        btn_ct_hmzj.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("index", 1);
                UiUtil.startUi(getActivity(), InteractActivity.class, intent);
            }
        });
    }

    // 初始化数据
    @Override
    protected void initData() {

        progress.setVisibility(View.VISIBLE);
        // The caller supplies the item id as the "id" extra. It is sent as a POST body parameter
        // of the same name.
        String id = getIntent().getStringExtra("id");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.county-portal.example/index.php?s=/Home/Api/zijinms", new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // The retry listener goes on the shared HttpUtil singleton before OnFailureCase
                // runs. A retry shows progress again and re-sends the same id.
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {

                    @Override
                    public void onFaileCase() {
                        initData();
                    }
                });
                httpUtil.OnFailureCase(error, getActivity(), progress);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    Logs.v(responseInfo.result);
                    progress.setVisibility(View.GONE);
                    String res = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                    if (res == null) {
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        return;
                    }
                    // A "timeout" reply re-runs initData, which shows the overlay again and
                    // repeats the request.
                    if (res.equals("timeout")) {
                        initData();
                        return;
                    }

                    Gson gson = new Gson();
                    // The reply here is a single object, not a list, so Gson is given the class
                    // directly.
                    content = gson.fromJson(res, CunThingContent.class);
                    // 填充控件的数据

                    tv_title.setText(content.getTitle());
                    tv_cate.setText(content.getZijigou());
                    // Appending "000" as text multiplies the number by 1000. For example,
                    // 1500000000 becomes "1500000000000", and that string goes to TimeUtil.getTime
                    // with a year-month-day pattern.
                    tv_date.setText(TimeUtil.getTime("yyyy年MM月dd日", content.getCreate_time() + "000"));
                    tv_btdx.setText(content.getBtdx());
                    // Html.fromHtml turns the HTML in the content field into styled text, so tags
                    // are not shown literally.
                    tv_btbz.setText(Html.fromHtml(content.getContent()));
                    tv_xgzcyj.setText(content.getXgzcyjtitle());
                    tv_ywzxdh.setText(content.getYwzxdh());
                    tv_tsjbdh.setText(content.getTsjbdh());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is routed through UiUtil.finish so this screen closes through the helper rather
        // than the default handling.
        UiUtil.finish(CunThinghmzjContentActivity.this);
    }
}
