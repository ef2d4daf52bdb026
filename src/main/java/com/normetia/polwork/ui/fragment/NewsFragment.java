/*
 * Shows one of three paged news lists in a pull-up list, chosen by the index argument: 0 for the
 * latest list, 1 for the village list and 2 for the district list. onCreateView inflates the
 * shared layout and then runs the chosen tab's steps in order: the view step finds the widgets and
 * builds the head row, the event step sets the click and pull-up handlers, and the data step
 * requests the first page. Each tab keeps a page counter, the last parsed page and an accumulated
 * list that backs its adapter, and each pull-up fetches a page and appends it to that list. Every
 * request sends the page number and the current user's townsid, and each response goes through
 * DecodeJSON, whose null or "timeout" result picks the empty or retry path.
 */
package com.normetia.polwork.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.News;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.activity.ContentWebActivity;
import com.normetia.polwork.ui.adapter.NewAdapterUseXUtils;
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
 *新闻fragment，包含最新推荐，最新本村，最新全区
 */
public class NewsFragment extends Fragment {
	/**
	 * Key under which newInstance stores the tab index and onCreate reads it back.
	 */
	private static final String INDEX = "index";
	/**
	 * Set only in onCreate, and it stays 0 (the HOT tab) when the fragment has no arguments.
	 */
	private int index;//根据不同index显示不同用户界面和数据

        /**
         * Tab values compared with index in onCreateView; any other index leaves the fragment with
         * a blank View and sends no request.
         */
        final private int HOT = 0;//最新
    final private int BN = 1;//最新本村
    final private int AN = 2;//最新全区
    /**
     * Read in onCreateView before the data step runs, because every request built later reads its
     * townsid.
     */
    private User user;

    /**
     * Each counter starts at 1, so the first load asks for page 1. A pull-up raises its counter
     * before the request and a failure lowers it again, so after page 1 a pull-up asks for page 2,
     * and if that fails the counter is back at 1.
     */
    private int pageHot =1;//热点页的数据页数
    private int pageBn =1;//本村页的数据页数
    private int pageAn =1;//全区页的数据页数

    /**
     * These hold only the page parsed from the latest response; the rows shown come from the
     * matching oldnews list that the page is appended to.
     */
    private List<News> news0;//最新新闻的数组
    private List<News> news1;//本村新闻的数组
    private List<News> news2;//全区新闻的数组

    /**
     * Accumulates every page loaded so far and is the list backing the adapter. It is created on
     * the first load that brings data (or a pull-up after one without), and refreshes append to it.
     */
    private List<News> oldnews0;//最新新闻的数组
    /**
     * These play the same role as oldnews0 for the village and district tabs. Each stays null
     * until a load brings data, and its tab's click handler reads items from it.
     */
    private List<News> oldnews1;//本村新闻的数组
    private List<News> oldnews2;//全区新闻的数组

    /**
     * inflater, head, iv, empty and progress are single fields shared by all three tabs. Only the
     * view step picked by index fills them, so in one instance they belong to that tab.
     */
    private LayoutInflater inflater;
    /**
     * Each adapter is created once a load brings data, built over the matching oldnews list, and
     * told about later pages through setData.
     */
    private NewAdapterUseXUtils adapterHot;
    private NewAdapterUseXUtils adapterBn;
    private NewAdapterUseXUtils adapterAn;

    //上拉刷新的界面
    private PullToRefreshListView plvHot;
    private PullToRefreshListView plvBn;
    private PullToRefreshListView plvAn;

    /**
     * These are the inner ListViews from getRefreshableView. The head row, adapter, empty view and
     * click listener are set on them, not on the pull-to-refresh wrappers.
     */
    private ListView lvHot;
    private ListView lvBn;
    private ListView lvAn;

    /**
     * Head row holding the tab image, added to a list before an adapter is set on it so that it
     * shows as the top row.
     */
    private View head;
    private ImageView iv;
    /**
     * Category label, set by the active tab's data step and passed both to the adapter and, as the
     * cate extra, to the detail screen.
     */
    private String cate="最新";
    private FrameLayout progress;
    TextView empty;

