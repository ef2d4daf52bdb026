/*
 * Shows one project-progress record as a two-group expandable list. Group 0's child shows the
 * YsyyGcjd's basic fields, with its creation time formatted through TimeUtil and its counts
 * suffixed with units. Group 1's child holds a ListView whose inner MyAdapter gives one row per
 * progress entry from the record's info list. Titles come from list by position, and getGroupCount
 * is a constant kept equal to its size. Headers are recycled through a tag holder, while child
 * views are inflated new on every call.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.YsyyGcjd;
import com.normetia.polwork.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class YsyyContentGcjdAdapter extends BaseExpandableListAdapter {
	private Context context;
	private YsyyGcjd gcjd;
	/**
	 * Group titles in position order; getGroup and getGroupView index into it.
	 */
	private List<String> list = new ArrayList<String>();

	public YsyyContentGcjdAdapter(Context context, YsyyGcjd gcjd) {
		list.add("工程进度 基本信息");
		list.add("工程记录");
		this.context = context;
		this.gcjd = gcjd;
	}

	@Override
	public int getGroupCount() {
		// Must stay equal to the size of list, since both group methods index list by position.
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both children resolve to the same record regardless of position.
		return gcjd;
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.elv_group_ysyy_tv,
					null);
			convertView.setTag(new GroupViewHolder(convertView));
		}
		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
		holder.title.setText(list.get(groupPosition));

		return convertView;
	}

	class GroupViewHolder {
		private TextView title;

		public GroupViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.tv_elv_group_title);
		}

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Each group uses its own child layout, and a new view is inflated on every call, so a
		// convertView from the other group is never bound.
		View v;
		if (groupPosition == 0) {
			v = View.inflate(context, R.layout.elv_child_ysyy_gcjd_1, null);
			v.setTag(new ChildViewHolder1(v));
			ChildViewHolder1 holder = (ChildViewHolder1) v.getTag();
			holder.tv_cjxm.setText(gcjd.getTitle());
			// The record's create_time is passed with a year-month-day pattern to
			// TimeUtil.getTime, and its result is shown as is.
			holder.tv_cjsj.setText(TimeUtil.getTime("yyyy年MM月dd日",
					gcjd.getCreate_time()));
			holder.tv_cjdw.setText(gcjd.getCjdw());
			holder.tv_sgdw.setText(gcjd.getSgdw());
			// Totals get a unit suffix by string joining, so a null value shows as the word null
			// before the unit.
			holder.tv_ljgq.setText(gcjd.getLjgq() + "天");
			holder.tv_ljtzje.setText(gcjd.getLjtzje() + "元");
			holder.tv_ljldltr.setText(gcjd.getLjldltr() + "人");
		} else {
			v = View.inflate(context, R.layout.elv_child_ysyy_gcjd_2, null);
			v.setTag(new ChildViewHolder2(v));
			ChildViewHolder2 holder = (ChildViewHolder2) v.getTag();
			// The list adapter is rebuilt on each bind and reads the record's info list when it is
			// constructed.
			holder.lv.setAdapter(new MyAdapter(gcjd));
		}
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ChildViewHolder1 {
		TextView tv_cjxm;
		TextView tv_cjsj;
		TextView tv_cjdw;
		TextView tv_sgdw;
		TextView tv_ljgq;
		TextView tv_ljtzje;
		TextView tv_ljldltr;

		public ChildViewHolder1(View v) {
			tv_cjxm = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_cjxm);
			tv_cjsj = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_cjsj);
			tv_cjdw = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_cjdw);
			tv_sgdw = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_sgdw);
			tv_ljgq = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_ljgq);
			tv_ljtzje = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_ljtzje);
			tv_ljldltr = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_ljldltr);
		}
	}

	class ChildViewHolder2 {
		ListView lv;

		public ChildViewHolder2(View v) {
			lv = (ListView) v.findViewById(R.id.lv_ysyy_gcjd);
		}
	}

	/**
	 * Builds the rows of group 1's ListView. getCount and getItem reread gcjd.getInfo(), but
	 * getView uses the list captured by the constructor, so the two must be the same list; a null
	 * info list throws in getCount.
	 */
	private class MyAdapter extends BaseAdapter {
		List<YsyyGcjd.YsyyGcjdInfo> infos;
		public MyAdapter(YsyyGcjd gcjd) {
			infos = gcjd.getInfo();
		}
		@Override
		public int getCount() {
			return gcjd.getInfo().size();
		}

		@Override
		public Object getItem(int position) {
			return gcjd.getInfo().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// A row is inflated only when none is recycled; all its texts and its background
				// are reset below.
				convertView = View.inflate(context, R.layout.item_ysyy_gcjd, null);
				convertView.setTag(new ViewHolder(convertView));
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			YsyyGcjd.YsyyGcjdInfo info = infos.get(position);

			holder.tv_tzje.setText("投资金额：" + info.getTzje()+"元");
			holder.tv_ldltr.setText("劳动力投入："+info.getLdltr()+"人");
			// Completion is shown as a percentage, so a value of 80 reads as 80 followed by the
			// percent sign.
			holder.tv_gcwcl.setText("工程完成率："+info.getGcwcl()+"%");
			holder.tv_sgts.setText("施工天数："+info.getSgts()+"天");
			holder.tv_time.setText("时间："+TimeUtil.getTime("yyyy年MM月dd日",
					info.getCreate_time()));
			holder.tv_beizhu.setText("备注："+info.getBeizhu());
			// Even rows get the grey colour, and row 0 then swaps it for the top drawable. Odd
			// rows get white, so a reused row never keeps an even row's background.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(context.getResources()
						.getColor(R.color.bg_item_gray));
				if (position == 0) {
					convertView.setBackgroundResource(R.drawable.abc_bg_lv_top_gray);
				}
			} else {
				convertView.setBackgroundColor(context.getResources()
						.getColor(R.color.bg_item_white));
			}
			return convertView;
		}
		/**
		 * Caches the six row views so a recycled row skips the lookups.
		 */
		class ViewHolder{
			TextView tv_tzje;
			TextView tv_ldltr;
			TextView tv_gcwcl;
			TextView tv_sgts;
			TextView tv_time;
			TextView tv_beizhu;
			public ViewHolder(View v) {
				tv_tzje = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_item_tzje);
				tv_ldltr = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_item_ldltr);
				tv_gcwcl = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_item_gcwcl);
				tv_sgts = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_item_sgts);
				tv_time = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_item_time);
				tv_beizhu = (TextView) v.findViewById(R.id.tv_ysyy_gcjd_item_beizhu);
			}
		}
	}

}
