/*
 * Shows the details of one item received through the intent as a YsyyJindu, split into categories
 * the user picks from a PopupList. Picking a category sets lcid and calls one of eight loaders;
 * each loader either reattaches the adapter it built earlier or sends the item id through the
 * shared HttpUtil, parses the JSON reply with Gson into the matching entity, caches it and builds
 * an ExpandableListView adapter from it. Each category's entity and adapter fields are filled once
 * and then reused for the life of the activity. lcid is the state that ties this together: it is
 * sent with most requests, checked when a reply arrives, and decides whether list groups react to
 * taps. onCreate must run initView, initEvent and initData in that order.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.YsyyCzcl;
import com.normetia.polwork.entity.YsyyGcjd;
import com.normetia.polwork.entity.YsyyGkgs;
import com.normetia.polwork.entity.YsyyJggs;
import com.normetia.polwork.entity.YsyyJindu;
import com.normetia.polwork.entity.YsyyJinduLc;
import com.normetia.polwork.entity.YsyyMzjc;
import com.normetia.polwork.entity.YsyyXzsp;
import com.normetia.polwork.entity.YsyyYsjg;
import com.normetia.polwork.entity.YsyyZtb;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.YsyyContentAdapter;
import com.normetia.polwork.ui.adapter.YsyyContentCzclAdapter;
import com.normetia.polwork.ui.adapter.YsyyContentGcjdAdapter;
import com.normetia.polwork.ui.adapter.YsyyContentGkgsAdapter;
import com.normetia.polwork.ui.adapter.YsyyContentJggsAdapter;
import com.normetia.polwork.ui.adapter.YsyyContentXzspAdapter;
import com.normetia.polwork.ui.adapter.YsyyContentYsjgAdapter;
import com.normetia.polwork.ui.adapter.YsyyContentZtbAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.view.PopupList;
import com.normetia.polwork.view.ProgressView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one cached entity and one adapter per category and swaps them into a single
 * ExpandableListView as the popup selection changes.
 */
public class YsyyContentActivity extends BaseActivity {

    private ExpandableListView elv;// 详情列表
    /**
     * Parsed reply for each category, one field per loader. Null means not loaded yet; a non-null
     * value makes the loader reuse its stored adapter instead of fetching again. Nothing in this
     * class clears them.
     */
    private YsyyMzjc mzjc;
    private YsyyGkgs gkgs;
    private YsyyXzsp xzsp;
    private YsyyCzcl czcl;
    private YsyyZtb ztb;
    private YsyyGcjd gcjd;
    private YsyyYsjg ysjg;
    private YsyyJggs jggs;
    private TextView tv_cate;// 当前内容类别
    /**
     * Adapters built from the entities above; each is assigned in the same success branch as its
     * entity and reattached on later picks of that category.
     */
    private YsyyContentAdapter elv_adapter;// 适配器
    private YsyyContentGkgsAdapter elv_GkgsAdpter;
    private YsyyContentXzspAdapter elv_XzspAdpter;
    private YsyyContentCzclAdapter elv_CzclAdpter;
    private YsyyContentZtbAdapter elv_ZtbAdpter;
    private YsyyContentGcjdAdapter elv_GcjdAdpter;
    private YsyyContentYsjgAdapter elv_YsjgAdpter;
    private YsyyContentJggsAdapter elv_JggsAdpter;
    /**
     * Shown by the list in place of rows whenever its adapter has no groups, once initView wires
     * it with setEmptyView.
     */
    private TextView empty;
    /**
     * Item read from the intent extra "jindu"; it supplies the bar title, the id sent with every
     * request and the list of steps.
     */
    private YsyyJindu jindu;
    /**
     * Loading indicator; every loader shows it and hides the list before a request, and onSuccess
     * swaps them back. It is also handed to HttpUtil.OnFailureCase when a request fails.
     */
    private FrameLayout progress;
    private PopupList popupList;// 详情内容下拉框
    /**
     * Step view that receives the full step list in initData, including steps whose status is not
     * "1".
     */
    private ProgressView pv;
    private List<YsyyJinduLc> lc;// 流程

