/*
 * Binds a list of huiminList records to rows that show a name, a time and a title. Row views are
 * recycled through a ViewHolder kept as the view tag. The list comes from the two-argument
 * constructor or from setData; the context-only constructor leaves it unset, so setData must run
 * before the list view asks for a count.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.huiminList;

import java.util.List;

/**
 *  Use:惠民政策列表适配器
 */
public class HuiminAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<huiminList> contents;
    private Context context;

    public HuiminAdapter(Context context, List<huiminList> contents) {
        this.context = context;
        this.contents = contents;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws all visible rows from it.
     */
    public void setData(List<huiminList> contents) {
        this.contents = contents;
        notifyDataSetChanged();
    }

    public HuiminAdapter(Context context) {
        this.context = context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when no recycled view is offered. The tag then carries the three text
        // views, so rebinding skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_huimin, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_huimin_item_bname);
            viewHolder.times = (TextView) convertView.findViewById(R.id.tv_huimin_item_date);
            viewHolder.title=(TextView) convertView.findViewById(R.id.tv_huimin_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        huiminList content = contents.get(position);
        try {
            // A null entry sets no text, so a recycled row keeps the texts of the row it showed
            // before.
            if (content != null) {
                viewHolder.name.setText(content.getBname());
                viewHolder.times.setText(content.getTimes());
                viewHolder.title.setText(content.getTitle());
            }
            // The colour is set on every bind because a recycled view still carries its previous
            // row's colour. Example: position 0 gets bg_item_org and position 1 gets
            // bg_item_green.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_org));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_green));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    class ViewHolder {
        private TextView name, times,title;
    }
}
