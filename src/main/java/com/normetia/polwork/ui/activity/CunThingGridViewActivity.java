/*
 * Shows the same server category list as a grid of tabs above a ViewPager, with one page per
 * category, whatever the count. initData records the screen id, builds both adapters and requests
 * the list. On success it turns each menu entry into a FragParameter and gives the same list to
 * the grid adapter and the pager adapter. Grid clicks move the pager and page swipes move the grid
 * highlight, so the two stay on the same position.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.normetia.polwork.R;
import com.normetia.polwork.config.PolConstants;
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.entity.TopMenu;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.FragmentViewPagerAdapter;
import com.normetia.polwork.ui.adapter.TopbarAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class CunThingGridViewActivity extends BaseActivity {

    private FragmentViewPagerAdapter adapter;
    private TopbarAdapter topbarAdapter;
    private FrameLayout progress;
    private GridView gv;
    private ViewPager vp;
    private List<FragParameter> parameters;
    private List<TopMenu> menu;
    private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cunthing_girdview);
        initView();
        initEvent();
        initData();
    }

    // 初始化控件
    @Override
    protected void initView() {
        initBar_Back("村里的事");
        gv = (GridView) findViewById(R.id.gv_ct);
        vp = (ViewPager) findViewById(R.id.vp_ct);
        progress = (FrameLayout) findViewById(R.id.progress);
    }

    // 初始化控件事件
    @Override
    protected void initEvent() {
        // topbarAdapter is created in initData, which runs after this, but the grid has no adapter
        // and so no cells until the request succeeds, so clicks can only arrive once it exists.
        gv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                topbarAdapter.setSelector(position);
                vp.setCurrentItem(position);
            }
        });
        // Swiping pages keeps the grid highlight on the page being shown. Grid and page positions
        // match because both come from the same parameters list.
        vp.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                topbarAdapter.setSelector(position);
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
        // Writes the same "activity" value as the tab version of this screen, so later screens act
        // the same from either one.
        share.putInt("activity", PolConstants.ACTIVITY_CUNTHING);
        adapter = new FragmentViewPagerAdapter(share, getSupportFragmentManager(), this);
        topbarAdapter = new TopbarAdapter(this);
        RequestParams params = new RequestParams();
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.county-portal.example/index.php?s=/Home/Api/cshicat", new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // The retry is registered on the shared HttpUtil singleton before OnFailureCase
                // runs, and it calls initData again.
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {

                    @Override
                    public void onFaileCase() {
                        // This initData never shows progress, so on a retry the overlay shows
                        // whatever state OnFailureCase left it in.
                        initData();
                    }
                });
                httpUtil.OnFailureCase(error, getActivity(), progress);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logs.v(responseInfo.result);
                try {
                    progress.setVisibility(View.GONE);
                    String res = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                    if (res == null) {
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        return;
                    }
                    if (res.equals("timeout")) {
                        initData();
                        return;
                    }

                    Gson gson = new Gson();
                    menu = gson.fromJson(res, new TypeToken<List<TopMenu>>() {
                    }.getType());
                    parameters = new ArrayList<>();
                    // Each menu entry becomes one FragParameter with position i. For example, four
                    // entries give positions 0 to 3, which become four grid cells and four pages
                    // in the same order. An empty list gives no cells and no pages.
                    for (int i = 0; i < menu.size(); i++) {
                        parameters.add(new FragParameter(i, menu.get(i).getId(), menu.get(i).getTitle()));
                    }
                    topbarAdapter.setData(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here skips the adapter wiring below, so if parsing throws, the
                    // grid and the pager stay empty.
                    return;
                }
                // Both adapters are attached outside the try and are given the same list. The grid
                // adapter receives it a second time here.
                topbarAdapter.setData(parameters);
                gv.setAdapter(topbarAdapter);
                adapter.setData(parameters);
                vp.setAdapter(adapter);
            }

        });
    }

    /**
     * Only replaces the field. Neither adapter is given the new list until setData is called
     * again.
     */
    public void setParameters(List<FragParameter> parameters) {
        this.parameters = parameters;
    }
}
