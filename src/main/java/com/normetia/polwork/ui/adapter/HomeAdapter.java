/*
 * Fills a nine-cell home grid, where each cell shows an icon, a title and a subtitle line. getView
 * builds each cell and hands its subtitle to indexTongJi. indexTongJi shows today's date when
 * there is no user id or for fixed cells. Otherwise it shows a count from a HomeIndex: the one
 * cached in SaveUtil, or one fetched over HTTP, stored there, and then applied through setIndex.
 * Cell height is derived from the grid's current height, so the grid must already be laid out when
 * cells are bound.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.HomeIndex;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SaveUtil;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.TimeUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * Use:首页功能宫格适配器
 */

public class HomeAdapter extends BaseAdapter {

    /**
     * Read only in getView, where each cell's height is set to a third of this grid's height.
     */
    private GridView gv;
    private LayoutInflater inflater;
    /**
     * titles and icons are parallel arrays: entry i of each belongs to the same cell, and getCount
     * uses titles.length, so both must keep the same length. The positions tested in indexTongJi
     * and setIndex are indices into these arrays.
     */
    private String[] titles = {"我的资金", "财务公开", "惠民政策", "一事一议", "便民服务", "身边新闻", "村里的事", "村情互动", "四风监督"};
    private int[] icons = {R.mipmap.icon_money, R.mipmap.icon_finance, R.mipmap.icon_policy, R.mipmap.icon_one,
            R.mipmap.icon_serve, R.mipmap.icon_news, R.mipmap.icon_thing, R.mipmap.icon_interact, R.mipmap.icon_agent};
    private Context context;

    /**
     * Keeps only the inflater and grid: the dates list is not stored and context stays null.
     */
    public HomeAdapter(Context context, List<String> dates, GridView gv) {
        this.gv = gv;
        inflater = LayoutInflater.from(context);
    }

    public HomeAdapter(Context context, GridView gv) {
        this.gv = gv;
        inflater = LayoutInflater.from(context);
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every cell, so each one re-reads the cached HomeIndex or requests it again if it is
     * still missing.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored. Inflating with a null
        // parent drops the XML root's layout params, which is why explicit params are applied at
        // the end.
        View view = inflater.inflate(R.layout.item_main_gv, null);
        ImageView img = (ImageView) view.findViewById(R.id.img_home_gv_item);
        TextView title = (TextView) view.findViewById(R.id.tv_home_gv_item_title);
        TextView date = (TextView) view.findViewById(R.id.tv_home_gv_item_date);
        // Example: a grid 900 px high gives 300 px cells. Before layout, getHeight is 0, so cells
        // would get zero height.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gv.getHeight() / 3);
        img.setImageResource(icons[position]);
        title.setText(titles[position]);
        indexTongJi(date, position);
        view.setLayoutParams(param);
        return view;
    }

    private void indexTongJi(final TextView date, final int position) {
        SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
        // A null or empty uid means there is no user to count for, so the date is shown and no
        // request is sent.
        if (share.getCurrentUser().getUid() == null || share.getCurrentUser().getUid().equals("")) {
            date.setText(TimeUtil.getCurrentData("yyyy.MM.dd"));
            return;
        }
        if (position == 4 || position == 7 || position == 8) {//固定显示当前日期
            date.setText(TimeUtil.getCurrentData("yyyy.MM.dd"));
        } else {
            // A request goes out only when there is no cached HomeIndex or its wozijinnums is
            // null. Until the first response is stored, each bound cell at positions 0–3, 5 and 6
            // sends its own request, and each callback fills only its own cell.
            if (SaveUtil.getInstance().getmHomeIndex() == null || SaveUtil.getInstance().getmHomeIndex().getWozijinnums() == null) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("sfid", share.getCurrentUser().getSfid());
                params.addBodyParameter("townsid", share.getCurrentUser().getTownsid());
                HttpUtil httpUtil = HttpUtil.getInstance();
                httpUtil.Request(params, "http://www.api.example/index.php?s=/Home/Api/indextongji", new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        // The parsed record is cached before use, so later bindings and
                        // refreshData read it without another request.
                        HomeIndex mHomeIndex = gson.fromJson(responseInfo.result, HomeIndex.class);
                        SaveUtil.getInstance().setmHomeIndex(mHomeIndex);
                        setIndex(mHomeIndex, position, date);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failure is only logged, and the freshly inflated subtitle keeps the
                        // layout's default text.
                        Logs.i(e.getExceptionCode() + ",错误信息：" + s);
                    }
                });
            } else {
                setIndex(SaveUtil.getInstance().getmHomeIndex(), position, date);
            }

        }


    }

    /**
     * Picks the counter for the cell. Position 6 falls to default and uses getCunthinsnums;
     * positions 4, 7 and 8 never reach here. For example, if getCwnums gives 12, cell 1 reads
     * "可查看12条". A null counter is concatenated as the text "null".
     */
    private void setIndex(HomeIndex homeIndex, int position, TextView date) {
        switch (position) {
            case 0:
                date.setText("可查看" + homeIndex.getWozijinnums() + "条");
                break;
            case 1:
                date.setText("可查看" + homeIndex.getCwnums() + "条");
                break;
            case 2:
                date.setText("可查看" + homeIndex.getHuiminnums() + "条");
                break;
            case 3:
                date.setText("可查看" + homeIndex.getYsyynums() + "条");
                break;
            case 5:
                date.setText("可查看" + homeIndex.getNewsnums() + "条");
                break;
            default:
                date.setText("可查看" + homeIndex.getCunthinsnums() + "条");
                break;
        }
    }
}
