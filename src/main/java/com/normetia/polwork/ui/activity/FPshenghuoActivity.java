/*
 * Shows life-tips categories as swipeable pages and adds a keyword search. getData requests the
 * category list and turns each TopMenu into a FragParameter page for FragmentViewPagerAdapter. It
 * links the pager to the CategoryTabStrip and fills a popup grid with the same titles in the same
 * order, so a grid position equals a page index. search posts the trimmed keyword and swaps the
 * pager for a ListView of FpShenghuo results, whose rows open ContentWebActivity; clearing the
 * search box or picking a category swaps back. Both requests share the progress overlay and send
 * themselves again on a failure retry or a "timeout" result.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.config.PolConstants;
import com.normetia.polwork.entity.FpShenghuo;
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.entity.TopMenu;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.FpShenghuoAdapter;
import com.normetia.polwork.ui.adapter.FragmentViewPagerAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.util.ViewUtil;
import com.normetia.polwork.view.CategoryTabStrip;
import com.normetia.polwork.view.EditTextWithDel;
import com.normetia.polwork.view.PopupAdapter;
import com.normetia.polwork.view.PopupButton;
import com.normetia.polwork.view.PopupButtonListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活常识
 *
 */

public class FPshenghuoActivity extends BaseActivity {

    private GridView popGridView;
    private PopupButton expend;
    private View popView;
    private PopupAdapter popupAdapter;
    private TextView tv_seletor;
    private TextView tv_arrow;
    /**
     * Tab position read each time the popup opens, so the grid can highlight the current page. It
     * is 0 until then, and that value is also the initial selection given to PopupAdapter.
     */
    private int index = 0; // 记录当前fragment的位置


    /**
     * initView must run before initEvent, because initEvent attaches a listener to popGridView,
     * which setPopBtn creates inside initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huimin);
        initView();
        initEvent();
        initData();
    }

    private FragmentViewPagerAdapter fragAdapter;
    private ViewPager vp;
    private CategoryTabStrip tabs;
    private FrameLayout progress;
    private EditTextWithDel et_search;
    private TextView tv_sure;
    private ListView lv;
    private FpShenghuoAdapter adapter;
    /**
     * Shared-preferences singleton. getData writes the current screen constant to it and hands the
     * same instance to FragmentViewPagerAdapter.
     */
    private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

    @Override
    protected void initView() {
        initBar_Back("生活常识");
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        vp = (ViewPager) findViewById(R.id.vp_huimin);
        expend = (PopupButton) findViewById(R.id.icon_category);
        tv_seletor = (TextView) findViewById(R.id.tv_huimin_selector);
        tv_arrow = (TextView) findViewById(R.id.tv_huimin_arrow);
        progress = (FrameLayout) findViewById(R.id.progress);
        et_search = (EditTextWithDel) findViewById(R.id.et_search);
        tv_sure = (TextView) findViewById(R.id.tv_search_sure);
        lv = (ListView) findViewById(R.id.lv_huiminlist);
        TextView empty = (TextView) findViewById(R.id.empty);
        // The ListView shows this view while its adapter holds no rows, for example after a search
        // with no matches.
        lv.setEmptyView(empty);
        setPopBtn();
    }

    private void setPopBtn() {
        // Inflated once with no parent. expend only receives this view through setPopupView after
        // the category list has loaded.
        popView = LayoutInflater.from(this).inflate(R.layout.pop_huimin, null);
        popGridView = (GridView) popView.findViewById(R.id.category_girdview);
    }

