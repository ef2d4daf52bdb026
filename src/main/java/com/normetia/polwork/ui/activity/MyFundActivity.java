/*
 * Fetches the logged-in user's fund records from a web API, lists them, totals them per year and
 * draws a running-total line chart. initData posts the uid and parses the reply with Gson into
 * funds. SumMoney then fills years, years_sum and map_years, which the year popup and the summary
 * labels read. Picking a year swaps mfunds and the adapter's data to that year's records, and
 * tapping a row opens the record's detail by its zjmgid.
 */
package com.normetia.polwork.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.config.PolConstants;
import com.normetia.polwork.entity.MyFund;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.MyFundAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.view.PopupList;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MyFundActivity extends BaseActivity {

    private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

    private String uid;
    /**
     * funds holds every record from the last response; mfunds is the list shown, either all
     * records or one year's, and row taps index into it.
     */
    private List<MyFund.MyFundList> mfunds, funds;
    private ListView lv;
    private MyFundAdapter adapter;
    private TextView sum, year, year_sum;


    /**
     * years_sum and years are filled in the same loop, so one index gives a year and its total.
     */
    private List<Double> years_sum;

    private List<String> years;

    private PopupList popupList;

    private Map<String, List<MyFund.MyFundList>> map_years;

    /**
     * Starts at 0; SumMoney only adds to it, rounding to two places after each addition.
     */
    private double total = 0;

    private RelativeLayout rl_chart;

    private FrameLayout progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfund);
        // The dialog does not stop onCreate: initView, initEvent and initData still run, and its
        // button dismisses it and opens LoginActivity.
        if (!share.getBoolean("isLogin")){
            DialogUtil.DefDialogOne("提        示","你还没有登录，登录后才能查看相关信息",getContext(), "进行登录", new DialogUtil.OnDialogClick() {
                @Override
                public void onClick(DialogInterface dialog) {
                    dialog.dismiss();
                    UiUtil.startUi_finish(getActivity(),LoginActivity.class);
                }
            });
        }
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        User user = share.getCurrentUser();
        uid=user.getUid();
        initBar_Back_rightTv( "我的资金", user.getNickname());
        lv = (ListView) findViewById(R.id.lv_mf);
        TextView empty = (TextView) findViewById(R.id.tv_mf_empty);
        lv.setEmptyView(empty);
        sum = (TextView) findViewById(R.id.tv_mf_sum);
        year = (TextView) findViewById(R.id.tv_mf_year);
        year_sum = (TextView) findViewById(R.id.tv_mf_year_sum);
        rl_chart = (RelativeLayout) findViewById(R.id.rl_mf_chart);
        popupList = new PopupList(this);
        progress = (FrameLayout) findViewById(R.id.progress);
    }

    @Override
    protected void initEvent() {
        popupList.setItemOnClickListener(new PopupList.OnItemOnClickListener() {
            @Override
            public void onItemClick(String item, int position) {
                // position indexes years and years_sum in parallel; the popup is given years as
                // its data in onSuccess.
                year.setText(years.get(position));
                year_sum.setText("￥" + String.valueOf(years_sum.get(position)));
                mfunds = map_years.get(years.get(position));
                // mfunds is replaced too, so later row taps index into this year's list rather
                // than all funds.
                adapter.setData(mfunds);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share.putInt("activity",PolConstants.ACTIVITY_MYFOUND);
                Intent intent=new Intent();
                intent.putExtra("id",mfunds.get(position).getZjmgid());
                UiUtil.startUi(MyFundActivity.this,CunThinghmzjContentActivity.class,intent);
            }
        });

    }

    @Override
    protected void initData() {

        // The progress overlay stays until a response: onSuccess hides it, and on failure it is
        // handed to OnFailureCase.
        progress.setVisibility(View.VISIBLE);
        adapter = new MyFundAdapter(this, this);
        final HttpUtil httpUtil = HttpUtil.getInstance();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        String path = "https://www.api-host.example/index.php?s=/Home/Api/wozijin";
        httpUtil.Request(params, path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logs.v(responseInfo.result);
                try {
                    progress.setVisibility(View.GONE);
                    // A null result sends the reply through JsonErrorHelper to Logs.ts; the string
                    // "timeout" re-runs initData, repeating the request; anything else is parsed
                    // as MyFund JSON.
                    String info = DecodeJSON.JsonHelper(responseInfo.result, MyFundActivity.this);
                    if (info == null) {
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                    } else if (info.equals("timeout")) {
                        initData();
                    } else {
                        Gson gson = new Gson();
                        MyFund bean = gson.fromJson(info, MyFund.class);
                        funds = bean.getList();
                        mfunds = funds;
                        adapter.setData(funds);
                        lv.setAdapter(adapter);
                        // SumMoney must run before popupList.setData, because it builds the years
                        // list the popup shows.
                        SumMoney(funds);
                        DrawChart(funds);
                        popupList.setData(years, year, PopupList.LEFT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The listener, which re-runs initData, is set before OnFailureCase receives the
                // error and the progress view.
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                    @Override
                    public void onFaileCase() {
                        initData();
                    }
                });
                httpUtil.OnFailureCase(error, MyFundActivity.this, progress);
            }
        });


    }

    /**
     * Groups records by year into map_years, walks the map to fill years and years_sum in the same
     * order, then adds the year sums into total. Example: prices "10" and "5.5" in one year and
     * "3" in another give year sums 15.5 and 3.0 and a total of 18.5. Prices go through
     * Double.valueOf, so a non-numeric price throws.
     */
    private void SumMoney(List<MyFund.MyFundList> funds) {
        years = new ArrayList<>();
        years_sum = new ArrayList<>();
        map_years = new HashMap<>();
        for (MyFund.MyFundList f : funds) {
            String y = f.getYear();
            if (map_years.containsKey(y))
                map_years.get(f.getYear()).add(f);
            else {
                List<MyFund.MyFundList> fundList = new ArrayList<>();
                fundList.add(f);
                map_years.put(y, fundList);
            }
        }

        // The order of years is the HashMap's iteration order, and the summary labels below show
        // the entry that comes last in it.
        for (Map.Entry<String, List<MyFund.MyFundList>> entry : map_years.entrySet()) {
            years.add(entry.getKey());
            double sum = 0;
            for (MyFund.MyFundList m : entry.getValue()) {
                sum = sum + Double.valueOf(m.getPrice());
            }
            years_sum.add(sum);
        }
        for (double d : years_sum) {
            //列表总和
            Logs.v(years_sum.size() + "double" + d);
            total = total + d;
            BigDecimal m = new BigDecimal(total);
            total = m.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        //列表中最后一年的总和

        BigDecimal m = new BigDecimal(years_sum.get(years_sum.size() - 1));
        //保留两位小数
        m = m.setScale(2, BigDecimal.ROUND_HALF_UP);


        // The year labels use the last entry of years and years_sum, its sum rounded half-up to
        // two places; with no records that index is -1 and the exception reaches onSuccess's catch
        // before any label is set.
        sum.setText(total + "元");
        year.setText(years.get(years.size() - 1));
        year_sum.setText("￥" + m.doubleValue() + "元");

    }

    /**
     * Groups records by formatted day in first-seen order, appends a zero point, keeps at most
     * eight entries and plots their running totals right to left. Example: two days with 10 and 5
     * give moneys [10, 5, 0] and select 3; new_moneys becomes [0, 5, 15], plotted at x 0, 33 and
     * 66 under "0", the second day and the first day, and mMoney is 15.
     */
    public void DrawChart(List<MyFund.MyFundList> f) {
        Map<String, Double> data_moneys = new HashMap<>();
        List<String> dates = new ArrayList<>();
        List<Double> moneys = new ArrayList<>();
        for (MyFund.MyFundList mf : f) {
            // Appending "000" multiplies create_time's numeric value by 1000 before it is
            // formatted as year plus month/day, so records on the same day share one key.
            String date = TimeUtil.getTime("yyyy年\nMM/dd", mf.getCreate_time() + "000");
            if (dates.contains(date)) {
                if (data_moneys.containsKey(date)) {
                    double d = data_moneys.get(date) + Double.valueOf(mf.getPrice());
                    data_moneys.put(date, d);
                } else {
                    double d = Double.valueOf(mf.getPrice());
                    data_moneys.put(date, d);
                }
            } else {
                dates.add(date);
                double d = Double.valueOf(mf.getPrice());
                data_moneys.put(date, d);
            }
        }

        for (String time : dates) {
            moneys.add(data_moneys.get(time));
        }

        // The "0" entry with 0.0 becomes the chart's left end and the base the running totals
        // start from.
        dates.add("0");
        moneys.add(0.0);

        int select = moneys.size();


        // With more than eight entries only the first eight are plotted, and the zero entry at the
        // end is then not among them.
        if (select > 8) {
            select = 8;
            for (int i = 1; i <= 0; i++) {
                int x = i * select / 1;
                dates.remove(x);
                moneys.remove(x);
            }
        }
        //按日期累计金额
        List<Double> new_moneys = new ArrayList<>();
        // new_moneys[k] is moneys[select-1-k] plus new_moneys[k-1], rounded to two places, so the
        // last element totals every plotted entry.
        for (int i = select; i > 0; i--) {
            if (i == select) {
                new_moneys.add(moneys.get(i - 1));
            } else {

                BigDecimal m = new BigDecimal(moneys.get(i - 1) + new_moneys.get(select - i - 1));

                m = m.setScale(2, BigDecimal.ROUND_HALF_UP);

                new_moneys.add(m.doubleValue());

            }
        }

        // The final running total sets the Y scale: the axis runs to 5/4 of it, with labels at
        // quarter steps cut to whole numbers, e.g. 15 gives 3, 7, 11, 15 and 18.
        double mMoney = new_moneys.get(new_moneys.size() - 1);
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setBackgroundColor(getResources().getColor(R.color.white_bg));
        renderer.setApplyBackgroundColor(true);//设置是否显示背景色
        renderer.setAntialiasing(true);//抗锯齿
        renderer.setFitLegend(true);//合适的传说
        renderer.setShowLegend(false);//设置是否显示图例渲染(分类色块)

        renderer.setMarginsColor(getResources().getColor(R.color.white_bg));//设置边距颜色

        renderer.setLabelsTextSize(25);//轴标签文字的大小
        renderer.setMargins(new int[]{50, 100, 50, 0}); //设置四边的空白(上左下右)
        renderer.setZoomEnabled(false, false);//设置是否可以放大 缩小
        renderer.setPanEnabled(false, false);//设置是否可以平移
        renderer.setShowGrid(true);//设置是否显示网格
        renderer.setGridColor(getResources().getColor(R.color.black_5));
        renderer.setPointSize(5);

        //所有的设置都是渲染器来调用
        renderer.setXLabels(0);//设置x轴自动刻度标签个数
        renderer.setYLabels(6); //设置y轴标签个数
        renderer.setXLabelsColor(getResources().getColor(R.color.black_5));
        renderer.setYLabelsColor(0, getResources().getColor(R.color.black_5));
        renderer.setYLabelsPadding(200);   //设置y轴标签和y轴之间的距离
        renderer.setYAxisMin(0);//设置y轴的最小值
        renderer.setYAxisMax((int) (5 * mMoney / 4));    //设置y轴最大值
        renderer.setXAxisMin(0);//x起始点
        renderer.setXAxisMax(100);    //设置x轴的最大值
        renderer.setAxesColor(getResources().getColor(R.color.black_5));  //设置坐标轴的颜色

        renderer.setYLabelsAlign(Paint.Align.RIGHT);     //设置个y轴刻度标签的方向
        renderer.setXLabelsAlign(Paint.Align.CENTER);

        renderer.addYTextLabel((int) (mMoney / 4), (int) (mMoney / 4) + "元");
        renderer.addYTextLabel((int) (2 * mMoney / 4), (int) (2 * mMoney / 4) + "元");
        renderer.addYTextLabel((int) (3 * mMoney / 4), (int) (3 * mMoney / 4) + "元");
        renderer.addYTextLabel((int) mMoney, (int) mMoney + "元");
        renderer.addYTextLabel((int) (5 * mMoney / 4), (int) (5 * mMoney / 4) + "元");
        int i;
        //循环  设置 折线图下方横坐标文字
        for (i = 0; i < select; i++) {

            // Label i goes at x = (select - i - 1) * 100 / select, so dates[0] lands furthest
            // right; integer division gives 66, 33 and 0 for select 3.
            renderer.addXTextLabel((select - i - 1) * 100 / select, dates.get(i));

        }

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries series = new XYSeries("");

        int j = 0;
        for (j = select; j > 0; j--) {
            // Point k = select - j sits at k * 100 / select with new_moneys[k], the running total
            // through moneys[select - 1 - k], the entry labelled at that same x.
            series.add((select - j) * 100 / select, new_moneys.get(select - j));
        }

        dataset.addSeries(series);

        XYSeriesRenderer xyRender = new XYSeriesRenderer();
        xyRender.setColor((Color.parseColor("#E51E23")));
        xyRender.setChartValuesTextAlign(Paint.Align.LEFT);
        xyRender.setLineWidth(3);
        xyRender.setDisplayChartValues(true);
        xyRender.setChartValuesTextSize(26);
        xyRender.setDisplayChartValuesDistance(30);
        xyRender.setPointStyle(PointStyle.CIRCLE);
        xyRender.setFillBelowLine(true);
        xyRender.setShowLegendItem(true);
        xyRender.setFillBelowLineColor(Color.parseColor("#33E51E23"));
        xyRender.setFillPoints(true);


        renderer.addSeriesRenderer(xyRender);


        // A cubic line chart with smoothness 0.33; the container is cleared first so a reload
        // replaces the chart instead of adding a second one.
        GraphicalView chartView = ChartFactory.getCubeLineChartView(this, dataset, renderer, 0.33f);
        rl_chart.removeAllViews();
        rl_chart.addView(chartView);

    }
}