    private SharedPreferencesUtil share=SharedPreferencesUtil.getInstance();

    /**
     * @param index the pages to sure the number of fragment
     * @return 返回第几个fragment
     */
    public static NewsFragment newInstance(int index) {
        Logs.v("newInstance");
        NewsFragment fragment = new NewsFragment();
        // The index travels in the arguments bundle so that onCreate can read it back when the
        // fragment is created.
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt with a default of 0 also sends a bundle that lacks the key to the HOT tab.
            index = getArguments().getInt(INDEX,0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This blank placeholder is what gets returned when index matches none of the three tabs.
        View v=new View(getActivity());
        // The user must be loaded before the data step, which reads getTownsid for the first
        // request.
        user=share.getCurrentUser();
        // Each branch keeps the order view, event, data: the event step needs the list widgets the
        // view step found, and the data step uses progress, iv and the list.
        switch (index) {
            case HOT:
                v= inflater.inflate(R.layout.fragment_news, null);
                initHotView(v);
                initHotEvent();
                initHotData();
                break;
            case BN:
                v= inflater.inflate(R.layout.fragment_news, null);
                initBnView(v);
                initBnEvent();
                initBnData();
                break;
            case AN:
                v= inflater.inflate(R.layout.fragment_news, null);
                initAnView(v);
                initAnEvent();
                initAnData();
                break;
        }

        return v;
    }

    /**
     * 最新新闻的view
     * @param v
     *              最新新闻的View
     */
    private void initHotView(View v){
            // Builds the head row and finds the list, the empty view and the progress frame for
            // the latest tab.
            inflater = LayoutInflater.from(getActivity());
            head = inflater.inflate(R.layout.lv_head_imageview, null);
            plvHot = (PullToRefreshListView) v.findViewById(R.id.lv);
        /*
        *                               设置上拉刷新模式
        */
        plvHot.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The labels go only to the end loading layout, which matches PULL_FROM_END, so only the
        // pull-up at the bottom shows them.
        plvHot.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        plvHot.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        plvHot.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新");
        lvHot = plvHot.getRefreshableView();//获取可刷新的View
        empty=(TextView)v.findViewById(R.id.empty);
        // ListView shows the empty TextView while it has no adapter or an empty one.
        lvHot.setEmptyView(empty);
        // iv sits inside the head row, so the data step sets the tab image through it.
        iv=(ImageView)head.findViewById(R.id.iv_head);
         progress=(FrameLayout)v.findViewById(R.id.progress);

    }

    /**
     * Connects row clicks to the detail screen and pull-ups to RefreshHot. Both read oldnews0,
     * which the data step or a pull-up fills later.
     */
    private void initHotEvent(){
        lvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //点击的时候进入详细页面（"没有数据"一行没有新闻）
                if(position!=1 && oldnews0 != null){
                    // Position p opens oldnews0 item p - 2, so position 2 opens the first loaded
                    // item and position 3 the second.
                    Intent intent=new Intent();
                    //传递intent id 到新闻详情页
                    intent.putExtra("id", oldnews0.get(position - 2).getId());
                    // The detail screen gets the item id, the category and the cunnewslist
                    // endpoint, and all three tabs pass that same endpoint.
                    intent.putExtra("cate",cate);
                    intent.putExtra("net", "http://www.county-news.example/index.php?s=/Home/Api/cunnewslist");
                    UiUtil.startUi(getActivity(), ContentWebActivity.class,intent);
                }
            }
        });
        // With PULL_FROM_END as the mode, this fires only for a pull at the bottom of the list.
        plvHot.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                RefreshHot();
            }

            // Loads the next page and appends it to oldnews0; after a first load without data it
            // loads page 1 and builds oldnews0 and adapterHot.
            private void RefreshHot() {
                RequestParams params = new RequestParams();
                final HttpUtil httpUtil=HttpUtil.getInstance();
                // A null oldnews0 means no load has brought data yet, so the request restarts at
                // page 1 and the success path builds the list. Otherwise it asks for the next
                // page: after pages 1 and 2, this gives 3.
                pageHot = oldnews0 == null ? 1 : pageHot + 1;
                params.addBodyParameter("page", "" + pageHot);
                params.addBodyParameter("townsid", user.getTownsid());
                httpUtil.Request(params, "http://www.county-news.example/index.php?s=/Home/Api/newslist", new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logs.ts_bottm("网络连接异常，请稍后再试:" + error.getExceptionCode());
                        // Lowering the counter makes the next pull-up ask for the same page again,
                        // and the shown list is unchanged.
                        --pageHot;
                        //更新完毕要调用才能使上拉刷新停止
                        if (plvHot.isRefreshing()) {
                            plvHot.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The refresh indicator stops before any parsing, so it also stops
                            // when the result is null or parsing throws.
                            if (plvHot.isRefreshing()) {
                                plvHot.onRefreshComplete();
                            }
                            String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                            // A null result only shows DecodeJSON's error text; the list and
                            // adapter are not touched.
                            if (result == null)
                                Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                            else if (result.equals("timeout")) {
                                // The counter is lowered first because RefreshHot raises it again,
                                // so the retry asks for the same page: page 2 stays page 2.
                                --pageHot;
                                RefreshHot();
                            } else {
                                final Gson gson = new Gson();
                                // The TypeToken keeps the News element type, so Gson reads the
                                // decoded text as a JSON array of News objects.
                                news0 = gson.fromJson(result, new TypeToken<List<News>>() {
                                }.getType());
                                // This branch runs when the first load brought no data. It creates
                                // oldnews0 and adapterHot here and replaces any adapter the list
                                // already had, such as the one-row empty adapter.
                                if (oldnews0 == null) {
                                    if (lvHot.getAdapter() == null) {// a failed first load added no head
                                        lvHot.addHeaderView(head);
                                    }
                                    oldnews0 = new ArrayList<News>();
                                    adapterHot = new NewAdapterUseXUtils(getActivity(), oldnews0, lvHot, cate);
                                    lvHot.setAdapter(adapterHot);
                                }
                                // New items go after the earlier pages, and setData hands the
                                // adapter the grown list.
                                oldnews0.addAll(news0);
                                adapterHot.setData(oldnews0);
                                Logs.ts_bottm("刷新完成");
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or view work is only printed, and the
                            // list keeps the rows it had.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    /**
     * First load for the HOT tab. It shows progress, sets the head image and category, and
     * requests page pageHot.
     */
    private void initHotData() {
        // Progress stays visible until onSuccess hides it; the failure path passes it to
        // HttpUtil.OnFailureCase.
        progress.setVisibility(View.VISIBLE);
        iv.setBackgroundResource(R.mipmap.test1);
                RequestParams params = new RequestParams();
                final HttpUtil httpUtil=HttpUtil.getInstance();
                cate="最新";
                // pageHot is still 1 on the first call, and a retry reuses whatever value it
                // holds.
                params.addBodyParameter("page", "" + pageHot);
                params.addBodyParameter("townsid", user.getTownsid());
                httpUtil.Request(params, "http://www.county-news.example/index.php?s=/Home/Api/newslist", new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The listener is set before OnFailureCase runs and re-runs initHotData,
                        // so when HttpUtil calls onFaileCase the whole first load, progress
                        // included, starts again.
                        httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                            @Override
                            public void onFaileCase() {
                                initHotData();
                            }
                        });
                        httpUtil.OnFailureCase(error, getActivity(), progress);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Logs.v(responseInfo.result);
                        try {
                            // Progress is hidden before decoding so that it clears on every
                            // success path; a timeout retry shows it again.
                            progress.setVisibility(View.GONE);
                            String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                            if (result == null){
                                // A null result shows the head and a single 没有数据 row from a plain
                                // ArrayAdapter. oldnews0 stays null, so the next pull-up restarts
                                // at page 1.
                                lvHot.addHeaderView(head);
                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new String[]{"没有数据"});
                                lvHot.setAdapter(arrayAdapter);
                            }else if (result.equals("timeout")) {
                                // A timeout repeats the whole first load with the same page
                                // number.
                                initHotData();
                            } else {
                                Gson gson = new Gson();
                                news0 = gson.fromJson(result, new TypeToken<List<News>>() {
                                }.getType());
                                // The head is added before setAdapter so that it shows as the top
                                // row.
                                lvHot.addHeaderView(head);
                                // oldnews0 is created here, or by a pull-up when this load had
                                // no data.
                                oldnews0 = new ArrayList<News>();
                                oldnews0.addAll(news0);
                                // The adapter is built over oldnews0 itself, and RefreshHot later
                                // appends to that same list and calls setData.
                                adapterHot=new NewAdapterUseXUtils(getActivity(),oldnews0,lvHot,cate);
                                lvHot.setAdapter(adapterHot);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 本村的view
     * @param v
     *
     * */

    private void initBnView(View v){
        //listView用来绑定数据
            inflater = LayoutInflater.from(getActivity());
            // Same widget setup as the latest tab, stored in the village tab's fields.
            head = inflater.inflate(R.layout.lv_head_imageview, null);
            plvBn = (PullToRefreshListView) v.findViewById(R.id.lv);
        //设置拉刷新模式
        plvBn.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        plvBn.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        plvBn.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        plvBn.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新");
            lvBn = plvBn.getRefreshableView();
        empty=(TextView)v.findViewById(R.id.empty);
        lvBn.setEmptyView(empty);
        iv=(ImageView)head.findViewById(R.id.iv_head);
         progress=(FrameLayout)v.findViewById(R.id.progress);

    }

    /**
     * Same click and pull-up wiring as initHotEvent, reading oldnews1 and pageBn and requesting
     * the bnlist endpoint.
     */
    private void  initBnEvent(){
        lvBn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //点击的时候进入详细页面
                if(position!=1){
                    Intent intent=new Intent();
                    //传递intent id
                    intent.putExtra("id", oldnews1.get(position - 2).getId());
                    intent.putExtra("cate",cate);
                    intent.putExtra("net", "http://www.county-news.example/index.php?s=/Home/Api/cunnewslist");
                    UiUtil.startUi(getActivity(), ContentWebActivity.class,intent);
                }
            }
        });

        plvBn.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                RefreshBn();
            }

            // Loads the next bnlist page and appends it to oldnews1, as RefreshHot does.
            private void RefreshBn() {
                RequestParams params = new RequestParams();
                final HttpUtil httpUtil=HttpUtil.getInstance();
                // Restarts at page 1 while oldnews1 is null, which is how initBnData leaves it
                // after a null result; otherwise it asks for the next page.
                pageBn = oldnews1 == null ? 1 : pageBn + 1;
                params.addBodyParameter("page", "" + pageBn);
                params.addBodyParameter("townsid", user.getTownsid());
                httpUtil.Request(params, "http://www.county-news.example/index.php?s=/Home/Api/bnlist", new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logs.ts_bottm("网络连接异常，请稍后再试:" + error.getExceptionCode());
                        // Lowering the counter makes the next pull-up repeat the page that failed.
                        --pageBn;
                        //更新完毕要调用才能使上拉刷新停止
                        if (plvBn.isRefreshing()) {
                            plvBn.onRefreshComplete();
                        }
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Logs.v(responseInfo.result);
                        try {
                            if (plvBn.isRefreshing()) {
                                plvBn.onRefreshComplete();
                            }
                            String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                            if (result == null)
                                Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                            else if (result.equals("timeout")) {
                                // Lowered first because RefreshBn raises it again, so the retry
                                // asks for the same page.
                                --pageBn;
                                RefreshBn();
                            } else {
                                final Gson gson = new Gson();
                                news1 = gson.fromJson(result, new TypeToken<List<News>>() {
                                }.getType());
                                if (oldnews1 == null) {
                                    // The head is added with no adapter check here, because the
                                    // null path of initBnData adds neither a head nor an adapter,
                                    // so no head is there yet.
                                    lvBn.addHeaderView(head);
                                    oldnews1 = new ArrayList<News>();
                                    adapterBn = new NewAdapterUseXUtils(getActivity(), oldnews1, lvBn, cate);
                                    lvBn.setAdapter(adapterBn);
                                }
                                // Appends the page after the earlier ones and hands the grown list
                                // to the adapter.
                                oldnews1.addAll(news1);
                                adapterBn.setData(oldnews1);
                                Logs.ts_bottm("刷新完成");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    /**
     * First load for the BN tab, using the bnlist endpoint and pageBn.
     */
    private void initBnData(){
        // The village tab shows test2 as its head image.
        progress.setVisibility(View.VISIBLE);
        iv.setBackgroundResource(R.mipmap.test2);
                RequestParams params = new RequestParams();
                final HttpUtil httpUtil=HttpUtil.getInstance();
                cate="本村";
                // townsid and page are named body fields, so adding them in a different order than
                // on the latest tab makes no difference to the request.
                params.addBodyParameter("townsid", user.getTownsid());
                params.addBodyParameter("page", "" + pageBn);
                httpUtil.Request(params, "http://www.county-news.example/index.php?s=/Home/Api/bnlist", new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the listener re-runs initBnData, so a retry repeats the whole
                        // first load with the current pageBn.
                        httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                            @Override
                            public void onFaileCase() {
                                initBnData();
                            }
                        });
                        httpUtil.OnFailureCase(error,getActivity(),progress);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Logs.v(responseInfo.result);
                        try {
                            progress.setVisibility(View.GONE);
                            String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                            // Unlike initHotData, a null result adds no head, adapter or message,
                            // so only the empty view shows until a pull-up brings data.
                            if (result!=null) {
                                if (result.equals("timeout")) {
                                    initBnData();
                                } else {
                                    Gson gson = new Gson();
                                    news1 = gson.fromJson(result, new TypeToken<List<News>>() {
                                    }.getType());
                                    // The head goes in before setAdapter so that it shows as the
                                    // top row.
                                    lvBn.addHeaderView(head);
                                    // oldnews1 is created here, or by a pull-up when this load had
                                    // no data.
                                    oldnews1 = new ArrayList<News>();
                                    oldnews1.addAll(news1);
                                    // The adapter is built over oldnews1 itself, and RefreshBn
                                    // later appends to that same list and calls setData.
                                    adapterBn = new NewAdapterUseXUtils(getActivity(), oldnews1,lvBn,cate);
                                    lvBn.setAdapter(adapterBn);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 全区的View
     * @param v
     *          全区View
     */
    private void initAnView(View v){
    //listView用来绑定数据
        inflater = LayoutInflater.from(getActivity());
        // Same widget setup as the latest tab, stored in the district tab's fields.
        head = inflater.inflate(R.layout.lv_head_imageview, null);
        plvAn = (PullToRefreshListView) v.findViewById(R.id.lv);
        //设置拉刷新模式
        plvAn.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        plvAn.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        plvAn.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        plvAn.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新");
        lvAn = plvAn.getRefreshableView();
        empty=(TextView)v.findViewById(R.id.empty);
        lvAn.setEmptyView(empty);
        iv=(ImageView)head.findViewById(R.id.iv_head);
        progress=(FrameLayout)v.findViewById(R.id.progress);
    }
    /**
     * Same click and pull-up wiring as initHotEvent, reading oldnews2 and pageAn and requesting
     * the anlist endpoint.
     */
    private void initAnEvent(){
        lvAn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击的时候进入详细页面
                if(position!=1){
                    Intent intent=new Intent();
                    //传递intent id
                    intent.putExtra("id", oldnews2.get(position - 2).getId());
                    intent.putExtra("cate", cate);
                    intent.putExtra("net", "http://www.county-news.example/index.php?s=/Home/Api/cunnewslist");
                    UiUtil.startUi(getActivity(),ContentWebActivity.class, intent);
                }
            }
        });

        plvAn.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Handles the AN tab's pull-up. It requests anlist with pageAn and appends to
                // oldnews2.
                RefreshAn();
            }

            private void RefreshAn() {
                RequestParams params = new RequestParams();
                final HttpUtil httpUtil=HttpUtil.getInstance();
                // Restarts at page 1 while oldnews2 is null, which is how initAnData leaves it
                // after a null result; otherwise it asks for the next page.
                pageAn = oldnews2 == null ? 1 : pageAn + 1;
                params.addBodyParameter("page", "" + pageAn);
                params.addBodyParameter("townsid", user.getTownsid());
                httpUtil.Request(params, "http://www.county-news.example/index.php?s=/Home/Api/anlist", new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logs.ts_bottm("网络连接异常，请稍后再试:" + error.getExceptionCode());
                        // Lowering the counter makes the next pull-up ask for the same page again.
                        --pageAn;
                        //更新完毕要调用才能使上拉刷新停止
                        if (plvAn.isRefreshing()) {
                            plvAn.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            if (plvAn.isRefreshing()) {
                                plvAn.onRefreshComplete();
                            }
                            String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                            if (result == null)
                                Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                            else if (result.equals("timeout")) {
                                // Lowered first because RefreshAn raises it again, so the retry
                                // keeps the same page number.
                                --pageAn;
                                RefreshAn();
                            } else {
                                final Gson gson = new Gson();
                                news2 = gson.fromJson(result, new TypeToken<List<News>>() {
                                }.getType());
                                if (oldnews2 == null) {
                                    // The head is added with no adapter check, because a null
                                    // first load on this tab sets no head and no adapter.
                                    lvAn.addHeaderView(head);
                                    oldnews2 = new ArrayList<News>();
                                    adapterAn = new NewAdapterUseXUtils(getActivity(), oldnews2, lvAn, cate);
                                    lvAn.setAdapter(adapterAn);
                                }
                                oldnews2.addAll(news2);
                                adapterAn.setData(oldnews2);
                                Logs.ts_bottm("刷新完成");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    /**
     * First load for the AN tab, using the anlist endpoint and pageAn.
     */
    private void initAnData(){
        // The district tab shows test3 as its head image, and progress stays visible until
        // onSuccess hides it.
        progress.setVisibility(View.VISIBLE);
        iv.setBackgroundResource(R.mipmap.test3);
                RequestParams params = new RequestParams();
                final HttpUtil httpUtil=HttpUtil.getInstance();
                // cate is set before the request, so the adapter and any later click read 全区.
                cate="全区";
                params.addBodyParameter("townsid", user.getTownsid());
                params.addBodyParameter("page", "" + pageAn);
                httpUtil.Request(params, "http://www.county-news.example/index.php?s=/Home/Api/anlist", new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the listener re-runs initAnData, so a retry repeats the whole
                        // first load with the current pageAn.
                        httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                            @Override
                            public void onFaileCase() {
                                initAnData();
                            }
                        });
                        httpUtil.OnFailureCase(error, getActivity(), progress);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            progress.setVisibility(View.GONE);
                            String result= DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                            // A null result leaves the list with no head and no adapter, so the
                            // empty view shows and oldnews2 stays null.
                            if (result!=null) {
                                if (result.equals("timeout")) {
                                    initAnData();
                                } else {
                                    Gson gson = new Gson();
                                    news2 = gson.fromJson(result, new TypeToken<List<News>>() {
                                    }.getType());
                                    lvAn.addHeaderView(head);
                                    // oldnews2 is created here, or by a pull-up when this load had
                                    // no data.
                                    oldnews2 = new ArrayList<News>();
                                    oldnews2.addAll(news2);
                                    // The adapter is built over oldnews2 itself, and RefreshAn
                                    // later appends to that same list and calls setData.
                                    adapterAn = new NewAdapterUseXUtils(getActivity(), oldnews2,lvAn,cate);
                                    lvAn.setAdapter(adapterAn);
                                }
                            }
                        } catch (Exception e) {
                            // A parse or view exception is only printed, and oldnews2 and the
                            // adapter keep whatever state they had reached.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
