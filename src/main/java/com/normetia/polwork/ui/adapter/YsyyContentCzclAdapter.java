/*
 * Shows one fund-and-labour record as a two-group expandable list. Group 0's child lays out six
 * summary values of the YsyyCzcl, and group 1's child holds a ListView whose inner MyAdapter
 * renders one row per entry of the record's info list. The group titles live in list, while
 * getGroupCount returns a constant that must match its size. Group headers are recycled through a
 * holder in the view tag, and child views are inflated afresh on each call.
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
import com.normetia.polwork.entity.YsyyCzcl;

import java.util.ArrayList;
import java.util.List;

public class YsyyContentCzclAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Group titles; the index equals the group position, and getGroupView reads them by it.
	 */
	private List<String> list = new ArrayList<String>();
	private YsyyCzcl czcl;
	public YsyyContentCzclAdapter(Context context,YsyyCzcl czcl) {
		list.add("筹资筹劳");
		list.add("资劳分配");
		this.context = context;
		this.czcl = czcl;
	}

	@Override
	public int getGroupCount() {
		// Fixed at 2 to match the two titles the constructor adds; adding a title to list needs
		// this changed too, or the extra group is never shown.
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
		// Every child of both groups maps to the same record.
		return czcl;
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
		// convertView is ignored and a fresh layout is inflated each time, so a recycled view of
		// the other group's layout is never bound; the holder is built and read back at once only
		// to reach the views.
		View v;
		if (groupPosition == 0) {
			v = View.inflate(context, R.layout.elv_child_ysyy_czcl_1, null);
			v.setTag(new ChildViewHolder1(v));
			ChildViewHolder1 holder = (ChildViewHolder1) v.getTag();
			holder.tv_cjxm.setText(czcl.getTitle());
			holder.tv_cjdw.setText(czcl.getCjdw());
			holder.tv_czje.setText(czcl.getCzje());
			holder.tv_clrs.setText(czcl.getClrs());
			holder.tv_jmczqk.setText(czcl.getJmczqk());
			holder.tv_jmclqk.setText(czcl.getJmclqk());
		} else {
			v = View.inflate(context, R.layout.elv_child_ysyy_czcl_2, null);
			v.setTag(new ChildViewHolder2(v));
			
			ChildViewHolder2 holder = (ChildViewHolder2) v.getTag();
			// A new MyAdapter is made on each bind, so the rows reflect the record's info list as
			// it is at that moment.
			holder.lv.setAdapter(new MyAdapter(czcl));
		}
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Holds the six summary views of group 0's child, filled straight from the record's getters.
	 */
	class ChildViewHolder1 {
		TextView tv_cjxm;
		TextView tv_cjdw;
		TextView tv_czje;
		TextView tv_clrs;
		TextView tv_jmczqk;
		TextView tv_jmclqk;

		public ChildViewHolder1(View v) {
			tv_cjxm = (TextView) v.findViewById(R.id.tv_ysyy_czcl_cjxm);
			tv_cjdw = (TextView) v.findViewById(R.id.tv_ysyy_czcl_cjdw);
			tv_czje = (TextView) v.findViewById(R.id.tv_ysyy_czcl_czje);
			tv_clrs = (TextView) v.findViewById(R.id.tv_ysyy_czcl_clrs);
			tv_jmczqk = (TextView) v.findViewById(R.id.tv_ysyy_czcl_jmczqk);
			tv_jmclqk = (TextView) v.findViewById(R.id.tv_ysyy_czcl_jmclqk);
		}
	}

	/**
	 * Holds the ListView of group 1's child.
	 */
	class ChildViewHolder2 {
		ListView lv;
		public ChildViewHolder2(View v) {
			lv = (ListView) v.findViewById(R.id.lv_ysyy_czcl);
		}
	}
	/**
	 * Lists the record's info entries inside group 1's child, one row each, using the outer
	 * class's context and czcl.
	 */
	private class MyAdapter extends BaseAdapter{
		List<YsyyCzcl.YsyyCzclInfo> infos;
		public MyAdapter(YsyyCzcl czcl) {
			this.infos = czcl.getInfo();
		}
		@Override
		public int getCount() {
			// getCount and getItem reread czcl.getInfo(), while getView reads the infos captured
			// in the constructor. Both must be the same list, or positions can run past its end. A
			// null list throws here.
			return czcl.getInfo().size();
		}

		@Override
		public Object getItem(int position) {
			return czcl.getInfo().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Rows are recycled; every text and the background are set below on each bind, so
				// nothing stale survives reuse.
				convertView = View.inflate(context, R.layout.item_ysyy_czcl, null);
				convertView.setTag(new ViewHolder(convertView));
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			YsyyCzcl.YsyyCzclInfo info = infos.get(position);
			
			holder.tv_name.setText("户主："+info.getName());
			// Values are joined with fixed labels and units, so a field of 3 shows as the label,
			// then 3, then the day unit; a null field shows the word null.
			holder.tv_time.setText("筹劳时间："+info.getStime()+"天");
			holder.tv_czje.setText("筹资金额："+info.getCzje()+"元");
			holder.tv_clrs.setText("筹劳人数："+info.getClrs()+"人");
			holder.tv_jmczqk.setText("减免筹资情况："+info.getJmczqk()+"元");
			holder.tv_jmclqk.setText("减免筹劳情况："+info.getJmclqk()+"人");
			
			// Even rows get the grey colour. Row 0 then replaces it with the top drawable, since
			// setting a background resource overrides the colour. Odd rows get white, so a reused
			// row never keeps an even row's background.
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
		class ViewHolder {
			TextView tv_name;
			TextView tv_time;
			TextView tv_czje;
			TextView tv_clrs;
			TextView tv_jmczqk;
			TextView tv_jmclqk;

			public ViewHolder(View v) {
				tv_name = (TextView) v.findViewById(R.id.tv_ysyy_czcl_item_name);
				tv_time = (TextView) v.findViewById(R.id.tv_ysyy_czcl_item_time);
				tv_czje = (TextView) v.findViewById(R.id.tv_ysyy_czcl_item_czje);
				tv_clrs = (TextView) v.findViewById(R.id.tv_ysyy_czcl_item_clrs);
				tv_jmczqk = (TextView) v.findViewById(R.id.tv_ysyy_czcl_item_jmczqk);
				tv_jmclqk = (TextView) v.findViewById(R.id.tv_ysyy_czcl_item_jmclqk);
			}
		}
		
		
	}
}
