/*
 * Adapts a single result entity for an ExpandableListView. The entity is kept by reference and its
 * getters are read on every child bind, so edits to it appear the next time the row is bound. Both
 * row methods reuse a recycled convertView, inflating and tagging a holder only when none is
 * given. The holder's TextViews are then filled from the entity's fields, two of them with a
 * currency suffix.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.YsyyJggs;

/**
 * One group titled 公示结果, with one child row that shows every field of the held YsyyJggs.
 */
public class YsyyContentJggsAdapter extends BaseExpandableListAdapter {
    /**
     * Fixed header text, returned by getGroup and written into the group row on each bind.
     */
    private String title = "公示结果";
    private Context context;
    /**
     * Must be non-null before any child row is bound, since getChildView calls its getters without
     * a check.
     */
    private YsyyJggs jggs;

    public YsyyContentJggsAdapter(Context context, YsyyJggs jggs) {
        this.context = context;
        this.jggs = jggs;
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
        return jggs;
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
        // A null convertView means no recycled row is available; the new row gets its holder here
        // so later binds skip findViewById.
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.elv_child_ysyy_jggs, null);
            convertView.setTag(new ChildViewHolder(convertView));
        }
        // This cast holds only while every child view passed back comes from the
        // elv_child_ysyy_jggs inflation above.
        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        holder.tv_content.setText(jggs.getContent());
        holder.tv_zjgcljxyjsjemx.setText(jggs.getZjgcljxyjsjemx());
        holder.tv_gjdwmc.setText(jggs.getGjdwmc());
        holder.tv_gjxmmc.setText(jggs.getGjxmmc());
        holder.tv_zbdwhgr.setText(jggs.getZbdwhgr());
        // The amount is concatenated with 元, so 1500 shows as 1500元; if the getter returns null
        // the row shows null元.
        holder.tv_zbzje.setText(jggs.getZbzje() + "元");
        holder.tv_gcsjjsje.setText(jggs.getGcsjjsje() + "元");
        holder.tv_clwzygbqz.setText(jggs.getClwzygbqz());
        holder.tv_cjgcysryqz.setText(jggs.getCjgcysryqz());
        holder.tv_shuoming.setText(jggs.getShuoming());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Tag object for the group row, caching its one title view.
     */
    class GroupViewHolder {
        private TextView title;

        public GroupViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.tv_elv_group_title);
        }
    }

    /**
     * Holds the ten TextViews of the child layout; the field names mirror the ids and the entity
     * getters they are filled from.
     */
    class ChildViewHolder {
        TextView tv_content, tv_zjgcljxyjsjemx, tv_gjdwmc, tv_gjxmmc, tv_zbdwhgr,
                tv_zbzje, tv_gcsjjsje, tv_clwzygbqz, tv_cjgcysryqz, tv_shuoming;

        public ChildViewHolder(View v) {
            tv_content = (TextView) v.findViewById(R.id.tv_ysyy_jggs_content);
            tv_zjgcljxyjsjemx = (TextView) v.findViewById(R.id.tv_ysyy_jggs_zjgcljxyjsjemx);
            tv_gjdwmc = (TextView) v.findViewById(R.id.tv_ysyy_jggs_gjdwmc);
            tv_gjxmmc = (TextView) v.findViewById(R.id.tv_ysyy_jggs_gjxmmc);
            tv_zbdwhgr = (TextView) v.findViewById(R.id.tv_ysyy_jggs_zbdwhgr);
            tv_zbzje = (TextView) v.findViewById(R.id.tv_ysyy_jggs_zbzje);
            tv_gcsjjsje = (TextView) v.findViewById(R.id.tv_ysyy_jggs_gcsjjsje);
            tv_clwzygbqz = (TextView) v.findViewById(R.id.tv_ysyy_jggs_clwzygbqz);
            tv_cjgcysryqz = (TextView) v.findViewById(R.id.tv_ysyy_jggs_cjgcysryqz);
            tv_shuoming = (TextView) v.findViewById(R.id.tv_ysyy_jggs_shuoming);
        }
    }
}
