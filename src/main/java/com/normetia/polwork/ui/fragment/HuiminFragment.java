/*
 * Shows a paged list of huiminList policies for a given bid and the current user's townsid. Page 1
 * loads on creation, and further pages are appended when the user pulls up at the end of the list.
 * loadHuiminList fetches the first page and rebuilds oldhuiminLists and the adapter. Refresh,
 * called from the pull listener, moves page forward and appends the rows it gets to
 * oldhuiminLists. huiminLists holds only the latest parsed page, while oldhuiminLists gathers all
 * rows and backs both the adapter and the click handler; both requests send page, bid and townsid
 * to the same endpoint.
 */
package com.normetia.polwork.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.entity.huiminList;
import com.normetia.polwork.ui.activity.ContentWebActivity;
import com.normetia.polwork.ui.adapter.HuiminAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;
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
 *
 * 惠民政策列表
 * */
public class HuiminFragment extends Fragment {

    /**
     * Argument key written by newInstance and read in onCreate.
     */
    private static final String BID = "bid";
    private HuiminAdapter adapter;
    private TextView empty;//数据为空
    /**
     * Refresh raises it before each request and lowers it again when the request fails or the
     * server answers "timeout".
     */
    private int page = 1;//页码
    private ListView lv;
    private String bid;
    /**
     * Replaced on every successful response, so it never holds more than one page.
     */
    private List<huiminList> huiminLists;//惠民政策列表
    /**
     * Null until the first successful load; Refresh uses that to choose between starting at page 1
     * and appending.
     */
    private List<huiminList> oldhuiminLists;
    private PullToRefreshListView plv;
    private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
    private User user;
    private FrameLayout progress;//加载动画


    public static HuiminFragment newInstance(FragParameter category) {
        HuiminFragment f = new HuiminFragment();
        Bundle b = new Bundle();
        b.putString(BID, category.getArg0());
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        bid = getArguments().getString(BID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_huiminlist, null);
        // Exceptions during setup are printed, and the view is still returned even if setup
        // stopped part way.
        try {
            initView(v);
            initEvent();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    private void initView(View v) {
        // The user is read once here; both request methods take townsid from it.
        user = share.getCurrentUser();
        plv = (PullToRefreshListView) v.findViewById(R.id.lv);
        // Only pulling up at the end of the list starts a refresh, so the listener serves only to
        // load further pages.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The (false, true) proxy changes only the end loading layout, which matches the
        // PULL_FROM_END mode.
        plv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        plv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        plv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新");
        // The inner ListView gets the empty view, the click listener and the adapter.
        lv = plv.getRefreshableView();
        empty = (TextView) v.findViewById(R.id.empty);
        lv.setEmptyView(empty);
        progress = (FrameLayout) v.findViewById(R.id.progress);
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Refresh();
            }
        });
    }

    /**
     * listView条目点击
     * */
    private void initEvent(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position is lowered by one before indexing oldhuiminLists, so position 1 opens
                // the first row.
                intent.putExtra("id", oldhuiminLists.get(position - 1).getId());
                intent.putExtra("net", "http://www.portal.example/index.php?s=/Home/Api/huiminpage");
                intent.putExtra("ContentWebTitle", "政策内容");
                UiUtil.startUi(getActivity(), ContentWebActivity.class, intent);
            }
        });
    }

     private void initData(){
        //获取惠民政策列表
        progress.setVisibility(View.VISIBLE);
        loadHuiminList();
    }

    /**
     * 获取惠民政策列表
     */
    private void loadHuiminList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("bid", bid);
        params.addBodyParameter("townsid", user.getTownsid());
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/huiminlist", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // If HttpUtil calls this listener after its failure handling, the first page is
                // requested again with the same parameters.
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                    @Override
                    public void onFaileCase() {
                        loadHuiminList();
                    }
                });
                httpUtil.OnFailureCase(error, getActivity(), progress);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progress.setVisibility(View.GONE);
                try {
                    String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                    // A null result is an error; the message JsonErrorHelper extracts from the raw
                    // response goes to Logs.ts.
                    if (result == null) {
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                    } else if (result.equals("timeout")) {
                        loadHuiminList();
                    } else {
                        Gson gson = new Gson();
                        huiminLists = gson.fromJson(result, new TypeToken<List<huiminList>>() {
                        }.getType());
                        // The rows are copied into a new list so that later appends from Refresh
                        // leave huiminLists untouched.
                        oldhuiminLists = new ArrayList<huiminList>();
                        oldhuiminLists.addAll(huiminLists);
                        adapter = new HuiminAdapter(getActivity(), oldhuiminLists);
                        lv.setAdapter(adapter);
                    }
                       } catch (Exception e) {
                           e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends the next page to the list already shown; after a loadHuiminList without data it
     * loads page 1 and creates oldhuiminLists and adapter.
     */
    private void Refresh() {
        RequestParams params = new RequestParams();
        // The first pull sends page 2, the next sends 3, and so on.
        page = oldhuiminLists == null ? 1 : page + 1;
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("bid", bid);
        params.addBodyParameter("townsid", user.getTownsid());
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/huiminlist", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Lowering page lets the next pull ask for the same page again; when
                // oldhuiminLists is still null, page goes from 1 to 0 and the next pull sets it
                // back to 1.
                Logs.ts_bottm("网络连接异常，请稍后再试:" + error.getExceptionCode());
                page--;
                if (plv.isRefreshing()) {
                    plv.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The pull indicator is stopped before parsing, so it ends even when parsing
                // throws.
                if (plv.isRefreshing()) {
                    plv.onRefreshComplete();
                }
                // Hides the progress view left by the first load if it is still visible.
                progress.setVisibility(View.GONE);
                try {
                    String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                    if (result == null) {
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                    } else if (result.equals("timeout")) {
                        // A "timeout" result lowers page, so Refresh sends the same page again.
                        page--;
                        Refresh();
                    } else {
                        Gson gson = new Gson();
                        huiminLists = gson.fromJson(result, new TypeToken<List<huiminList>>() {
                        }.getType());
                        // A Refresh that succeeds before any data is loaded creates the list and
                        // adapter that loadHuiminList would have made.
                        if (oldhuiminLists == null) {
                            oldhuiminLists = new ArrayList<huiminList>();
                            adapter = new HuiminAdapter(getActivity(), oldhuiminLists);
                            lv.setAdapter(adapter);
                        }
                        // For example, with 10 rows shown and a page of 10 returned, the list
                        // holds 20, and setData hands that same list back to the adapter.
                        oldhuiminLists.addAll(huiminLists);
                        adapter.setData(oldhuiminLists);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



}
