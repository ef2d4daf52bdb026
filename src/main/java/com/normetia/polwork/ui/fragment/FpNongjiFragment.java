/*
 * Shows one category list. newInstance stores the category id taken from FragParameter.getArg0,
 * onCreate restores it, and onCreateView looks up the views, installs the click listener and
 * starts getData. getData posts catid and page to the nongjicslist endpoint, parses the decoded
 * payload with Gson into the shenghuos list and binds it with FpShenghuoAdapter; clicks read that
 * list by position to open ContentWebActivity. A "timeout" answer or a failure callback repeats
 * the whole request.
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
import com.normetia.polwork.entity.FpShenghuo;
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.ui.activity.ContentWebActivity;
import com.normetia.polwork.ui.adapter.FpShenghuoAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.UiUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class FpNongjiFragment extends Fragment {
    /**
     * Bundle key for the category id; getArg0 is the only FragParameter value kept.
     */
    private static final String ID = "id";

    /**
     * Stays null when the fragment has no arguments, and is still sent to addBodyParameter in that
     * case.
     */
    private String catid;
    private View rootView=null;
    /**
     * Never changed here, so only the first page is requested.
     */
    private int page = 1;
    private TextView empty;
    private FrameLayout progress;
    private ListView lv;
    private FpShenghuoAdapter adapter;
    /**
     * Filled on success. The click listener indexes it, and because no header is added, position i
     * maps to shenghuos.get(i).
     */
    private List<FpShenghuo> shenghuos;

    public static FpNongjiFragment newInstance(FragParameter parameter) {
        FpNongjiFragment fragment = new FpNongjiFragment();
        Bundle args = new Bundle();
        args.putString(ID, parameter.getArg0());
        fragment.setArguments(args);
        return fragment;
    }

    public FpNongjiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catid = getArguments().getString(ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.fragment_listview,null);
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {
        progress = (FrameLayout) rootView.findViewById(R.id.progress);
        empty = (TextView) rootView.findViewById(R.id.empty);
        lv = (ListView) rootView.findViewById(R.id.lv);
        lv.setEmptyView(empty);
    }

    private void initEvent() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("id", shenghuos.get(i).getId());
                intent.putExtra("net", "http://www.portal.example/index.php?s=/Home/Api/nongjicspage");
                intent.putExtra("ContentWebTitle", "常识内容");
                UiUtil.startUi(getActivity(), ContentWebActivity.class, intent);
            }
        });
    }

    private void initData() {
        getData();
    }

    private void getData() {
        // The progress frame is shown on every call, so a retry after a timeout or a failure
        // brings it back while the request runs.
        progress.setVisibility(View.VISIBLE);
        RequestParams params=new RequestParams();
        Logs.v("catid" + catid);
        params.addBodyParameter("catid",catid);
        // The page number is sent as text, for example "1".
        params.addBodyParameter("page",page+"");
        final HttpUtil httpUtil= HttpUtil.getInstance();
        httpUtil.Request(params,"http://www.portal.example/index.php?s=/Home/Api/nongjicslist",new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Registers a retry that calls getData again, then hands the error, the activity
                // and the progress frame to HttpUtil's failure handling.
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                    @Override
                    public void onFaileCase() {
                        getData();
                    }
                });
                httpUtil.OnFailureCase(e,getActivity(),progress);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logs.v(responseInfo.result);
                try {
                    progress.setVisibility(View.GONE);
                    String detail = DecodeJSON.JsonHelper(responseInfo.result,getActivity());
                    // A null payload returns without logging anything; the list stays as it was
                    // and shows its empty view if it has no rows.
                    if (detail == null) {
                        return;
                    }
                    if (detail.equals("timeout")) {
                        //超时，重新请求
                        getData();
                        return;
                    }
                    Gson gson = new Gson();
                    shenghuos = gson.fromJson(detail, new TypeToken<List<FpShenghuo>>() {
                    }.getType());
                    // Rows use the item_huimin layout, and a new adapter is built on every
                    // successful load.
                    adapter = new FpShenghuoAdapter(getActivity(),shenghuos,R.layout.item_huimin);
                    lv.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