    @Override
    protected void initEvent() {
        // Grid positions match pager pages because both are built from menus in the same order:
        // tapping the third title (position 2) shows page 2. The grid has no adapter until getData
        // succeeds, so fragAdapter already exists by the time a tap can happen.
        popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Leaves any search results and returns to the paged view before jumping to the
                // chosen page.
                vp.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                vp.setCurrentItem(position);
                fragAdapter.notifyDataSetChanged();
                expend.hidePopup();
            }
        });

        expend.setListener(new PopupButtonListener() {

            @Override
            public void onShow() {
                // 记录当前mTabStrip被选中的位置
                index = tabs.getCurrentItem();
                // Highlights that tab in the grid through the popupAdapter built in getData's
                // success path.
                popupAdapter.setSelection(index);
            }

            @Override
            public void onHide() {
            }

        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard, then runs search with whatever text is in et_search at
                // that moment.
                ViewUtil.hideInputKeyboard(getActivity());
                search();
            }
        });
        et_search.setOnDelListener(new EditTextWithDel.OnDelListener() {
            @Override
            public void onDelCase() {
                // Clearing the box returns to the category pages. The old results stay in the
                // hidden ListView until the next search replaces its adapter.
                vp.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes searchLists, which is the same list given to FpShenghuoAdapter
                // in search, so the tapped row maps to its item id. ContentWebActivity receives
                // the id, a page endpoint and a title as extras.
                intent.putExtra("id", searchLists.get(position).getId());
                intent.putExtra("net", "http://www.county-portal.example/index.php?s=/Home/Api/shenghuocspage");
                intent.putExtra("ContentWebTitle", "常识内容");
                UiUtil.startUi(getActivity(), ContentWebActivity.class, intent);
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    private List<TopMenu> menus;
    private List<FragParameter> parameters;

    private void getData() {
        progress.setVisibility(View.VISIBLE);
        // Stores this screen's constant under the "activity" key before any page is built. The
        // same share instance is later passed to FragmentViewPagerAdapter.
        share.putInt("activity", PolConstants.ACTIVITY_FP_SHENGHUO);

        RequestParams params = new RequestParams();
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.county-portal.example/index.php?s=/Home/Api/shenghuocscat", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Registers a retry callback on the shared HttpUtil instance that runs getData
                // again, then lets OnFailureCase handle the error together with the progress
                // overlay.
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
                    // Hiding the overlay first clears it on every success outcome, including a
                    // null result or an exception caught below.
                    progress.setVisibility(View.GONE);
                    String result = DecodeJSON.JsonHelper(responseInfo.result, getContext());
                    // JsonHelper yields null for an error response; JsonErrorHelper then extracts
                    // that response's message for Logs.ts. The string "timeout" triggers a new
                    // request straight away.
                    if (result == null) {
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                    } else if (result.equals("timeout")) {
                        getData();
                    } else {
                        Gson gson = new Gson();
                        menus = gson.fromJson(result, new TypeToken<List<TopMenu>>() {
                        }.getType());
                        // A missing or empty list shows a notice dialog and continues with an
                        // empty list, so the pager, tabs and grid are still set up, with zero
                        // pages.
                        if (menus == null || menus.size() == 0) {
                            DialogUtil.DefDialogOne("提示", "生活常识还没收集到数据", getContext(), "确定");
                            menus = new ArrayList<>();
                        }
                        parameters = new ArrayList<>();

                        for (TopMenu menu : menus) {
                            // Each page is built from the menu's id and title, in menu order.
                            FragParameter parameter = new FragParameter(0, menu.getId(), menu.getTitle());
                            parameters.add(parameter);
                        }
                        fragAdapter = new FragmentViewPagerAdapter(share, getSupportFragmentManager(), parameters);
                        vp.setAdapter(fragAdapter);
                        // The tab strip is given both the pager and the result list.
                        tabs.setViewPager(vp, lv);

                        List<String> arr = new ArrayList<>();
                        for (TopMenu menu : menus)
                            arr.add(menu.getTitle());
                        // The popup grid lists the titles in the same order as the pages and
                        // starts with index selected.
                        popupAdapter = new PopupAdapter(getContext(), R.layout.popup_item_tv, arr, R.drawable.normal, R.drawable.press, index);
                        popGridView.setAdapter(popupAdapter);
                        // Only at this point does expend get its popup content, along with the
                        // selector label, the tab strip and the arrow view.
                        expend.setPopupView(popView, tv_seletor, tabs, tv_arrow);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private List<FpShenghuo> searchLists;

    /**
     * Example: input "  rice " is trimmed to "rice" and posted as the body parameter title. Input
     * of only spaces trims to "", so the overlay is hidden again and no request is sent.
     */
    protected void search() {
        progress.setVisibility(View.VISIBLE);
        final String title = et_search.getText().toString().trim();
        if (title.equals("")) {
            progress.setVisibility(View.GONE);
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("title", title);
            final HttpUtil httpUtil = HttpUtil.getInstance();
            httpUtil.Request(params, "http://www.county-portal.example/index.php?s=/Home/Api/shenghuocsso", new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                        @Override
                        public void onFaileCase() {
                            // The retry calls search again, which re-reads et_search, so an edited
                            // keyword is the one that is sent.
                            search();
                        }
                    });
                    httpUtil.OnFailureCase(error, getActivity(), progress);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Logs.v(responseInfo.result);
                    // The overlay is hidden before parsing, so it is cleared even when the result
                    // is null or parsing throws.
                    progress.setVisibility(View.GONE);
                    try {
                        String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                        if (result == null) {
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        } else if (result.equals("timeout")) {
                            // A "timeout" result sends the same search again.
                            search();
                        } else {
                            searchLists = new ArrayList<>();
                            Gson gson = new Gson();
                            // searchLists is replaced by the parsed list, and the row-click
                            // handler in initEvent indexes this list by position.
                            searchLists = gson.fromJson(result, new TypeToken<List<FpShenghuo>>() {
                            }.getType());
                            adapter = new FpShenghuoAdapter(getContext(), searchLists, R.layout.item_huimin);
                            // The results take the place of the category pages on screen until the
                            // search box is cleared or a category is picked.
                            vp.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                            lv.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        }
    }
}
