/*
 * Feeds an ExpandableListView in which each CaiwuYbbInfo is a group and its snames entries are the
 * children. A group row shows a title and the sum of that record's values. A child row shows a
 * 1-based index, the name, and the value at the same index. Both row kinds reuse their layouts
 * through holders kept in the view tag, and setData swaps the whole list and triggers a redraw.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.CaiwuYbbInfo;
import com.normetia.polwork.util.ViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CaiwuYbbAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Starts empty so the list can be shown before setData supplies records.
	 */
	private List<CaiwuYbbInfo> infos = new ArrayList<>();
	

	public CaiwuYbbAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<CaiwuYbbInfo> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return infos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are counted from snames, but getChildView also reads values at the same index,
		// so each record's values list must be at least as long as snames.
		return infos.get(groupPosition).getSnames().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return infos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return infos.get(groupPosition).getSnames().get(childPosition);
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
		// Every id here is 0, so ids are reported as unstable.
		return false;
	}
	

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.elv_group_caiwu_sz, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_elv_group_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_elv_group_price);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		CaiwuYbbInfo info = infos.get(groupPosition);
		// The income title is used first; the expense title appears only when the income title is
		// null.
		if (info.getSrPname() == null) {
			holder.title.setText(info.getZcPname());
		} else {
			holder.title.setText(info.getSrPname());
		}
		int size = info.getValues().size();
		// BigDecimal keeps the decimal strings exact. For values "12.50", "null", "3.25", the
		// literal "null" entry is skipped and the total is 15.75. Any other non-numeric text makes
		// the BigDecimal constructor throw.
		BigDecimal total = new BigDecimal("0");
		for (int i = 0; i < size; i++) {
			if (!info.getValues().get(i).equals("null")) {
				total = total.add(new BigDecimal(info.getValues().get(i)));
			}
		}
		holder.price.setText(total.toString());
		// The arrow icon beside the amount follows the expanded state: it points down when the
		// group is open and right when it is closed.
		if (isExpanded) {
			// 当前选中的group项变色
			ViewUtil.setPressRight(holder.price, R.mipmap.icon_arrows_gray_down, context);
		} else {
			// 未选中的group项恢复
			ViewUtil.setNormalRight(holder.price, R.mipmap.icon_arrows_gray_right, context);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.elv_child_caiwu_sz, null);
			holder.position = (TextView) convertView.findViewById(R.id.tv_elv_child_lv_item_position);
			holder.name = (TextView) convertView.findViewById(R.id.tv_elv_child_lv_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_elv_child_lv_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		CaiwuYbbInfo info = infos.get(groupPosition);
		// Positions display from 1, so the first child reads "1、".
		holder.position.setText((childPosition + 1) + "、");
		holder.name.setText(info.getSnames().get(childPosition));
		// A literal "null" value, the same one skipped in the group total, is shown as dashes.
		if (info.getValues().get(childPosition).equals("null")) {
			holder.price.setText("— — —");
		} else {
			holder.price.setText(info.getValues().get(childPosition));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are display-only and cannot be selected.
		return false;
	}

	class GroupViewHolder {
		private TextView title;
		private TextView price;
	}

	class ChildViewHolder {
		private TextView position;
		private TextView name;
		private TextView price;
	}

}
