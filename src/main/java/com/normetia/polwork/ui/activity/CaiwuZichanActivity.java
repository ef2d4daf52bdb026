/*
 * Shows the asset situation of the current user's village as two lists: asset items in detail, and
 * the summed net value of each category. initData posts the townsid, parses the JSON into
 * CaiwuZcInfo items, hands them to the expandable list's adapter, then groups them by category
 * name into sum_cat and sum_jingzhi. SumAdapter reads those two structures to draw the totals
 * list. A failed request turns into a tap-to-retry button on the progress overlay, and a "timeout"
 * result re-requests at once.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.CaiwuZcInfo;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.CaiwuZcAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资产情况
 */
public class CaiwuZichanActivity extends BaseActivity {
  private ExpandableListView elv;
  private ListView                  lv;
  private FrameLayout progress;
  private Button btn_wyyj;
  private User user;
  private CaiwuZcAdapter adapter;
  private List<CaiwuZcInfo> infos;
  /**
   * Scratch accumulator reused for each category while grouping. Afterwards it holds whichever
   * total was updated last.
   */
  private BigDecimal jingzhi                   = new BigDecimal("0");
  /**
   * Total net value per category name, with keys matching the entries of sum_cat.
   */
  private HashMap<String, BigDecimal> sum_jingzhi;
  /**
   * Category names without duplicates, in the order they first appear. Both this list and the map
   * are created only after a successful load, and SumAdapter needs them to exist.
   */
  private List<String> sum_cat;
  private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

  @Override
  protected void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    setContentView(R.layout.caiwu_zichan);
    user = share.getCurrentUser();
    initView();
    initEvent();
    initData();
  }

  @Override
  protected void initView() {
    // Optional date passed by the caller. It replaces the layout's text only when it is present
    // and non-empty.
    String date = getIntent().getStringExtra("date");
    initBar_Back_rightTv(user.getCunming()+"资产情况", user.getNickname());
    progress = (FrameLayout) findViewById(R.id.progress);
    TextView tv_date = (TextView)findViewById(R.id.tv_caiwu_zc_date);
    if(date!=null && !date.equals(""))
      tv_date.setText(date);
    elv = (ExpandableListView) findViewById(R.id.elv_caiwu_zc);
    lv = (ListView)findViewById(R.id.lv_caiwu_zc);
    btn_wyyj = (Button) findViewById(R.id.btn_caiwu_zc_wyyj);
    adapter = new CaiwuZcAdapter(this);
    TextView empty = (TextView) findViewById(R.id.empty);
    elv.setEmptyView(empty);
  }

  @Override
  protected void initEvent() {
    btn_wyyj.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("index", 1);
        UiUtil.startUi(getActivity(), InteractActivity.class, intent);
      }
    });
  }

  @Override
  protected void initData() {
    progress.setVisibility(View.VISIBLE);
    RequestParams params = new RequestParams();
    params.addBodyParameter("townsid", user.getTownsid());
    HttpUtil httpUtil = HttpUtil.getInstance();
    httpUtil.Request(params,
        "http://www.village-finance.example/index.php?s=/Home/Api/cwzclist",
        new RequestCallBack<String>() {
          @Override
          public void onFailure(HttpException error, String msg) {
            final ProgressBar bar = (ProgressBar) progress
                .findViewById(R.id.progressBar);
            final TextView btn = (TextView) progress
                .findViewById(R.id.progressBtn);
            bar.setVisibility(View.INVISIBLE);
            btn.setText("错误代码：" + error.getExceptionCode() + "，点击重试");
            btn.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                btn.setText("加载中...");
                bar.setVisibility(View.VISIBLE);
                initData();
              }

            });
          }

          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = DecodeJSON.JsonHelper(
                responseInfo.result,
                CaiwuZichanActivity.this);
            // A null result just hides the overlay, and neither list gets an adapter.
            if (result == null) {
              progress.setVisibility(View.GONE);
            } else if (result.equals("timeout")) {
              // Re-requests immediately, with no limit on the number of attempts.
              initData();
            } else {

              Gson gson = new Gson();
              try {
                infos = gson.fromJson(result,
                    new TypeToken<List<CaiwuZcInfo>>() {}.getType());
                progress.setVisibility(View.GONE);
                // The detail list is attached before the totals are computed, so a parse failure
                // in the grouping loop leaves the details visible without the totals list.
                adapter.setData(infos);
                elv.setAdapter(adapter);
                sum_cat=new ArrayList<String>();
                sum_jingzhi=new HashMap<String,BigDecimal>();
                // Items (A, "10"), (B, "5"), (A, "2.5") give sum_cat [A, B] with A → 12.5 and B →
                // 5. Each getJingzhi must be a numeric string, or BigDecimal throws into the
                // catch.
                for(CaiwuZcInfo c:infos){
                  if(sum_cat.contains(c.getCatname())){
                    jingzhi = sum_jingzhi.get(c.getCatname());
                    jingzhi = jingzhi.add(new BigDecimal(c.getJingzhi()));
                    sum_jingzhi.put(c.getCatname(), jingzhi);
                  }else{
                    sum_cat.add(c.getCatname());
                    sum_jingzhi.put(c.getCatname(),new BigDecimal(c.getJingzhi()));
                  }
                }
                SumAdapter sumAdapter = new SumAdapter();
                lv.setAdapter(sumAdapter);
              } catch (Exception e) {
                progress.setVisibility(View.GONE);
                e.printStackTrace();
              }
            }
          }

        });
  }
  
  /**
   * Shows one row per category: positions index sum_cat, and each name looks up its total in
   * sum_jingzhi.
   */
  class SumAdapter extends BaseAdapter{
    LayoutInflater inflater = LayoutInflater.from(CaiwuZichanActivity.this);

    @Override
    public int getCount() {
      return sum_cat.size();
    }

    @Override
    public Object getItem(int position) {
      return sum_cat.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Item ids are not used, so every row reports 0.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Inflates a row only when no recycled view is given and caches its two text views in the
      // tag to avoid repeated lookups.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_caiwu_zc, null);
        holder.cat = (TextView) convertView.findViewById(R.id.tv_caiwu_zc_item_cat);
        holder.jingzhi=(TextView)convertView.findViewById(R.id.tv_caiwu_zc_item_jingzhi);


        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // If either lookup throws, the exception is printed and a recycled row keeps the text from
      // its previous position.
      try {
        holder.cat.setText(sum_cat.get(position));
        holder.jingzhi.setText(sum_jingzhi.get(sum_cat.get(position)).toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
      return convertView;
    }
    class ViewHolder {
      private TextView cat, jingzhi;
    } 
    
  }
  
}
