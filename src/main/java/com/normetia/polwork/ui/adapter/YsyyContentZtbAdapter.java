/*
 * Shows one tender entity as two expandable sections, each with one child row. Group titles come
 * from a two-entry list indexed by group position. getChildView picks between two child layouts
 * and two holder types by the same position: section 0 gets the tender details, section 1 the
 * signature names. Group rows reuse convertView; child rows are always inflated fresh, and no
 * child is selectable.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.YsyyZtb;

import java.util.ArrayList;
import java.util.List;

public class YsyyContentZtbAdapter extends BaseExpandableListAdapter {
    /**
     * Group titles in display order; index 0 heads the details section and index 1 the signatures
     * section. getGroupCount returns 2, so this list must keep at least two entries.
     */
    private List<String> list = new ArrayList<>();
    private Context context;
    /**
     * Held by reference and read on every child bind; must be non-null before a child row is
     * drawn.
     */
    private YsyyZtb ztb;

    public YsyyContentZtbAdapter(Context context, YsyyZtb ztb) {
        list.add("招投标");
        list.add("参加招投标有关人员签字");
        this.context = context;
        this.ztb = ztb;
    }

    /**
     * Fixed at two to match the two titles in list and the two branches of getChildView.
     */
    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ztb;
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
        // groupPosition indexes list directly: 0 gives 招投标 and 1 gives 参加招投标有关人员签字.
        holder.title.setText(list.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Both groups' children share this method but use different layouts, so a recycled
        // convertView could carry the other holder type. Inflating a new view each time keeps the
        // casts below valid.
        View v;
        // Position 0 fills the fourteen-field details layout; any other position falls to the
        // signatures layout.
        if (groupPosition == 0) {
            v = View.inflate(context, R.layout.elv_child_ysyy_ztb_1, null);
            v.setTag(new ChildViewHolder1(v));
            ChildViewHolder1 holder = (ChildViewHolder1) v.getTag();
            holder.tv_jsdw.setText(ztb.getTitle());
            holder.tv_bzbdj.setText(ztb.getBzbdj());
            holder.tv_cqxfs.setText(ztb.getCqxfs());
            holder.tv_frdb.setText(ztb.getFrdb());
            holder.tv_gcjsxmmc.setText(ztb.getGcjsxmmc());
            holder.tv_ysje.setText(ztb.getYsje());
            holder.tv_zbdw.setText(ztb.getZbdw());
            holder.tv_zbfrdb.setText(ztb.getZbfrdb());
            holder.tv_zbj.setText(ztb.getZbj());
            holder.tv_zbje.setText(ztb.getZbje());
            holder.tv_zsbdj.setText(ztb.getZsbdj());
            holder.tv_ztbdd.setText(ztb.getZtbdd());
            holder.tv_ztbfs.setText(ztb.getZtbfs());
            holder.tv_ztbtime.setText(ztb.getZtbtime());
        } else {
            // Group 1 shows three names from the entity in the elv_child_ysyy_ztb_2 layout.
            v = View.inflate(context, R.layout.elv_child_ysyy_ztb_2, null);
            v.setTag(new ChildViewHolder2(v));
            ChildViewHolder2 holder = (ChildViewHolder2) v.getTag();
            holder.tv_cldzry.setText(ztb.getCldzry());
            holder.tv_jbdwry.setText(ztb.getJbdwry());
            holder.tv_jsdwry.setText(ztb.getJsdwry());
        }
        return v;
    }

    /**
     * Returns false for every child, so taps on a child row are not treated as selections.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Tag object for each group row, caching its title view.
     */
    class GroupViewHolder {
        private TextView title;

        public GroupViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.tv_elv_group_title);
        }
    }

    /**
     * Holds the fourteen TextViews of the first child layout, looked up once when the row is
     * inflated.
     */
    class ChildViewHolder1 {
        TextView tv_jsdw, tv_ztbtime, tv_bzbdj, tv_frdb, tv_ztbdd, tv_cqxfs, tv_gcjsxmmc,
                tv_ztbfs, tv_zbje, tv_ysje, tv_zsbdj, tv_zbj, tv_zbdw, tv_zbfrdb;

        public ChildViewHolder1(View v) {
            tv_jsdw = (TextView) v.findViewById(R.id.tv_ysyy_ztb_jsdw);
            tv_ztbtime = (TextView) v.findViewById(R.id.tv_ysyy_ztb_ztbsj);
            tv_bzbdj = (TextView) v.findViewById(R.id.tv_ysyy_ztb_bzbdj);
            tv_frdb = (TextView) v.findViewById(R.id.tv_ysyy_ztb_frdb);
            tv_ztbdd = (TextView) v.findViewById(R.id.tv_ysyy_ztb_ztbdd);
            tv_cqxfs = (TextView) v.findViewById(R.id.tv_ysyy_ztb_cqxfs);
            tv_gcjsxmmc = (TextView) v.findViewById(R.id.tv_ysyy_ztb_gcjsxmmc);
            tv_ztbfs = (TextView) v.findViewById(R.id.tv_ysyy_ztb_ztbfs);
            tv_zbje = (TextView) v.findViewById(R.id.tv_ysyy_ztb_zbje);
            tv_ysje = (TextView) v.findViewById(R.id.tv_ysyy_ztb_ysje);
            tv_zsbdj = (TextView) v.findViewById(R.id.tv_ysyy_ztb_zsbdj);
            tv_zbj = (TextView) v.findViewById(R.id.tv_ysyy_ztb_zbj);
            tv_zbdw = (TextView) v.findViewById(R.id.tv_ysyy_ztb_zbdw);
            tv_zbfrdb = (TextView) v.findViewById(R.id.tv_ysyy_ztb_zbfrdb);
        }
    }

    /**
     * Holds the three TextViews of the second child layout.
     */
    class ChildViewHolder2 {
        TextView tv_jsdwry, tv_jbdwry, tv_cldzry;

        public ChildViewHolder2(View v) {
            tv_jsdwry = (TextView) v.findViewById(R.id.tv_ysyy_ztb_jsdwry);
            tv_jbdwry = (TextView) v.findViewById(R.id.tv_ysyy_ztb_jbdwry);
            tv_cldzry = (TextView) v.findViewById(R.id.tv_ysyy_ztb_cldzry);
        }
    }
}
