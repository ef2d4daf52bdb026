/*
 * Binds YsyyJindu entries to rows showing a title and a ProgressView fed from each entry's getLc
 * value. Row views are recycled through a ViewHolder tag. The two-argument constructor stores the
 * list directly; the context-only constructor needs setData before the list view asks for a count.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.YsyyJindu;
import com.normetia.polwork.view.ProgressView;

import java.util.List;

/**
 * 一事一议适配器
 */

public class YsyyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<YsyyJindu> jindus;

    /**
     * Stores the list without notifying, since no observer can be registered on an adapter that is
     * still being built.
     */
    public YsyyAdapter(Context context, List<YsyyJindu> jindus) {
        this.jindus = jindus;
        inflater = LayoutInflater.from(context);
    }

    public YsyyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws the rows.
     */
    public void setData(List<YsyyJindu> jindus) {
        this.jindus = jindus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return jindus.size();
    }

    @Override
    public Object getItem(int position) {
        return jindus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_ysyy_lv, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_ysyy_item_title);
            viewHolder.pv = (ProgressView) convertView.findViewById(R.id.pv_ysyy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // No null check is made, so each entry must be non-null.
        YsyyJindu jindu = jindus.get(position);
        viewHolder.title.setText(jindu.getTitle());
        // Set on every bind so a recycled row does not keep the previous entry's progress.
        viewHolder.pv.setData(jindu.getLc());

        return convertView;
    }


    class ViewHolder {
        private TextView title;
        private ProgressView pv;
    }
}
