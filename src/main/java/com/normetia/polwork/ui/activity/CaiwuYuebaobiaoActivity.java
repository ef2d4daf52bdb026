/*
 * Shows the monthly finance report for the current user's village, split into an income list and
 * an expense list, each with its total. On start, initData fetches the available year/month
 * periods, fills the popup selector and loads the first period through setData. Choosing another
 * entry in the popup loads that period. setData sorts the report rows into income and expense
 * lists and sums them, and the radio group switches which list and total is shown, with index
 * keeping that choice across reloads. Both requests use the shared progress overlay, turn network
 * failures into a tap-to-retry button, and re-request at once when the decoded result is
 * "timeout".
 */
package com.normetia.polwork.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.CaiwuSZinfo;
import com.normetia.polwork.entity.CaiwuYbbInfo;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.CaiwuYbbAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.view.PopupList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 财务月报表
 */
public class CaiwuYuebaobiaoActivity extends BaseActivity {
  private ExpandableListView elv;
  private FrameLayout progress;
  private PopupList popupList;
  private TextView tv_popbtn, tv_sum, empty;
  private RadioGroup rg;
  private RadioButton rb_sr, rb_zc;

  /**
   * Totals for the loaded period. They stay null until the first report arrives, which is why the
   * radio listener checks them before showing them.
   */
  private BigDecimal sr_sum, zc_sum;
  /**
   * Period sent with the report request. It is copied from the chosen entry of info before each
   * setData call.
   */
  private String month, year;
  /**
   * Holds SR or ZC to record which list is displayed. It starts at 0, which equals ZC, so a load
   * shows the expense list until the user picks income.
   */
  private int index=0;
  
  private Button btn_wyyj;
  
  private User user;
  private CaiwuYbbAdapter adapter;
  /**
   * Markers stored in index and matched in setData's switch. They are unrelated to the radio
   * button ids.
   */
  private final int SR = 1,ZC = 0;

  /**
   * Holds every row of the loaded period; srInfo and zcInfo hold the same rows split by kind and
   * are replaced with new lists on each load.
   */
  private List<CaiwuYbbInfo> infos     = new ArrayList<CaiwuYbbInfo>();
  private List<CaiwuYbbInfo> srInfo    = new ArrayList<CaiwuYbbInfo>();
  private List<CaiwuYbbInfo> zcInfo    = new ArrayList<CaiwuYbbInfo>();
  /**
   * Periods from the first request, in the same order as the popup entries, so a popup position
   * indexes straight into this list.
   */
  private List<CaiwuSZinfo> info       = new ArrayList<CaiwuSZinfo>();

  private SharedPreferencesUtil share  = SharedPreferencesUtil.getInstance();

