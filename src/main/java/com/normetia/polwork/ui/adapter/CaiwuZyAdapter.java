/*
 * Feeds an ExpandableListView from a list of CaiwuZyInfo that setData replaces wholesale before
 * asking for a redraw. Group and child rows are inflated only when there is no view to recycle,
 * and are then reused through holders kept in the view tag. getGroupView fills four texts and
 * swaps the bianhao view's left icon with the expanded state; getChildView fills three texts and
 * formats tjtimes as a date.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.CaiwuZyInfo;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource counterpart of CaiwuZcAdapter, on the same rows: each record is both the group and
 * its only child. The group shows number, title, address and area; the child shows category, time
 * added and use. A resource has no unit or acquisition, so those two child rows stay empty.
 */
public class CaiwuZyAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Starts empty, so no groups show before setData. setData must not pass null, because
	 * getGroupCount calls size() on the list.
	 */
	private List<CaiwuZyInfo> infos = new ArrayList<>();

	public CaiwuZyAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<CaiwuZyInfo> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return infos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, which getChild and getChildView serve from the same
		// record.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return infos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return infos.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every id is 0 and hasStableIds reports false, so no id identifies a row.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.elv_group_caiwu_zc, null);
			holder = new GroupViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_title);
			holder.bianhao = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_biannhao);
			// dizhi goes into the view with id tv_elv_caiwu_zc_nums, and mianji goes into
			// tv_elv_caiwu_zc_jingzhi.
			holder.dizhi = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_nums);
			holder.mianji = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_jingzhi);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		CaiwuZyInfo item = infos.get(groupPosition);
		holder.title.setText(item.getTitle());
		holder.bianhao.setText(item.getBianhao());
		holder.dizhi.setText(item.getDizhi());
		holder.mianji.setText(item.getMianji());

		// Both branches set an icon, because a recycled group view may still carry the other
		// state's icon.
		if (isExpanded) {
			// 当前选中的group项变色
			ViewUtil.setPressLeft(holder.bianhao, R.mipmap.ic_elv_con_img, context);
		} else {
			// 未选中的group项恢复
			ViewUtil.setNormalLeft(holder.bianhao, R.mipmap.ic_elv_exp_img, context);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.elv_child_caiwu_zc, null);
			holder = new ChildViewHolder();
			holder.cat = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_ec_cat);
			holder.tjtime = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_ec_gztimes);
			holder.syqingkuang = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_ec_sythings);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// If a call throws, the stack trace is printed and the remaining setText calls are
		// skipped, so those views keep whatever a recycled row showed before.
		try {
			CaiwuZyInfo item = infos.get(groupPosition);
			holder.cat.setText(item.getCatname());
			// Appending "000" scales the text by 1000, so "1500000000" becomes "1500000000000"
			// before TimeUtil formats it with the given pattern.
			holder.tjtime.setText(TimeUtil.getTime("yyyy年MM月dd日", item.getTjtimes() + "000"));
			holder.syqingkuang.setText(item.getSyqingkuang());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// With false, the list does not deliver child clicks.
		return false;
	}

	/**
	 * The holders cache the views that were found, so later calls skip findViewById; one holder is
	 * stored in each view's tag.
	 */
	class GroupViewHolder {
		private TextView title;
		private TextView bianhao;
		private TextView dizhi;
		private TextView mianji;
	}

	class ChildViewHolder {
		private TextView cat;
		private TextView tjtime;
		private TextView syqingkuang;
	}
}
