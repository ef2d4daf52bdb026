/*
 * Shows one acceptance entity as a single expandable section, with a fixed title row and one
 * detail row of nine fields. Both row methods inflate a new layout on every call, attach a fresh
 * holder as the tag and fill it at once. The entity is held by reference, so its current values
 * are read on each bind.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.YsyyYsjg;

public class YsyyContentYsjgAdapter extends BaseExpandableListAdapter {
    /**
     * Header text shared by getGroup and getGroupView.
     */
    private String title = "验收结果";
    private Context context;
    /**
     * Must be non-null before the child row is bound; getChildView calls its getters directly.
     */
    private YsyyYsjg ysjg;

    public YsyyContentYsjgAdapter(Context context, YsyyYsjg ysjg) {
        this.context = context;
        this.ysjg = ysjg;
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
        return ysjg;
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
        // convertView is not read here: each call builds a new group row, and the tag set just
        // below is read straight back.
        View v = View.inflate(context, R.layout.elv_group_ysyy_tv, null);
        v.setTag(new GroupViewHolder(v));
        GroupViewHolder holder = (GroupViewHolder) v.getTag();
        holder.title.setText(title);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Each bind inflates elv_child_ysyy_ysjg anew, so the holder cast below always sees a
        // ChildViewHolder.
        View v = View.inflate(context, R.layout.elv_child_ysyy_ysjg, null);
        v.setTag(new ChildViewHolder(v));
        ChildViewHolder holder = (ChildViewHolder) v.getTag();
        holder.tv_content.setText(ysjg.getContent());
        holder.tv_zjgcljxyjsjemx.setText(ysjg.getZjgcljxyjsjemx());
        holder.tv_gjdwmc.setText(ysjg.getGjdwmc());
        holder.tv_gjxmmc.setText(ysjg.getGjxmmc());
        holder.tv_zbdwhgr.setText(ysjg.getZbdwhgr());
        // Two amounts get the 元 suffix by string concatenation, so 800 becomes 800元.
        holder.tv_zbzje.setText(ysjg.getZbzje()+"元");
        holder.tv_gcsjjsje.setText(ysjg.getGcsjjsje()+"元");
        holder.tv_clwzygbqz.setText(ysjg.getClwzygbqz());
        holder.tv_cjgcysryqz.setText(ysjg.getCjgcysryqz());
        return v;
    }

    /**
     * Children are selectable, so child clicks reach the list's listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the group row's title TextView, found by tv_elv_group_title.
     */
    class GroupViewHolder{
        private TextView title;
        public GroupViewHolder(View v){
            title = (TextView) v.findViewById(R.id.tv_elv_group_title);
        }
    }

    /**
     * Caches the nine TextViews of the child layout, each named after the entity getter whose
     * value it shows.
     */
    class ChildViewHolder{
        TextView tv_content,tv_zjgcljxyjsjemx,tv_gjdwmc,tv_gjxmmc,tv_zbdwhgr,
                tv_zbzje,tv_gcsjjsje,tv_clwzygbqz,tv_cjgcysryqz;
        public ChildViewHolder(View v){
            tv_content = (TextView) v.findViewById(R.id.tv_ysyy_ysjg_content);
            tv_zjgcljxyjsjemx = (TextView) v.findViewById(R.id.tv_ysyy_ysjg_zjgcljxyjsjemx);
            tv_gjdwmc = (TextView) v.findViewById(R.id.tv_ysyy_ysjg_gjdwmc);
            tv_gjxmmc = (TextView) v.findViewById(R.id.tv_ysyy_ysjg_gjxmmc);
            tv_zbdwhgr = (TextView) v.findViewById(R.id.tv_ysyy_ysjg_zbdwhgr);
            tv_zbzje = (TextView) v.findViewById(R.id.tv_ysyy_ysjg_zbzje);
            tv_gcsjjsje = (TextView) v.findViewById(R.id.tv_ysyy_ysjg_gcsjjsje);
            tv_clwzygbqz = (TextView) v.findViewById(R.id.tv_ysyy_ysjg_clwzygbqz);
            tv_cjgcysryqz = (TextView) v.findViewById(R.id.tv_ysyy_ysjg_cjgcysryqz);
        }
    }
}
