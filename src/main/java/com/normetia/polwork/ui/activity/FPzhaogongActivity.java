/*
 * Shows a paged list of job postings fetched from a server. Pulling up at the bottom loads later
 * pages, and a title search shows its results in place of the list until the search box is
 * cleared. initData loads the first page through getJobList, which builds oldContents and its
 * adapter. RefreshJobList then appends each later page to that same oldContents and moves the page
 * counter. search fills a separate list view and adapter, and tapping an item in either list opens
 * ContentWebActivity with that item's id and its two category names.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.Content;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.FpZhaoGongAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.util.ViewUtil;
import com.normetia.polwork.view.EditTextWithDel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民招工
 */

public class FPzhaogongActivity extends BaseActivity {

    /**
     * plv wraps lv: plv handles the pull gesture, while lv is the inner ListView that holds the
     * adapter and takes item clicks.
     */
    private PullToRefreshListView plv;
    private ListView lv;
    private FrameLayout progress;

    /**
     * Holds only the last page parsed; oldContents holds every page loaded so far and is the list
     * shown on screen.
     */
    private List<Content> contents;
    /**
     * Null until the first page is parsed; RefreshJobList checks this to decide whether to start
     * again from page 1.
     */
    private List<Content> oldContents;
    private FpZhaoGongAdapter adapter;
    /**
     * Starts at 1 for the first load. RefreshJobList increments it before sending, so the first
     * pull-up asks for page 2.
     */
    private int page = 1;

    private EditTextWithDel et_search;
    private TextView tv_sure;
    private ListView lv_search;
    /**
     * Replaced on each search; its indexes match lv_search rows one to one.
     */
    private List<Content> searchContents;
    private FpZhaoGongAdapter adapter_search;


