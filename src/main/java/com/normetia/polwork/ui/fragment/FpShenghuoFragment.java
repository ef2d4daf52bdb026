/*
 * Shows a list of FpShenghuo items for the category id passed to newInstance, and opens a detail
 * page when a row is tapped. onCreate reads that id from the arguments as catid. onCreateView
 * inflates the layout, binds the views, sets the click handler and starts the request. getData
 * posts catid and page to the list endpoint. On success, the string returned by
 * DecodeJSON.JsonHelper is parsed with Gson into shenghuos, which backs both the adapter and the
 * click handler.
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

public class FpShenghuoFragment extends Fragment {
    /**
     * Key under which newInstance stores the parameter's first argument and onCreate reads it back
     * as catid.
     */
    private static final String ID = "id";
    private String catid;
    private ListView lv;
    private FpShenghuoAdapter adapter;
    private FrameLayout progress;
    private TextView empty;
    private View v;
    /**
     * Nothing in this class changes it, so every request asks for page 1.
     */
    private int page = 1;
    /**
     * The list parsed last; the click handler indexes it by row position, so it must be the same
     * list the adapter shows.
     */
    private List<FpShenghuo> shenghuos;


    public static FpShenghuoFragment newInstance(FragParameter parameter) {
        FpShenghuoFragment f = new FpShenghuoFragment();
        Bundle b = new Bundle();
        // Only getArg0 of the parameter is kept; it becomes the catid body parameter of every
        // request.
        b.putString(ID,parameter.getArg0());
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is not built through newInstance, catid stays
        // null.
        if(getArguments() != null) {
            catid = getArguments().getString(ID);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the field v because initView looks up its child views from it.
        v = inflater.inflate(R.layout.fragment_listview, null);
        initView();
        initEvent();
        // initView has to run first, since initEvent and getData use lv and progress.
        initData();
        return v;
    }

    private void initView(){
        progress = (FrameLayout) v.findViewById(R.id.progress);
        empty = (TextView) v.findViewById(R.id.empty);
        lv = (ListView) v.findViewById(R.id.lv);
        // While no adapter is set or it has no rows, the ListView shows the empty text instead.
        lv.setEmptyView(empty);
    }

    /**
     * listView条目点击
     * */
    private void initEvent(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The plain ListView has no extra rows, so position is used directly as the index
                // into shenghuos.
                intent.putExtra("id", shenghuos.get(position).getId());
                intent.putExtra("net", "http://www.portal.example/index.php?s=/Home/Api/shenghuocspage");
                UiUtil.startUi(getActivity(), ContentWebActivity.class, intent);
            }
        });
    }


    private void initData(){
        getData();
    }

    private void getData(){
        // Stays visible until onSuccess hides it; on failure the view is handed to
        // HttpUtil.OnFailureCase.
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        Logs.v("catid" + catid);
        params.addBodyParameter("catid", catid);
        params.addBodyParameter("page", "" + page);
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/shenghuocslist", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The listener is set before OnFailureCase runs so that, if HttpUtil calls it,
                // getData repeats with the same catid and page.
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
                    // Hidden before parsing, so the progress view goes away even when parsing
                    // throws.
                    progress.setVisibility(View.GONE);
                    String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
                    // A null result leaves the list as it was; "timeout" repeats the request; any
                    // other string is parsed as a JSON array of FpShenghuo.
                    if (result != null) {
                        if (result.equals("timeout")) {
                            getData();
                        } else {
                            Gson gson = new Gson();
                            shenghuos = gson.fromJson(result, new TypeToken<List<FpShenghuo>>() {}.getType());
                            // A new adapter is built on each success and replaces whatever was
                            // shown before.
                            adapter = new FpShenghuoAdapter(getActivity(), shenghuos, R.layout.item_huimin);
                            lv.setAdapter(adapter);
                        }
                   }
              } catch (Exception e) {
                  e.printStackTrace();
              }
            }
        });
    }



}
