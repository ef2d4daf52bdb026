/*
 * Shows CaiwuZcInfo records in an ExpandableListView where every group has exactly one child, and
 * both stand for the same record. The group row carries the title, bianhao, nums and jingzhi
 * fields, with a left icon that changes when the group is expanded. The child row shows the
 * record's detail fields, including catname, the unit and a year-month-day date. setData replaces
 * the list and triggers a redraw, and both row kinds reuse views through holders stored in the
 * view tag.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.CaiwuZcInfo;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CaiwuZcAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Starts empty so getGroupCount returns 0 before setData is called.
	 */
	private List<CaiwuZcInfo> infos = new ArrayList<>();

	public CaiwuZcAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<CaiwuZcInfo> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return infos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group expands to a single detail row, whatever the record holds.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return infos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the group's own record; the detail row reads different fields of it.
		return infos.get(groupPosition);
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
			holder.nums = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_nums);
			holder.jingzhi = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_jingzhi);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		CaiwuZcInfo item = infos.get(groupPosition);
		holder.title.setText(item.getTitle());
		holder.bianhao.setText(item.getBianhao());
		holder.nums.setText(item.getNums());
		holder.jingzhi.setText(item.getJingzhi());

		// Swaps the left drawable on the bianhao text between two icons, so the row shows whether
		// its detail is open.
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
			holder.danwei = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_ec_danwei);
			holder.gztime = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_ec_gztimes);
			holder.qudefs = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_ec_qudefs);
			holder.sything = (TextView) convertView.findViewById(R.id.tv_elv_caiwu_zc_ec_sythings);
			convertView.setTag(holder);

		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Binding runs inside a try, so an exception from any getter or from TimeUtil is logged
		// and the row view is still returned.
		try {
			CaiwuZcInfo item = infos.get(groupPosition);
			holder.cat.setText(item.getCatname());
			holder.danwei.setText(item.getJldanwei());
			// As elsewhere, appending "000" multiplies the stored gztime value by 1000 before it
			// is formatted as a full year-month-day date.
			holder.gztime.setText(TimeUtil.getTime("yyyy年MM月dd日", item.getGztime() + "000"));
			holder.qudefs.setText(item.getQudefs());
			holder.sything.setText(item.getSythings());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Detail rows are display-only.
		return false;
	}

	class GroupViewHolder {
		private TextView title;
		private TextView bianhao;
		private TextView nums;
		private TextView jingzhi;
	}

	class ChildViewHolder {
		private TextView cat;
		private TextView danwei;
		private TextView gztime;
		private TextView qudefs;
		private TextView sything;
	}
}
