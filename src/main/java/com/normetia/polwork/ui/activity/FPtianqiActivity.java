/*
 * Shows a weather forecast from one POST request to a weather web service. initData fetches JSON,
 * DecodeJSON.JsonWeatherHelper extracts the payload and Gson maps it to TianQi. The first
 * weather_data entry fills the header views: date and weekday from the device clock, the
 * temperature, the weather text and the day and night icons. That entry is then removed so the
 * ListView shows only the later days, and the index entries fill a GridView. On failure the
 * progress overlay turns into a tap-to-retry prompt that calls initData again.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.TianQi;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.ImageLoadUtils;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.TimeUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气预报
 */
public class FPtianqiActivity extends BaseActivity {

    public FPtianqiActivity() {
    }

    ListView lv;
    GridView gv;

    /**
     * Both adapters are rebuilt on every initData call, retries included, and they receive data
     * only in the success callback.
     */
    FPtianqiAdapter adapter;
    FPtianqiGridViewAdapter gridAdapter;

    TextView tv_nowtq;
    TextView tv_wendu;
    TextView tv_date;
    TextView tv_xingqi;
    TextView tv_alt;

    ImageView iv_img1;
    ImageView iv_img2;
    FrameLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_tianqi);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        initBar_Back("天气预报");
        lv = (ListView) findViewById(R.id.lv_fp_tianqi);
        gv = (GridView) findViewById(R.id.gv_fp_tianqi);
        tv_nowtq = (TextView) findViewById(R.id.tv_fp_tianqi_nowtp);
        tv_wendu = (TextView) findViewById(R.id.tv_fp_tianqi_wendu);
        tv_date = (TextView) findViewById(R.id.tv_fp_tianqi_date);
        tv_xingqi = (TextView) findViewById(R.id.tv_fp_tianqi_xingqi);
        tv_alt = (TextView) findViewById(R.id.tv_fp_tianqi_alt);
        iv_img1 = (ImageView) findViewById(R.id.iv_fp_tianqi1);
        iv_img2 = (ImageView) findViewById(R.id.iv_fp_tianqi2);
        progress = (FrameLayout) findViewById(R.id.progress);

    }

    @Override
    protected void initEvent() {

    }

    /**
     * Replaced by the parsed list on success. Once its first entry is removed, it holds the days
     * shown in the ListView.
     */
    List<TianQi.weather_data> weather_data = new ArrayList<>();

    /**
     * Replaced by TianQi.getIndex() on success and shown as grid cells.
     */
    List<TianQi.index> index = new ArrayList<>();

    @Override
    protected void initData() {
        adapter = new FPtianqiAdapter();
        gridAdapter = new FPtianqiGridViewAdapter();
        HttpUtils http = new HttpUtils();
        // The location and output=json are fixed in the URL, and no request parameters are sent.
        http.send(HttpRequest.HttpMethod.POST,
                "http://api.map.baidu.com/telematics/v3/weather?location=%E5%A4%A7%E8%B6%B3&output=json&ak=YOUR_BAIDU_AK",
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The overlay stays visible on failure: its spinner is hidden and its text
                        // becomes the exception code plus a retry prompt.
                        final ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progressBar);
                        final TextView btn = (TextView) progress.findViewById(R.id.progressBtn);
                        bar.setVisibility(View.INVISIBLE);
                        btn.setText("错误代码：" + error.getExceptionCode() + "，点击重试");
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Restores the loading text and spinner, then runs initData again,
                                // which sends a fresh request and builds new adapters.
                                btn.setText("加载中...");
                                bar.setVisibility(View.VISIBLE);
                                initData();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progress.setVisibility(View.GONE);
                        // JsonWeatherHelper returns null when the response has no usable payload.
                        // In that case only a message is shown and the views stay empty.
                        final String result = DecodeJSON.JsonWeatherHelper(responseInfo.result);
                        if (result == null) {
                            Logs.ts("没有有效数据");
                        } else {
                            // Any exception while parsing or binding is caught and printed, so
                            // views set before the exception keep their values.
                            try {
                                Gson gson = new Gson();
                                TianQi tianQi = gson.fromJson(result, TianQi.class);
                                weather_data = tianQi.getWeather_data();
                                // The date and weekday come from the device clock through
                                // TimeUtil, not from the response.
                                tv_date.setText(TimeUtil.getCurrentData("yyyy年MM月dd日"));
                                tv_xingqi.setText(TimeUtil.getCurrentWeek());
                                // Characters 14 to 16 of the first entry's date string become the
                                // current-weather text.
                                tv_nowtq.setText(weather_data.get(0).getDate().substring(14, 17));
                                tv_wendu.setText(weather_data.get(0).getTemperature());
                                tv_alt.setText(weather_data.get(0).getWeather());
                                ImageLoadUtils.getImgOnline(FPtianqiActivity.this, weather_data.get(0).getDayPictureUrl(), iv_img1);
                                ImageLoadUtils.getImgOnline(FPtianqiActivity.this, weather_data.get(0).getNightPictureUrl(), iv_img2);
                                // Removes the first entry so the list starts with the following
                                // day: a response with 4 entries fills the header from entry 0 and
                                // gives the list 3 rows. The removal changes the list held by
                                // tianQi, and setData stores this same list object.
                                weather_data.remove(0);
                                adapter.setData(weather_data);
                                lv.setAdapter(adapter);
                                index = tianQi.getIndex();
                                gridAdapter.setData(index);
                                gv.setAdapter(gridAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Row adapter for the remaining forecast days. setData must run before the list asks for rows,
     * because getCount reads the stored list.
     */
    class FPtianqiAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(FPtianqiActivity.this);
        private List<TianQi.weather_data> weather_datas;

        public void setData(List<TianQi.weather_data> mweather_datas) {
            this.weather_datas = mweather_datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return weather_datas.size();
        }

        @Override
        public Object getItem(int position) {
            return weather_datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is passed in and stores a ViewHolder in
            // the row's tag. Later calls reuse the child views already looked up.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_fp_tianqi_lv, null);
                holder.img1 = (ImageView) convertView.findViewById(R.id.iv_fp_tianqi_item_1);
                holder.img2 = (ImageView) convertView.findViewById(R.id.iv_fp_tianqi_item_2);
                holder.weather = (TextView) convertView.findViewById(R.id.tv_fp_tianqi_item_weather);
                holder.date = (TextView) convertView.findViewById(R.id.tv_fp_tianqi_item_xingqi);
                holder.wendu = (TextView) convertView.findViewById(R.id.tv_fp_tianqi_item_wendu);
                holder.wind = (TextView) convertView.findViewById(R.id.tv_fp_tianqi_item_wind);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TianQi.weather_data wd = weather_datas.get(position);
            holder.date.setText(wd.getDate());
            holder.wendu.setText(wd.getTemperature());
            // Both icons are requested on every bind, recycled rows included.
            ImageLoadUtils.getImgOnline(FPtianqiActivity.this, wd.getDayPictureUrl(), holder.img1);
            ImageLoadUtils.getImgOnline(FPtianqiActivity.this, wd.getNightPictureUrl(), holder.img2);
            holder.weather.setText(wd.getWeather());
            holder.wind.setText(wd.getWind());
            return convertView;
        }

        class ViewHolder {
            private ImageView img1;
            private ImageView img2;
            private TextView weather;
            private TextView date;
            private TextView wendu;
            private TextView wind;
        }
    }

    /**
     * Grid adapter for the index entries. It follows the same set-data-then-bind pattern as
     * FPtianqiAdapter, including the requirement that setData runs before getCount.
     */
    class FPtianqiGridViewAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(FPtianqiActivity.this);
        private List<TianQi.index> index;

        public void setData(List<TianQi.index> mindex) {
            this.index = mindex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return index.size();
        }

        @Override
        public Object getItem(int position) {
            return index.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_fp_tianqi_gv, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_fp_tianqi_item_title);
                holder.tipt = (TextView) convertView.findViewById(R.id.tv_fp_tianqi_item_tipt);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            final TianQi.index ix = index.get(position);
            // Title and zs are joined with a colon: title "A" and zs "B" show as "A:B", while des
            // goes into tipt.
            holder.title.setText(ix.getTitle() + ":" + ix.getZs());
            holder.tipt.setText(ix.getDes());
            return convertView;
        }

        class ViewHolder {
            private TextView title;
            private TextView tipt;
        }
    }
}