    /**
     * Category on screen, 1 to 8 as set by the popup handler. It starts at 1 because initData
     * always calls mzjc first. Loaders 2 to 8 send it as the lcid parameter, and every onSuccess
     * compares it to drop replies for a category that is no longer selected.
     */
    private int lcid = 1;// 流程id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysyy_content);
        // initView must come first: it reads jindu and creates popupList and the views that
        // initEvent and initData use. initData then sends the first request.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        // If the extra is missing this is null and the getTitle call on the next line throws.
        jindu = (YsyyJindu) getIntent().getSerializableExtra("jindu");
        initBar_Back(jindu.getTitle());
        pv = findViewById(R.id.pv_ysyy_content);
        elv = findViewById(R.id.elv_ysyy_content);
        // Created in code rather than found in the layout; initEvent sets its click handler and
        // initData fills its choices.
        popupList = new PopupList(this);
        tv_cate = findViewById(R.id.tv_ysyy_content_cate);
        empty = findViewById(R.id.empty);
        progress = findViewById(R.id.progress);
        // With the empty view set, an adapter with no groups shows this view instead of a blank
        // list.
        elv.setEmptyView(empty);

    }

    @Override
    protected void initEvent() {
        // Each name the popup offers maps to one category: the label is copied to tv_cate, lcid is
        // set to a number from 1 to 8, and the matching loader runs. lcid must be set before the
        // call, because loaders 2 to 8 send it and every reply is checked against it. A name
        // outside these eight cases only changes the label.
        popupList.setItemOnClickListener(new PopupList.OnItemOnClickListener() {
            @Override
            public void onItemClick(String item, int position) {
                tv_cate.setText(item);
                switch (item) {
                    case "\u6c11\u4e3b\u51b3\u7b56":
                        lcid = 1;
                        mzjc();
                        break;
                    case "\u516c\u5f00\u516c\u793a":
                        lcid = 2;
                        gkgs();
                        break;
                    case "\u4e61\u9547\u5ba1\u6279":
                        lcid = 3;
                        xzsp();
                        break;
                    case "\u7b79\u8d44\u7b79\u52b3":
                        lcid = 4;
                        czcl();
                        break;
                    case "\u62db\u6295\u6807":
                        lcid = 5;
                        ztb();
                        break;
                    case "\u5de5\u7a0b\u8fdb\u5ea6":
                        lcid = 6;
                        gcjd();
                        break;
                    case "\u9a8c\u6536\u7ed3\u679c":
                        lcid = 7;
                        ysjg();
                        break;
                    case "\u7ed3\u679c\u516c\u793a":
                        lcid = 8;
                        jggs();
                        break;
                }
            }

        });


        // Returning true consumes the tap, so for every category but 1 the user can't collapse or
        // expand groups and they stay as the loader opened them. For category 1, returning false
        // keeps the default toggle.
        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (lcid != 1) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Popup choices are the names of the steps whose status is "1", in list order; a step with
        // a null status would throw here.
        List<String> strings = new ArrayList<>();
        lc = jindu.getLc();
        for (YsyyJinduLc step : lc) {
            if (step.getStatus().equals("1")) {
                strings.add(step.getMc());
            }
        }
        // tv_cate is both the anchor the popup opens from, aligned with PopupList.RIGHT, and the
        // label the click handler rewrites.
        popupList.setData(strings, tv_cate, PopupList.RIGHT);
        // Throws IndexOutOfBoundsException when no step has status "1". The label shows the first
        // enabled step, while the load below always fetches category 1.
        tv_cate.setText(strings.get(0));

        pv.setData(lc);
        // lcid still holds its initial 1 here, so the reply passes the check in mzjc's onSuccess
        // and is cached.
        mzjc();
    }

    /**
     * 民主决策
     */
    private void mzjc() {
        // Set before either branch because the other seven loaders set the divider to null;
        // without this, coming back to category 1 would keep the list without a divider.
        elv.setDivider(getResources().getDrawable(R.drawable.abc_line_list));
        // Cached path: reattach the adapter built on the first successful load; no request is sent
        // and the progress view is not touched.
        if (mzjc != null) {
            Logs.v("fuyong");
            elv.setAdapter(elv_adapter);
        } else {
            progress.setVisibility(View.VISIBLE);
            elv.setVisibility(View.GONE);
            // Only the item id is sent here; unlike the other seven loaders there is no lcid
            // parameter.
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", jindu.getId());
            // Held in a final local so the anonymous callbacks below can reach the same instance
            // to register the retry listener.
            final HttpUtil httpUtil = HttpUtil.getInstance();
            // All eight loaders call this same endpoint; only the body parameters differ between
            // them.
            httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/mysyyinfo", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Visibility is restored before parsing, so every branch below leaves the list
                    // showing, including the error and dropped-reply cases.
                    progress.setVisibility(View.GONE);
                    elv.setVisibility(View.VISIBLE);
                    Logs.v(responseInfo.result);
                    try {
                        // JsonHelper takes the raw body and the activity; the branches below
                        // handle its three kinds of result: null, the text "timeout", or JSON for
                        // the entity.
                        String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                        // A null result means the payload reported an error, and a late reply
                        // for a category no longer picked is dropped. The entity field stays null,
                        // so choosing this category again sends a new request.
                        if (result == null) {
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        } else if (result.equals("timeout")) {
                            // A timeout runs the loader again; mzjc is still null, so a fresh
                            // request goes out and the progress view reappears. This retry does
                            // not check lcid; if another category was picked meanwhile, the check
                            // below drops the new reply.
                            mzjc();
                        } else if (lcid == 1) {
                            Gson gson = new Gson();
                            mzjc = gson.fromJson(result, YsyyMzjc.class);
                            elv_adapter = new YsyyContentAdapter(getContext(), mzjc);
                            elv.setAdapter(elv_adapter);

                        }
                    } catch (Exception e) {
                        // Any exception from parsing or adapter creation is only printed; the list
                        // stays visible with whatever adapter it had before.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // The listener is registered before OnFailureCase is called, so it is in place
                    // if that call fires it. When fired it re-runs mzjc, which sends a new request
                    // while mzjc is still null.
                    httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                        @Override
                        public void onFaileCase() {
                            mzjc();
                        }
                    });

                    // Passes the error with the activity and the progress view; the retry happens
                    // only through the listener set just above.
                    httpUtil.OnFailureCase(error, getActivity(), progress);
                }
            });
        }

    }

    /**
     * 公开公示
     */
    private void gkgs() {
        // Cached path: reattach the stored adapter, open group 0 and clear the divider that mzjc
        // sets.
        if (gkgs != null) {
            elv.setAdapter(elv_GkgsAdpter);
            // expandGroup comes after setAdapter because group positions refer to the adapter just
            // set; with lcid 2 the group click listener then keeps the group open.
            elv.expandGroup(0);
            elv.setDivider(null);
        } else {
            elv.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", jindu.getId());
            // lcid is 2 here, set by the popup handler before this call; this field is what sets
            // the request apart from mzjc's, which sends the id alone.
            params.addBodyParameter("lcid", lcid + "");
            final HttpUtil httpUtil = HttpUtil.getInstance();
            httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/mysyyinfo", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progress.setVisibility(View.GONE);
                    elv.setVisibility(View.VISIBLE);
                    Logs.v(responseInfo.result);
                    try {
                        String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                        if (result == null) {
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        } else if (result.equals("timeout")) {
                            // A timeout re-runs gkgs, which sends a new request because gkgs is
                            // still null.
                            gkgs();
                        } else if (lcid == 2) {
                            Gson gson = new Gson();
                            gkgs = gson.fromJson(result, YsyyGkgs.class);
                            elv_GkgsAdpter = new YsyyContentGkgsAdapter(getContext(), gkgs);
                            elv.setAdapter(elv_GkgsAdpter);
                            elv.expandGroup(0);
                            elv.setDivider(null);

                        }
                    } catch (Exception e) {
                        // Parse or adapter errors are only printed; the list is already visible
                        // again.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                        @Override
                        public void onFaileCase() {
                            // Retry path: runs gkgs again, which resends while gkgs is null.
                            gkgs();
                        }
                    });

                    httpUtil.OnFailureCase(error, getActivity(), progress);
                }
            });
        }

    }

    /**
     * 乡镇审批
     */
    private void xzsp() {
        // Same pattern as gkgs with lcid 3: the cached adapter with group 0 opened and no divider,
        // or a fetch.
        if (xzsp != null) {
            elv.setAdapter(elv_XzspAdpter);
            elv.expandGroup(0);
            elv.setDivider(null);
        } else {
            elv.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", jindu.getId());
            params.addBodyParameter("lcid", lcid + "");
            final HttpUtil httpUtil = HttpUtil.getInstance();
            httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/mysyyinfo", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The list is shown and the progress hidden before parsing; the two calls come
                    // in the other order than in gkgs but end in the same state.
                    elv.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    Logs.v(responseInfo.result);
                    try {
                        String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                        if (result == null) {
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        } else if (result.equals("timeout")) {
                            // Timeout retry: xzsp is still null, so this sends again.
                            xzsp();
                        } else if (lcid == 3) {
                            Gson gson = new Gson();
                            xzsp = gson.fromJson(result, YsyyXzsp.class);
                            elv_XzspAdpter = new YsyyContentXzspAdapter(getContext(), xzsp);
                            elv.setAdapter(elv_XzspAdpter);
                            elv.expandGroup(0);
                            elv.setDivider(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                        @Override
                        public void onFaileCase() {
                            // Re-runs xzsp when HttpUtil fires the listener after a failure.
                            xzsp();
                        }
                    });

                    httpUtil.OnFailureCase(error, getActivity(), progress);
                }
            });
        }

    }

    /**
     * 筹资筹劳
     */
    private void czcl() {
        // Groups 0 and 1 are both opened, both here and after the first load; with lcid 4 the
        // group click listener keeps them open.
        if (czcl != null) {
            elv.setAdapter(elv_CzclAdpter);
            elv.expandGroup(0);
            elv.expandGroup(1);
            elv.setDivider(null);
        } else {
            progress.setVisibility(View.VISIBLE);
            elv.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", jindu.getId());
            // Sends lcid 4 together with the item id.
            params.addBodyParameter("lcid", lcid + "");
            final HttpUtil httpUtil = HttpUtil.getInstance();
            httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/mysyyinfo", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progress.setVisibility(View.GONE);
                    elv.setVisibility(View.VISIBLE);
                    Logs.v(responseInfo.result);
                    try {
                        String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                        if (result == null) {
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        } else if (result.equals("timeout")) {
                            // Timeout retry: czcl is still null, so a new request is sent.
                            czcl();
                        } else if (lcid == 4) {
                            Gson gson = new Gson();
                            czcl = gson.fromJson(result, YsyyCzcl.class);
                            elv_CzclAdpter = new YsyyContentCzclAdapter(getContext(), czcl);
                            elv.setAdapter(elv_CzclAdpter);
                            elv.expandGroup(0);
                            elv.expandGroup(1);
                            elv.setDivider(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                        @Override
                        public void onFaileCase() {
                            // Retry after a failure, resending while czcl is null.
                            czcl();
                        }
                    });

                    httpUtil.OnFailureCase(error, getActivity(), progress);
                }
            });
        }
    }

    /**
     * 招投标
     */
    private void ztb() {
        // Same flow as czcl: cached adapter with groups 0 and 1 opened, or a fetch with lcid 5.
        if (ztb != null) {
            elv.setAdapter(elv_ZtbAdpter);
            elv.expandGroup(0);
            elv.expandGroup(1);
            elv.setDivider(null);
        } else {
            progress.setVisibility(View.VISIBLE);
            elv.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", jindu.getId());
            params.addBodyParameter("lcid", lcid + "");
            final HttpUtil httpUtil = HttpUtil.getInstance();
            httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/mysyyinfo", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    elv.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    Logs.v(responseInfo.result);
                    try {
                        String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                        if (result == null) {
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        } else if (result.equals("timeout")) {
                            // Timeout retry: ztb is still null, so this resends with lcid 5.
                            ztb();
                        } else if (lcid == 5) {
                            Gson gson = new Gson();
                            ztb = gson.fromJson(result, YsyyZtb.class);
                            elv_ZtbAdpter = new YsyyContentZtbAdapter(getContext(), ztb);
                            elv.setAdapter(elv_ZtbAdpter);
                            elv.expandGroup(0);
                            elv.expandGroup(1);
                            elv.setDivider(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                        @Override
                        public void onFaileCase() {
                            // Re-runs ztb when the failure listener fires.
                            ztb();
                        }
                    });

                    httpUtil.OnFailureCase(error, getActivity(), progress);
                }
            });
        }
    }

    /**
     * 工程进度
     */
    private void gcjd() {
        // Same flow as czcl: cached adapter with groups 0 and 1 opened, or a fetch with lcid 6.
        if (gcjd != null) {
            elv.setAdapter(elv_GcjdAdpter);
            elv.expandGroup(0);
            elv.expandGroup(1);
            elv.setDivider(null);
        } else {
            progress.setVisibility(View.VISIBLE);
            elv.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", jindu.getId());
            params.addBodyParameter("lcid", lcid + "");
            final HttpUtil httpUtil = HttpUtil.getInstance();
            httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/mysyyinfo", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    elv.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    Logs.v(responseInfo.result);
                    try {
                        String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                        if (result == null) {
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        } else if (result.equals("timeout")) {
                            // Timeout retry: gcjd is still null, so this resends with lcid 6.
                            gcjd();
                        } else if (lcid == 6) {
                            Gson gson = new Gson();
                            gcjd = gson.fromJson(result, YsyyGcjd.class);
                            elv_GcjdAdpter = new YsyyContentGcjdAdapter(getContext(), gcjd);
                            elv.setAdapter(elv_GcjdAdpter);
                            elv.expandGroup(0);
                            elv.expandGroup(1);
                            elv.setDivider(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                        @Override
                        public void onFaileCase() {
                            // Re-runs gcjd when the failure listener fires.
                            gcjd();
                        }
                    });
                    httpUtil.OnFailureCase(error, getActivity(), progress);
                }
            });
        }
    }

    /**
     * 验收结果
     */
    private void ysjg() {
        // Like gkgs but with lcid 7: the cached adapter, group 0 opened and no divider.
        if (ysjg != null) {
            elv.setAdapter(elv_YsjgAdpter);
            elv.expandGroup(0);
            elv.setDivider(null);
        } else {
            progress.setVisibility(View.VISIBLE);
            elv.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", jindu.getId());
            params.addBodyParameter("lcid", lcid + "");
            final HttpUtil httpUtil = HttpUtil.getInstance();
            httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/mysyyinfo", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    elv.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    Logs.v(responseInfo.result);
                    try {
                        String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                        if (result == null) {
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        } else if (result.equals("timeout")) {
                            // Timeout retry: ysjg is still null, so this resends with lcid 7.
                            ysjg();
                        } else if (lcid == 7) {
                            Gson gson = new Gson();
                            ysjg = gson.fromJson(result, YsyyYsjg.class);
                            // Logs the parsed entity through its toString before the adapter is
                            // built.
                            Logs.v(ysjg.toString());
                            elv_YsjgAdpter = new YsyyContentYsjgAdapter(getContext(), ysjg);
                            elv.setAdapter(elv_YsjgAdpter);
                            elv.expandGroup(0);
                            elv.setDivider(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                        @Override
                        public void onFaileCase() {
                            // Re-runs ysjg when the failure listener fires.
                            ysjg();
                        }
                    });

                    httpUtil.OnFailureCase(error, getActivity(), progress);
                }
            });

        }
    }

    /**
     * 结果公示
     */
    private void jggs() {
        // Last of the eight loaders, lcid 8; it follows the gkgs pattern with group 0 opened and
        // no divider.
        if (jggs != null) {
            elv.setAdapter(elv_JggsAdpter);
            elv.expandGroup(0);
            elv.setDivider(null);
        } else {
            progress.setVisibility(View.VISIBLE);
            elv.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", jindu.getId());
            params.addBodyParameter("lcid", lcid + "");
            final HttpUtil httpUtil = HttpUtil.getInstance();
            httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/mysyyinfo", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    elv.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    Logs.v(responseInfo.result);
                    try {
                        String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                        if (result == null) {
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                        } else if (result.equals("timeout")) {
                            // Timeout retry: jggs is still null, so this resends with lcid 8.
                            jggs();
                        } else if (lcid == 8) {
                            Gson gson = new Gson();
                            jggs = gson.fromJson(result, YsyyJggs.class);
                            elv_JggsAdpter = new YsyyContentJggsAdapter(getContext(), jggs);
                            elv.setAdapter(elv_JggsAdpter);
                            elv.expandGroup(0);
                            elv.setDivider(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                        @Override
                        public void onFaileCase() {
                            // Re-runs jggs when the failure listener fires, resending while jggs
                            // is null.
                            jggs();
                        }
                    });

                    httpUtil.OnFailureCase(error, getActivity(), progress);
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // Closes this activity through UiUtil, returning to the previous screen.
        UiUtil.finish(this);
    }
}
