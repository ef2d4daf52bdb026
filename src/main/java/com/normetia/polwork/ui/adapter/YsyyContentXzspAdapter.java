/*
 * Presents one approval entity as a one-group, one-child expandable section. The group row shows a
 * fixed title. The child row fills ten TextViews: nine straight from the entity's getters, and one
 * with its creation time passed through TimeUtil with a year-month-day pattern. The entity is held
 * by reference and read on each bind, and both rows reuse a recycled convertView whose tag carries
 * the holder.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.YsyyXzsp;
import com.normetia.polwork.util.TimeUtil;

public class YsyyContentXzspAdapter extends BaseExpandableListAdapter {
    /**
     * Constant header text; getGroup returns it and getGroupView writes it into the title view.
     */
    private String title = "乡镇审批";
    private Context context;
    /**
     * Read on every child bind, so it must be set and non-null before the list asks for a child
     * view.
     */
    private YsyyXzsp xzsp;

    public YsyyContentXzspAdapter(Context context, YsyyXzsp xzsp) {
        this.context = context;
        this.xzsp = xzsp;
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

    /**
     * Returns the whole entity for any position, matching the single child reported by
     * getChildrenCount.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return xzsp;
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
        // Inflates and tags only when nothing is recycled; otherwise the existing holder is read
        // back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.elv_child_ysyy_xzsp, null);
            convertView.setTag(new ChildViewHolder(convertView));
        }
        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        holder.tv_jccbdw.setText(xzsp.getJccbdw());
        holder.tv_content.setText(xzsp.getContent());
        holder.tv_jjhshxy.setText(xzsp.getJjhshxy());
        holder.tv_tzze.setText(xzsp.getTzze());
        holder.tv_zktrmxys.setText(xzsp.getZktrmxys());
        holder.tv_dangcunyijian.setText(xzsp.getDangcunyijian());
        holder.tv_zczcshyj.setText(xzsp.getZczcshyj());
        holder.tv_zdzlxldpfyj.setText(xzsp.getZdzlxldpfyj());
        // create_time is joined with the string 000 before formatting, so a value of 1500000000 is
        // passed as the string 1500000000000. The pattern uses the Chinese year, month and day
        // markers.
        holder.tv_cbsj.setText(TimeUtil.getTime("yyyy年MM月dd日", xzsp.getCreate_time() + "000"));
        // The formatted date goes to tv_cbsj (呈报时间) and the title to tv_jcsx (决策事项). The ids
        // in ChildViewHolder decide which on-screen field each one fills.
        holder.tv_jcsx.setText(xzsp.getTitle());
        return convertView;
    }

    /**
     * Children report as selectable, so the list can deliver child clicks for this row.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Tag object for the group row, holding its title TextView.
     */
    class GroupViewHolder{
        private TextView title;
        public GroupViewHolder(View v){
            title = (TextView) v.findViewById(R.id.tv_elv_group_title);
        }
    }

    /**
     * Holds the ten TextViews of elv_child_ysyy_xzsp; each is found once per inflated row.
     */
    class ChildViewHolder{
        TextView tv_jccbdw,tv_content,tv_jjhshxy,tv_tzze,tv_zktrmxys,
                tv_dangcunyijian,tv_zczcshyj,tv_zdzlxldpfyj,tv_jcsx,tv_cbsj;
        public ChildViewHolder(View v){
            tv_jccbdw = (TextView) v.findViewById(R.id.tv_ysyy_xzsp_jccbdw);
            tv_content = (TextView) v.findViewById(R.id.tv_ysyy_xzsp_content);
            tv_jjhshxy = (TextView) v.findViewById(R.id.tv_ysyy_xzsp_jjhshxy);
            tv_tzze = (TextView) v.findViewById(R.id.tv_ysyy_xzsp_tzze);
            tv_zktrmxys = (TextView) v.findViewById(R.id.tv_ysyy_xzsp_zjtrmx);
            tv_dangcunyijian = (TextView) v.findViewById(R.id.tv_ysyy_xzsp_dangcunyijian);
            tv_zczcshyj = (TextView) v.findViewById(R.id.tv_ysyy_xzsp_zczcshyj);
            tv_zdzlxldpfyj = (TextView) v.findViewById(R.id.tv_ysyy_xzsp_zdzlxldpfyj);
            tv_jcsx = (TextView) v.findViewById(R.id.tv_ysyy_xzsp_jcsx);
            tv_cbsj = (TextView) v.findViewById(R.id.tv_ysyy_xzsp_cbsj);
        }
    }
}
