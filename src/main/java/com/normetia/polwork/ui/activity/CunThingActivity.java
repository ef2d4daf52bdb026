/*
 * Shows a three-tab screen whose tab titles and page contents come from a server category list.
 * onCreate warns with a login dialog when not signed in, then wires the views and listeners and
 * starts the request in initData. A successful response fills the three radio buttons and gives
 * the pager one FragParameter per tab. The radio group and the pager keep each other in step
 * through the shared index constants. The screen id is written under the "activity" preference
 * key, which other screens read back.
 */
package com.normetia.polwork.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.normetia.polwork.R;
import com.normetia.polwork.config.PolConstants;
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.entity.TopMenu;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.FragmentViewPagerAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class CunThingActivity extends BaseActivity {

    private RadioGroup rg;
    private RadioButton rb_hmzj, rb_zwgk, rb_dwgk;
    private ViewPager vp;
    private FragmentViewPagerAdapter adapter;

    /**
     * Page position last chosen through the radio group, one of HMZJ, ZWGK or DWGK, so 0 to 2.
     */
    private int index = 0;
    private FrameLayout progress;

    private List<TopMenu> menus;
    private List<FragParameter> parameters;

    /**
     * These constants act as pager positions, radio mappings and indexes into the server menu list
     * at once, so that list must hold at least three entries in this order.
     */
    private final int HMZJ = 0;
    private final int ZWGK = 1;
    private final int DWGK = 2;
    private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cunthing);

        // The dialog does not block, so the views and the request below are set up even when not
        // logged in. The dialog's button dismisses it and opens LoginActivity through
        // startUi_finish.
        if (!share.getBoolean("isLogin")) {
            DialogUtil.DefDialogOne("提        示", "你还没有登录，登录后才能查看相关信息", getContext(), "进行登录", new DialogUtil.OnDialogClick() {

                @Override
                public void onClick(DialogInterface dialog) {
                    dialog.dismiss();
                    // 打开登录界面
                    UiUtil.startUi_finish(getActivity(), LoginActivity.class);
                }
            });
        }
        initView();
        initEvent();
        initData();
    }

    // 初始化控件
    @Override
    protected void initView() {
        initBar_Back("村里的事");
        rg = (RadioGroup) findViewById(R.id.rg_ct);
        rb_hmzj = (RadioButton) findViewById(R.id.rb_ct_hmzj);
        rb_zwgk = (RadioButton) findViewById(R.id.rb_ct_zwgk);
        rb_dwgk = (RadioButton) findViewById(R.id.rb_ct_dwgk);
        vp = (ViewPager) findViewById(R.id.vp_ct);
        progress = (FrameLayout) findViewById(R.id.progress);
    }

    // 初始化控件事件
    @Override
    protected void initEvent() {
        // The radio listener moves the pager and the page listener checks a radio, so each
        // triggers the other. The loop ends because checking a button that is already checked, or
        // selecting the page already shown, dispatches no new event.
        rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rb_ct_hmzj:
                    index = HMZJ;
                    break;
                case R.id.rb_ct_zwgk:
                    index = ZWGK;
                    break;
                case R.id.rb_ct_dwgk:
                    index = DWGK;
                    break;
                default:
                    break;
                }
                // The call sits in a try so that any exception is only printed and the
                // checked-change callback still completes.
                try {
                    vp.setCurrentItem(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        vp.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 leave the radio group unchanged.
                switch (position) {
                case HMZJ:
                    rb_hmzj.setChecked(true);
                    break;
                case ZWGK:
                    rb_zwgk.setChecked(true);
                    break;
                case DWGK:
                    rb_dwgk.setChecked(true);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 初始化数据
    @Override
    protected void initData() {
        // The progress overlay stays up until onSuccess hides it.
        progress.setVisibility(View.VISIBLE);
        // Records this screen under "activity" so that the adapter, which is given share, and
        // detail screens can tell which list launched them.
        share.putInt("activity", PolConstants.ACTIVITY_CUNTHING);
        // A new adapter is built on every call, so a retry through initData starts from a fresh
        // one.
        adapter = new FragmentViewPagerAdapter(share, getSupportFragmentManager(), this);

        // 发送网络请求
        RequestParams params = new RequestParams();
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.county-portal.example/index.php?s=/Home/Api/cshicat", new RequestCallBack<String>() {

            @Override
            // 网络错误或者连接错误返回
            public void onFailure(HttpException error, String msg) {
                // The retry listener is set on the shared HttpUtil singleton before OnFailureCase
                // runs, so it is in place if that call triggers it; a retry simply runs initData
                // again.
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {

                    @Override
                    public void onFaileCase() {
                        try {
                            initData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                httpUtil.OnFailureCase(error, getActivity(), progress);
            }

            @Override
            // 服务器数据正常返回
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logs.v(responseInfo.result);
                try {
                    progress.setVisibility(View.GONE);
                    // JsonHelper returns null for an error reply, the string "timeout" to ask for
                    // a retry, and otherwise the payload JSON that is parsed below.
                    String res = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                    if (res == null) {
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        return;
                    }

                    // Re-running initData shows the progress overlay again and sends a new
                    // request.
                    if (res.equals("timeout")) {
                        initData();
                        return;
                    }

                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type List<TopMenu>, so
                    // Gson builds TopMenu elements rather than maps.
                    menus = gson.fromJson(res, new TypeToken<List<TopMenu>>() {
                    }.getType());
                    // With fewer than three menu entries, get throws IndexOutOfBoundsException.
                    // The catch below prints it, so some buttons may already have new text while
                    // the pager never gets an adapter.
                    rb_hmzj.setText(menus.get(HMZJ).getTitle());
                    rb_zwgk.setText(menus.get(ZWGK).getTitle());
                    rb_dwgk.setText(menus.get(DWGK).getTitle());

                    // Each FragParameter holds the page position, the server id and the title of
                    // one menu entry, in tab order.
                    parameters = new ArrayList<>();
                    parameters.add(new FragParameter(HMZJ, menus.get(HMZJ).getId(), menus.get(HMZJ).getTitle()));
                    parameters.add(new FragParameter(ZWGK, menus.get(ZWGK).getId(), menus.get(ZWGK).getTitle()));
                    parameters.add(new FragParameter(DWGK, menus.get(DWGK).getId(), menus.get(DWGK).getTitle()));
                    adapter.setData(parameters);
                    // The adapter is attached only after its data is set, so pages appear only
                    // after a successful parse.
                    vp.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
};