  @Override
  protected void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    setContentView(R.layout.caiwu_yuebaobiao);
    // The user must be read before initView and initData, because both use its village name and
    // townsid.
    user = share.getCurrentUser();
    initView();
    initEvent();
    initData();
  }

  @Override
  protected void initView() {
    initBar_Back_rightTv(user.getCunming()+"财务月报表", user.getNickname());
    rg = (RadioGroup) findViewById(R.id.rg_caiwu_ybb);
    rb_sr = (RadioButton) findViewById(R.id.rb_caiwu_ybb_shouru);
    rb_zc =(RadioButton) findViewById(R.id.rb_caiwu_ybb_zhichu);
    progress = (FrameLayout) findViewById(R.id.progress);
    popupList = new PopupList(this);
    tv_popbtn = (TextView) findViewById(R.id.tv_caiwu_ybb_popbtn);
    tv_sum = (TextView) findViewById(R.id.tv_caiwu_ybb_sum);
    elv = (ExpandableListView) findViewById(R.id.elv_caiwu_ybb);
    empty = (TextView) findViewById(R.id.empty_caiwu_ybb);
    btn_wyyj =(Button) findViewById(R.id.btn_caiwu_ybb_wyyj);
    elv.setEmptyView(empty);
    adapter = new CaiwuYbbAdapter(this);
  }

  @Override
  protected void initEvent() {
    popupList.setItemOnClickListener(new PopupList.OnItemOnClickListener() {

      @Override
      public void onItemClick(String item, int position) {
        tv_popbtn.setText(item);
        // Position maps to info because the popup labels were built from info in the same order.
        year = info.get(position).getYear();
        month = info.get(position).getMonth();
        popupList.dismiss();
        setData();
      }

    });
    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only swaps the data on the adapter, which setData has already attached after a load.
        // Before the first report arrives the totals are null, so only index and the adapter's
        // data change.
        switch (checkedId) {
          case R.id.rb_caiwu_ybb_shouru:
            index = SR;
            adapter.setData(srInfo);
            if(sr_sum != null)
              tv_sum.setText(sr_sum.toString());
            break;
          case R.id.rb_caiwu_ybb_zhichu:
            index = ZC;
            adapter.setData(zcInfo);
            if(zc_sum != null)
              tv_sum.setText(zc_sum.toString());
            break;
          default:
            break;
        }
      }
    });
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
        "http://www.village-finance.example/index.php?s=/Home/Api/cwybyuefen",
        new RequestCallBack<String>() {
          @Override
          public void onFailure(HttpException error, String msg) {
            // The overlay stays visible: its spinner is hidden and its button becomes a retry that
            // runs initData again with the same parameters.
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
            try {
              String result = DecodeJSON.JsonHelper(
                  responseInfo.result,
                  CaiwuYuebaobiaoActivity.this);
              // A null decoded result means no periods, so a dialog is shown and tapping its
              // button closes the activity.
              if (result == null) {
                progress.setVisibility(View.GONE);
                DialogUtil.DefDialogOne("提 示", "您的财务月报表暂没有数据可以展示",
                    getContext(), "返回", new DialogUtil.OnDialogClick() {
                      @Override
                      public void onClick(DialogInterface dialog) {
                        dialog.dismiss();
                        UiUtil.finish(getActivity());
                      }
                    });
              } else if (result.equals("timeout")) {
                // Re-requests immediately, with no limit on the number of attempts.
                initData();
              } else {
                Logs.v(result);
                Gson gson = new Gson();
                info = gson.fromJson(result,
                    new TypeToken<List<CaiwuSZinfo>>() {}.getType());
                // Builds one label per period, in info's order, from the year and month.
                List<String> dates = new ArrayList<String>();
                for (CaiwuSZinfo i : info) {
                  dates.add(i.getYear() + "年"
                      + i.getMonth() + "月");
                }
                // An empty period list throws here. The catch below then hides the overlay and
                // leaves the selector without entries.
                tv_popbtn.setText(dates.get(0));
                popupList.setData(dates, tv_popbtn,PopupList.RIGHT);
                year = info.get(0).getYear();
                month = info.get(0).getMonth();
                setData();
              }
            } catch (Exception e) {
              progress.setVisibility(View.GONE);
              e.printStackTrace();
            }
          }
        });
  }

  private void setData() {
    // Hides the list while the request is in flight so the previous period's rows are not shown
    // under the overlay.
    progress.setVisibility(View.VISIBLE);
    elv.setVisibility(View.GONE);
    RequestParams params = new RequestParams();
    params.addBodyParameter("townsid", user.getTownsid());
    params.addBodyParameter("year", year);
    params.addBodyParameter("month", month);
    HttpUtil httpUtil = HttpUtil.getInstance();
    httpUtil.Request(params,"http://www.village-finance.example/index.php?s=/Home/Api/cwyuebaobiao",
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
                setData();
              }

            });
          }

          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
              Logs.v(responseInfo.result);
              // The overlay is hidden and the list shown before decoding, so a null or failing
              // result still leaves the list, or its empty view, visible.
              progress.setVisibility(View.GONE);
              elv.setVisibility(View.VISIBLE);
              String result = DecodeJSON.JsonHelper(responseInfo.result,CaiwuYuebaobiaoActivity.this);
              if (result == null) {
                // A null result shows the server's error message from the raw response, and the
                // previous lists and totals are kept.
                Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
              } else if (result.equals("timeout")) {
                setData();
              } else {
                // New lists and zero totals, so nothing carries over from the previously selected
                // period.
                srInfo = new ArrayList<CaiwuYbbInfo>();
                zcInfo = new ArrayList<CaiwuYbbInfo>();
                sr_sum = new BigDecimal("0");
                zc_sum = new BigDecimal("0");
                infos = DecodeJSON.getCaiwuYbbList(result);
                for (CaiwuYbbInfo c : infos) {
                  Logs.v("所有项目：" + c.toString());
                  // A row with both names set goes into both lists and is added to both totals.
                  if (c.getSrPname() != null) {
                    srInfo.add(c);
                    int size = c.getValues().size();
                    for (int i = 0; i < size;i++) {
                      // Literal "null" entries are skipped; for example, values "12.50", "null",
                      // "3" add 15.50. Any other non-numeric string throws, and the catch leaves
                      // the radio labels and list at the previous period's values.
                      if(!c.getValues().get(i).equals("null"))
                        sr_sum = sr_sum.add(new BigDecimal(c.getValues().get(i)));
                    }
                  }
                  if (c.getZcPname() != null) {
                    zcInfo.add(c);
                    int size = c.getValues().size();
                    for (int i = 0; i < size;i++) {
                      if(!c.getValues().get(i).equals("null"))
                        zc_sum = zc_sum.add(new BigDecimal(c.getValues().get(i)));
                    }
                  }
                }
                // The radio labels always show both totals, while tv_sum shows only the selected
                // one.
                rb_sr.setText("收入："+sr_sum.toString());
                rb_zc.setText("支出："+zc_sum.toString());
                // The adapter is set again on every load so the list redraws with the newly
                // selected rows.
                switch (index) {
                  case ZC:
                    tv_sum.setText(zc_sum.toString());
                    adapter.setData(zcInfo);
                    elv.setAdapter(adapter);
                    break;
                   case SR:
                    tv_sum.setText(sr_sum.toString());
                    adapter.setData(srInfo);
                    elv.setAdapter(adapter);
                    break;
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

}