    /**
     * initView must run before initEvent, because the listeners are attached to views it looks up,
     * and initData runs last so the first request starts only once every listener is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_zhaogong);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        initBar_Back("招工信息");
        progress = (FrameLayout) findViewById(R.id.progress);
        plv = (PullToRefreshListView) findViewById(R.id.lv_fp_zhaogong);
        // Only a pull up from the bottom triggers onRefresh, so the list has no pull-down reload
        // of page 1.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        plv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        plv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        plv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新");// 上拉达到一定距离时，显示的提示
        lv = plv.getRefreshableView();
        TextView empty = (TextView) findViewById(R.id.empty);
        // The empty text shows while the adapter has no rows, which includes the time before the
        // first reply.
        lv.setEmptyView(empty);

        et_search = (EditTextWithDel) findViewById(R.id.et_search);
        tv_sure = (TextView) findViewById(R.id.tv_search_sure);
        lv_search = (ListView) findViewById(R.id.lv_fp_zhaogong_search);
    }

    @Override
    protected void initEvent() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {

                    Intent intent = new Intent();
                    // Rows in the refreshable view are shifted by one, so the row at position i +
                    // 1 is oldContents entry i; for example, position 1 opens entry 0.
                    intent.putExtra("id", oldContents.get(position - 1).getId());
                    intent.putExtra("cate", oldContents.get(position - 1).getTname() + "    " + oldContents.get(position - 1).getBname());
                    intent.putExtra("net", "http://www.portal.example/index.php?s=/Home/Api/jobpage");
                    intent.putExtra("ContentWebTitle", "招工内容");
                    UiUtil.startUi(getActivity(), ContentWebActivity.class,
                            intent);
                } catch (Exception e) {
                    // A tap on a position with no matching entry ends here and opens nothing.
                    e.printStackTrace();
                }
            }
        });

        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up asks for one further page, which is appended to the rows already
                // shown.
                RefreshJobList();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so that it does not cover the results list.
                ViewUtil.hideInputKeyboard(getActivity());
                search();
            }
        });

        et_search.setOnDelListener(new EditTextWithDel.OnDelListener() {
            @Override
            public void onDelCase() {
                // Clearing the box with its delete control brings back the paged list, which keeps
                // the pages it had already loaded.
                plv.setVisibility(View.VISIBLE);
                lv_search.setVisibility(View.GONE);
            }
        });


        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent();
                    // lv_search has no shifted rows, so position indexes searchContents directly.
                    intent.putExtra("id", searchContents.get(position).getId());
                    intent.putExtra("cate", searchContents.get(position).getTname() + "    " + searchContents.get(position).getBname());
                    intent.putExtra("net", "http://www.portal.example/index.php?s=/Home/Api/jobpage");
                    intent.putExtra("ContentWebTitle", "招工内容");
                    UiUtil.startUi(getActivity(),
                            ContentWebActivity.class, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {
        getJobList();
    }


    /**
     * Requests the current page, shows the progress view until a reply comes, and on success
     * replaces the list shown with that page alone.
     */
    private void getJobList() {
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", "" + page);
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/joblist",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The retry listener is set before OnFailureCase is called, so a retry
                        // started from there runs getJobList again with the same page.
                        httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                            @Override
                            public void onFaileCase() {
                                getJobList();
                            }
                        });
                        httpUtil.OnFailureCase(error, getActivity(), progress);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Logs.v(responseInfo.result);
                        try {
                            // The progress view is hidden before parsing, so it is gone even when
                            // parsing throws.
                            progress.setVisibility(View.GONE);
                            String result = DecodeJSON.JsonHelper(responseInfo.result,getContext());
                            // A null result counts as an error reply and shows JsonErrorHelper's
                            // text; a result equal to "timeout" sends the request again at once,
                            // with no limit on repeats.
                            if (result == null) {
                                Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                            } else if (result.equals("timeout")) {
                                getJobList();
                            } else {
                                Gson gson = new Gson();
                                contents = gson.fromJson(result, new TypeToken<List<Content>>() {
                                }.getType());
                                // A new list is made, not the parsed one reused, so pages appended
                                // later by RefreshJobList go into the list this adapter holds.
                                oldContents = new ArrayList<>();
                                oldContents.addAll(contents);
                                // A fresh adapter is built each time, so any pages appended before
                                // are dropped from view.
                                adapter = new FpZhaoGongAdapter(getContext(), oldContents, R.layout.item_huimin);
                                lv.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * After a getJobList without data it loads page 1 and creates oldContents and adapter, as
     * getJobList does.
     */
    private void RefreshJobList() {
        RequestParams params = new RequestParams();
        final HttpUtil httpUtil = HttpUtil.getInstance();
        // The page is raised before sending (page 1 while none is in) and lowered again on failure
        // or timeout.
        page = oldContents == null ? 1 : page + 1;
        params.addBodyParameter("page",""+page);
        httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/joblist", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Lowering page means the next pull-up asks for the same page again; for example,
                // with page 3 loaded a pull-up sends 4, a failure sets page back to 3, and the
                // next pull-up sends 4 again.
                Logs.ts_bottm("网络连接异常，请稍后再试:" + error.getExceptionCode());
                page --;
                // Ends the loading footer so the user can pull again.
                if (plv.isRefreshing()) {
                    plv.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The refresh is finished before parsing, so the footer resets even when
                    // parsing throws.
                    if (plv.isRefreshing()) {
                        plv.onRefreshComplete();
                    }
                    String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                    if (result == null) {
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                    } else if (result.equals("timeout")) {
                        // page is lowered before the call because RefreshJobList raises it again,
                        // so the retry asks for the same page.
                        page --;
                        RefreshJobList();
                    } else {
                        Gson gson = new Gson();
                        contents = gson.fromJson(result, new TypeToken<List<Content>>() {
                        }.getType());

                        // Covers the case where getJobList never parsed a list, so there is no
                        // list or adapter yet to append to.
                        if (oldContents == null) {
                            oldContents = new ArrayList<>();
                            adapter = new FpZhaoGongAdapter(getContext(), oldContents, R.layout.item_huimin);
                            lv.setAdapter(adapter);
                        }
                        // New rows go after the loaded ones; an empty page adds nothing.
                        oldContents.addAll(contents);
                        // The adapter gets back the same list object it already holds, now with
                        // the new rows added.
                        adapter.setData(oldContents);
                        Logs.ts_bottm("刷新完成");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the search box, asks the server for postings matching that title, and on success shows
     * them in lv_search in place of the paged list.
     */
    private void search() {
        progress.setVisibility(View.VISIBLE);
        String title = et_search.getText().toString().trim();
        // Blank or whitespace-only input sends no request; the spinner is hidden and the current
        // list stays on screen.
        if (title.equals("")) {
            progress.setVisibility(View.GONE);

        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("title", title);
            final HttpUtil httpUtil = HttpUtil.getInstance();
            httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/jobsoso",
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A retry calls search again, which reads the box anew, so text edited
                            // after the failure is what gets sent.
                            httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                                @Override
                                public void onFaileCase() {
                                    search();
                                }
                            });
                            httpUtil.OnFailureCase(error, getActivity(), progress);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Logs.v(responseInfo.result);
                            progress.setVisibility(View.GONE);
                            try {
                                String result = DecodeJSON.JsonHelper(
                                        responseInfo.result, getActivity());
                                if (result == null) {
                                    Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                                } else if (result.equals("timeout")) {
                                    search();
                                } else {
                                    Gson gson = new Gson();
                                    searchContents = gson.fromJson(result, new TypeToken<List<Content>>() {
                                    }.getType());
                                    // Each search builds a new adapter, so earlier results are
                                    // dropped.
                                    adapter_search = new FpZhaoGongAdapter(getContext(), searchContents, R.layout.item_huimin);
                                    // The paged list stays hidden until the search box's delete
                                    // listener shows it again.
                                    plv.setVisibility(View.GONE);
                                    lv_search.setVisibility(View.VISIBLE);
                                    lv_search.setAdapter(adapter_search);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
