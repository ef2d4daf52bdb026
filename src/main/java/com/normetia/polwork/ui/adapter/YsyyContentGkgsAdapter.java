/*
 * Shows one entity as a single expandable section: one group row with a fixed title and one child
 * row with four text fields. The constructor copies four values from the entity into a list in a
 * fixed order, and getChildView reads them back by index, so that order is the contract between
 * the two. Both row methods reuse a recycled convertView when one is given. They keep their
 * looked-up TextViews in a holder stored as the view's tag.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.YsyyGkgs;

import java.util.ArrayList;
import java.util.List;

public class YsyyContentGkgsAdapter extends BaseExpandableListAdapter {
    private String title = "公示内容";
    /**
     * Index 0 holds the content, 1 tsphone, 2 zbwyhqz and 3 cmhyhqz; getChildView depends on
     * exactly this order and on the list holding at least four entries.
     */
    private List<String> content = new ArrayList<>();
    private Context context;

    /**
     * gkgs must not be null. The four strings are read once here, so changing the entity
     * afterwards does not change what the child row shows.
     */
    public YsyyContentGkgsAdapter(Context context, YsyyGkgs gkgs) {
        content.add(gkgs.getContent());
        content.add(gkgs.getTsphone());
        content.add(gkgs.getZbwyhqz());
        content.add(gkgs.getCmhyhqz());
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return title;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return content;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.elv_group_ysyy_tv, null);
            convertView.setTag(new GroupViewHolder(convertView));
        }
        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        holder.title.setText(title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a ChildViewHolder tag, so the cast below relies on
        // convertView having come from this same method.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.elv_child_ysyy_gkgs, null);
            convertView.setTag(new ChildViewHolder(convertView));
        }
        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        holder.tv_content.setText(content.get(0));
        holder.tv_tsdh.setText(content.get(1));
        holder.tv_zwqz.setText(content.get(2));
        holder.tv_cwqz.setText(content.get(3));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the title TextView so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class GroupViewHolder {
        private TextView title;

        public GroupViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.tv_elv_group_title);
        }
    }

    class ChildViewHolder {
        TextView tv_content, tv_tsdh, tv_zwqz, tv_cwqz;

        public ChildViewHolder(View v) {
            tv_content = (TextView) v.findViewById(R.id.tv_ysyy_gkgs_content);
            tv_tsdh = (TextView) v.findViewById(R.id.tv_ysyy_gkgs_tsdh);
            tv_zwqz = (TextView) v.findViewById(R.id.tv_ysyy_gkgs_zwqz);
            tv_cwqz = (TextView) v.findViewById(R.id.tv_ysyy_gkgs_cwqz);
        }
    }
}
