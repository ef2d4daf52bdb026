/*
 * Lists MyFund.MyFundList entries as rows showing a date, the fund name, a location line, a price
 * and a status field. Tapping the status field opens MyFundbencunActivity for that fund. Rows are
 * recycled through a ViewHolder tag, and getView rebinds the texts, the click listener and the
 * background each time. The list comes from the three-argument constructor or setData and must be
 * set before getCount runs.
 */
package com.normetia.polwork.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.MyFund;
import com.normetia.polwork.ui.activity.MyFundbencunActivity;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.UiUtil;

import java.util.List;

/**
 * Use:我的资金列表适配器
 */

public class MyFundAdapter extends BaseAdapter {

    private List<MyFund.MyFundList> funds;
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;

    public MyFundAdapter(Context context, List<MyFund.MyFundList> funds, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.funds = funds;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    public MyFundAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and redraws, with no copy taken.
     */
    public void setData(List<MyFund.MyFundList> funds) {
        this.funds = funds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return funds.size();
    }

    @Override
    public Object getItem(int position) {
        return funds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder tag;
        if (convertView == null) {
            tag = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mf, null);
            tag.times = (TextView) convertView.findViewById(R.id.tv_mf_date);
            tag.title = (TextView) convertView.findViewById(R.id.tv_mf_title);
            tag.cun = (TextView) convertView.findViewById(R.id.tv_mf_stitle);
            tag.price = (TextView) convertView.findViewById(R.id.tv_mf_price);
            tag.bencun = (TextView) convertView.findViewById(R.id.tv_mf_status);
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }
        final MyFund.MyFundList fund = funds.get(position);
        // A null entry skips both texts and listener, so a recycled row keeps the previous fund's
        // text and tap target.
        if (fund != null) {
            // Appending "000" to the string form of create_time scales it by 1000 (1500000000
            // becomes 1500000000000) before TimeUtil.getTime formats it. The pattern puts the year
            // on a line of its own.
            tag.times.setText(TimeUtil.getTime("yyyy年\nMM月dd日", fund.getCreate_time() + "000"));
            tag.title.setText(fund.getZimingcheng());
            // Agency, town and village are joined with single spaces, and any null part is printed
            // as "null".
            tag.cun.setText(fund.getZijigou() + " " + fund.getZhen() + " " + fund.getCun());
            // The price is appended as given after a full-width yen sign, with no number
            // formatting.
            tag.price.setText("￥" + fund.getPrice());

            // The listener is replaced on every bind, so a recycled row opens the zjmgid and cun
            // of the fund it now shows. activity starts the screen, while context only inflates
            // views and reads resources.
            tag.bencun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("zjmgid", fund.getZjmgid());
                    intent.putExtra("cun", fund.getCun());
                    UiUtil.startUi(activity, MyFundbencunActivity.class, intent);
                }
            });
        }

        // Even rows get white and odd rows gray. At position 0, setBackgroundResource then
        // replaces the white with the top drawable. A recycled first row reused at position 2 gets
        // the plain white colour again.
        if (position % 2 == 0) {//白色
            convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_white));
            if (position==0)convertView.setBackgroundResource(R.drawable.abc_bg_lv_top_white);
        } else {//灰色
            convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_gray));
        }
        return convertView;
    }


    /**
     * bencun holds the status view that carries the click listener.
     */
    class ViewHolder {
        private TextView times, title, cun, price, bencun;
    }
}
