/*
 * Shows MyFundBencunPeople entries as rows with a date, a user name and a price, in alternating
 * white and gray backgrounds. Rows are recycled through a ViewHolder tag. The list comes from the
 * two-argument constructor or setData; the context-only constructor needs setData before the list
 * view asks for a count.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.MyFundBencunPeople;
import com.normetia.polwork.util.TimeUtil;

import java.util.List;

/**
 * Use:本村注资人列表适配器
 */

public class MyFundBencunAdapter extends BaseAdapter {


    private Context context;
    private List<MyFundBencunPeople> peoples;
    private LayoutInflater inflater;

    public MyFundBencunAdapter(Context context, List<MyFundBencunPeople> peoples) {
        this.context = context;
        this.peoples = peoples;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    public MyFundBencunAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws.
     */
    public void setData(List<MyFundBencunPeople> peoples) {
        this.peoples = peoples;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return peoples.size();
    }

    @Override
    public Object getItem(int position) {
        return peoples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when there is no recycled view, and caches the three text views in the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mf_bencun, null);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_mf_bencun_item_date);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_mf_bencun_item_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_mf_bencun_item_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Everything after the lookup sits inside one try. A create_time that fails to parse
        // leaves the date empty.
        try {
            // Because the lookup is inside the try, an out-of-range position is caught as well,
            // and the row comes back showing its earlier content.
            MyFundBencunPeople people = peoples.get(position);
            // A null entry sets no text, so a recycled row keeps its previous texts.
            if (people != null) {
                // create_time gets "000" appended before formatting, scaling it by 1000. The
                // pattern breaks the line after the year and shows month/day below it.
                viewHolder.date.setText(TimeUtil.getTime("yyyy年\nMM/dd", people.getCreate_time() + "000"));
                viewHolder.name.setText(people.getUname());
                viewHolder.price.setText("￥" + people.getPrice());
            }
            // Example: position 0 is white and position 1 is gray. The colour is reset on each
            // bind because views are recycled.
            if (position % 2 == 0) {//白色
                convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_white));
            } else {//灰色
                convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_gray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView date, name, price;
    }
}
