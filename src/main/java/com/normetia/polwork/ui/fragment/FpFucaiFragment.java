/*
 * Builds one of five list tabs chosen by the integer "index" argument. onCreateView inflates the
 * shared list layout, looks up views through initView, then runs the matching pair of event and
 * data methods. Each data method sends an HttpUtil request; on success it hides the progress
 * frame, unwraps the payload with DecodeJSON, parses it with Gson into the shared contents list
 * and attaches an adapter, and the click listeners installed earlier read that same list by
 * position. A decoded "timeout" re-runs the same data method, and each failure callback registers
 * a listener that re-runs it too. Only the hot tab puts a looping image pager header above its
 * list, which shifts its item positions by one.
 */
package com.normetia.polwork.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.Content;
import com.normetia.polwork.ui.activity.ContentWebActivity;
import com.normetia.polwork.ui.activity.FPfucaiSzqzActivity;
import com.normetia.polwork.ui.adapter.FpfucaiAdapterUseXUtils;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.view.LoopPager.LoopViewPager;
import com.normetia.polwork.view.LoopPager.LoopViewPagerHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * index 0-4 对应着相应的页面
 */
public class FpFucaiFragment extends Fragment{
    /**
     * Bundle key under which newInstance stores the tab number and onCreate reads it back.
     */
    private static final String INDEX = "index";
    /**
     * Tab selector taken from the arguments; it is 0 when the key or the whole bundle is missing,
     * so such a fragment shows the hot tab. Values outside 0 to 4 reach the default branch and
     * leave the list with no listener and no data.
     */
    private int index;
    /**
     * Tab numbers matched by the switch in onCreateView; they must agree with the values callers
     * pass to newInstance.
     */
    private final int HOT=0;
    private final int ZZ=1;
    private final int ZC=2;
    private final int GYSY=3;
    private final int SZQZ=4;
    /**
     * Set in initView from the activity and used later by the szqz adapter to inflate rows, so
     * initView has to run before that adapter is attached.
     */
    private LayoutInflater inflater ;
    private ListView lv;
    private View rootView=null;
    private LoopViewPager vp;
    private ViewGroup group;
    private TextView empty;
    /**
     * Header holding the looping pager and its indicator group; only the hot tab attaches it to
     * the list.
     */
    private View head;
    private FpfucaiAdapterUseXUtils adapter;
    private FrameLayout progress;
    /**
     * Rows of the current tab, replaced on each successful parse; the click listeners and the szqz
     * adapter index into it directly.
     */
    private List<Content> contents;
    /**
     * Keeps the tab number in the arguments bundle, so a fragment recreated by the framework
     * through the empty constructor still gets it back in onCreate.
     */
    public static FpFucaiFragment newInstance(int itemindex) {
        FpFucaiFragment fragment = new FpFucaiFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX, itemindex);
        fragment.setArguments(args);
        return fragment;
    }

    public FpFucaiFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt(INDEX,0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.fragment_listview,null);
        // initView must run first because every event method installs its listener on lv, and lv
        // is only looked up there.
        initView();
        switch (index) {
            case HOT:
                initHotEvent();
                initHotData();
                break;
            case ZZ:
                initZzEvent();
                initZzData();
                break;
            case ZC:
                initZcEvent();
                initZcData();
                break;
            case GYSY:
                initGysyEvent();
                initGysyData();
                break;
            case SZQZ:
                initSzqzEvent();
                initSzqzData();
                break;
            // Unknown index: the fragment returns only the empty list and its empty view.
            default:
                break;
        }

        return rootView;
    }

    /**
     * Looks up the list, empty view and progress frame in the fragment layout, and inflates the
     * pager header separately because it is not part of that layout; only the hot tab adds the
     * header to the list.
     */
    private void initView() {
        inflater = LayoutInflater.from(getActivity());
        head = inflater.inflate(R.layout.lv_head_viewpager,null);
        lv=(ListView) rootView.findViewById(R.id.lv);
        vp = (LoopViewPager) head.findViewById(R.id.vp_head);
        group  = (ViewGroup) head.findViewById(R.id.viewGroup_head);
        empty = (TextView) rootView.findViewById(R.id.empty);
        // The list shows the empty TextView whenever it has no adapter or its adapter has no rows.
        lv.setEmptyView(empty);
        progress = (FrameLayout) rootView.findViewById(R.id.progress);
    }
    /**
     * Hot tab click handling; positions include the header row.
     */
    private void initHotEvent(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int i, long l) {
                // 头部（位置0）是图片轮播，不是内容
                if (i == 0) {
                    return;
                }
                Intent intent= new Intent();
                // The zz and zc tabs send the same title and page endpoint extras; only the row id
                // differs.
                intent.putExtra("ContentWebTitle","福彩内容");
                intent.putExtra("net","http://www.portal.example/index.php?s=/Home/Api/funcaipage");
                // 列表有头部，位置需减一
                intent.putExtra("id",contents.get(i-1).getId());
                UiUtil.startUi(getActivity(),ContentWebActivity.class,intent);
            }
        });
    }
    /**
     * Loads the hot list from the fucai endpoint with empty params.
     */
    private void initHotData(){


        RequestParams params=new RequestParams();
        final HttpUtil httpUtil= HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/fucai",new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Registers a retry that repeats this request from scratch, then passes the error,
                // the activity and the progress frame to HttpUtil's shared failure handling.
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                    @Override
                    public void onFaileCase() {
                         initHotData();
                    }
                });
                httpUtil.OnFailureCase(e,getActivity(),progress);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The banner is filled before the payload is checked, so the four bundled
                    // images appear even when the response decodes to null or to "timeout".
                    vpSetData();
                          progress.setVisibility(View.GONE);
                        // The result is checked for null, which is reported through
                        // JsonErrorHelper, and for the marker "timeout", which starts a new
                        // request; anything else is parsed as a JSON array of Content.
                        String detail = DecodeJSON.JsonHelper(responseInfo.result,getActivity());
                        if (detail == null){
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                            return;
                        }
                        if (detail.equals("timeout")){//超时，重新请求
                            initHotData();
                            return;
                        }
                        Gson gson = new Gson();
                        contents=gson.fromJson(detail,new TypeToken<List<Content>>(){}.getType());
                        // The header is added before setAdapter, which older ListView versions
                        // require; the header then takes position 0, which is why the click
                        // listener subtracts one.
                        lv.addHeaderView(head);
                        adapter = new FpfucaiAdapterUseXUtils(getActivity(),contents,lv);
                        lv.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Zz tab click handling; there is no header here, so position i maps straight to
     * contents.get(i).
     */
    private void initZzEvent(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int i, long l) {
                Intent intent= new Intent();
                intent.putExtra("ContentWebTitle","福彩内容");
                intent.putExtra("net","http://www.portal.example/index.php?s=/Home/Api/funcaipage");
                intent.putExtra("id",contents.get(i).getId());
                UiUtil.startUi(getActivity(),ContentWebActivity.class,intent);
            }
        });
    }
    /**
     * Posts typeid 1 to axfucai; initZcData sends the same request with typeid 2, and both fill
     * the list without a header.
     */
    private void initZzData(){
        RequestParams params=new RequestParams();
        params.addBodyParameter("typeid","1");
        final HttpUtil httpUtil= HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/axfucai",new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {

                        // The progress frame is hidden before the payload is checked, so it also
                        // disappears on an error or timeout answer, and the timeout retry does not
                        // show it again.
                        progress.setVisibility(View.GONE);
                        String detail = DecodeJSON.JsonHelper(responseInfo.result,getActivity());
                        if (detail == null){
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                            return;
                        }
                        if (detail.equals("timeout")){//超时，重新请求
                            initZzData();
                            return;
                        }
                        Gson gson = new Gson();
                        contents=gson.fromJson(detail,new TypeToken<List<Content>>(){}.getType());
                    adapter = new FpfucaiAdapterUseXUtils(getActivity(),contents,lv);
                    lv.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                    @Override
                    public void onFaileCase() {
                        initZzData();
                    }
                });
                httpUtil.OnFailureCase(e,getActivity(),progress);
            }
        });
    }
    /**
     * Same listener as the zz tab; positions map one to one onto contents.
     */
    private void initZcEvent(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int i, long l) {
                Intent intent= new Intent();
                intent.putExtra("ContentWebTitle","福彩内容");
                intent.putExtra("net","http://www.portal.example/index.php?s=/Home/Api/funcaipage");
                intent.putExtra("id",contents.get(i).getId());
                UiUtil.startUi(getActivity(),ContentWebActivity.class,intent);
            }
        });
    }
    private void initZcData(){
        RequestParams params=new RequestParams();
        params.addBodyParameter("typeid","2");
        final HttpUtil httpUtil= HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.portal.example/index.php?s=/Home/Api/axfucai",new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {

                        progress.setVisibility(View.GONE);
                        String detail = DecodeJSON.JsonHelper(responseInfo.result,getActivity());
                        if (detail == null){
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                            return;
                        }
                        if (detail.equals("timeout")){//超时，重新请求
                            initZcData();
                            return;
                        }
                        Gson gson = new Gson();
                        contents=gson.fromJson(detail,new TypeToken<List<Content>>(){}.getType());
                    adapter = new FpfucaiAdapterUseXUtils(getActivity(),contents,lv);
                    lv.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                    @Override
                    public void onFaileCase() {
                        initZcData();
                    }
                });
                httpUtil.OnFailureCase(e,getActivity(),progress);
            }
        });
    }
    /**
     * No listener is installed because this tab never loads rows.
     */
    private void initGysyEvent(){

    }
    /**
     * Only relabels the TextView inside the progress frame with a notice that the module is not in
     * use yet. No request is made and progress is never hidden here, so the frame keeps the
     * visibility its layout gives it. The catch covers the case where findViewById returns null.
     */
    private void initGysyData() {
        try {
            TextView title= (TextView) progress.findViewById(R.id.progressBtn);
            title.setText("本模块暂未使用，敬请期待...");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the szqz detail screen with the row's title, its getZijigou value as "cate" and its
     * id; there is no header, so position i indexes contents directly.
     */
    private void initSzqzEvent(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("title",contents.get(i).getTitle());
                intent.putExtra("cate",contents.get(i).getZijigou());
                intent.putExtra("id",contents.get(i).getId());
                UiUtil.startUi(getActivity(),FPfucaiSzqzActivity.class,intent);
            }
        });
    }
    /**
     * Loads the szqz list from fczizhuqz with empty params and renders it with an inline adapter
     * instead of FpfucaiAdapterUseXUtils.
     */
    private void initSzqzData(){
        RequestParams params=new RequestParams();
        final HttpUtil httpUtil= HttpUtil.getInstance();
        httpUtil.Request(params,"http://www.portal.example/index.php?s=/Home/Api/fczizhuqz",new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logs.v(responseInfo.result);
                try {

                        progress.setVisibility(View.GONE);
                        String detail = DecodeJSON.JsonHelper(responseInfo.result,getActivity());
                        if (detail == null){
                            Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                            return;
                        }
                        if (detail.equals("timeout")){//超时，重新请求
                            initSzqzData();
                            return;
                        }
                        Gson gson = new Gson();
                    contents = gson.fromJson(detail,new TypeToken<List<Content>>(){}.getType());
                    lv.setAdapter(new BaseAdapter() {
                        @Override
                        public View getView(int i, View view, ViewGroup viewGroup) {
                            ViewHolder holder;
                            // Recycles rows: a new item_mf view is inflated and its five TextViews
                            // cached in a ViewHolder tag only when no view is passed in.
                            if(view==null){
                                holder=new ViewHolder();
                                view=inflater.inflate(R.layout.item_mf,null);
                                holder.times = (TextView) view.findViewById(R.id.tv_mf_date);
                                holder.title= (TextView) view.findViewById(R.id.tv_mf_title);
                                holder.stitle= (TextView) view.findViewById(R.id.tv_mf_stitle);
                                holder.cunzijin=(TextView) view.findViewById(R.id.tv_mf_price);
                                holder.status=(TextView) view.findViewById(R.id.tv_mf_status);
                                view.setTag(holder);
                            }else{
                                holder= (ViewHolder) view.getTag();
                            }
                            final Content content=contents.get(i);
                            // A null entry in the parsed list keeps whatever text the recycled
                            // view last held.
                            if(content!=null){
                                // Appending "000" multiplies the create time by 1000 as text
                                // before formatting, so 12 becomes "12000"; the pattern puts the
                                // year on its own line above month and day.
                                holder.times.setText(TimeUtil.getTime("yyyy年\nMM月dd日",content.getCreate_time() + "000"));
                                holder.title.setText(content.getTitle());
                                holder.stitle.setText(content.getZijigou());
                                // The price is prefixed with the "￥" sign, and every row shows the
                                // same "查看名单" action label.
                                holder.cunzijin.setText("￥" + content.getZprice() );
                                holder.status.setText("查看名单");
                            }
                            return view;
                        }
                        @Override
                        public long getItemId(int i) {
                            return 0;
                        }
                        @Override
                        public Object getItem(int i) {
                            return contents.get(i);
                        }
                        @Override
                        public int getCount() {
                            return  contents.size();
                        }
                        // Caches the five row TextViews so findViewById runs only when a row is
                        // first inflated.
                        class ViewHolder{
                            private TextView times,title,stitle,cunzijin,status;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                    @Override
                    public void onFaileCase() {
                        initSzqzData();
                    }
                });
                httpUtil.OnFailureCase(e,getActivity(),progress);
            }
        });
    }
    /**
     * Feeds four bundled mipmap images, the indicator group and the activity into
     * LoopViewPagerHelper; this runs on each successful hot response.
     */
    private void vpSetData(){
        ArrayList<Integer> imageResIds=new ArrayList<Integer>();
        imageResIds.add(R.mipmap.test1);
        imageResIds.add(R.mipmap.test2);
        imageResIds.add(R.mipmap.test3);
        imageResIds.add(R.mipmap.test4);
        LoopViewPagerHelper.setViewPager(imageResIds,group,vp,getActivity());
    }

}
