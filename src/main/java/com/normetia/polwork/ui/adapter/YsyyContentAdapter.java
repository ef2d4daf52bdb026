/*
 * Shows one record's four meeting stages as an expandable list, one group per stage. The
 * constructor splits each stage's comma-joined string from the YsyyMzjc into a field array and
 * stores it under a fixed key; the key order in list gives each group its position. getGroupView
 * titles a group by that position and swaps its right-hand icon by expanded state. getChildView
 * fills the single child of each group with eleven fields of the same array, and both kinds of
 * view are recycled through holders kept in each view's tag.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.YsyyMzjc;
import com.normetia.polwork.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YsyyContentAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Group keys in display order; position n here must match case n in getGroupView and a key in
	 * content.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Maps each key to that stage's split fields; it is filled once in the constructor and only
	 * read afterwards.
	 */
	private HashMap<String, String[]> content = new HashMap<String, String[]>();

	public YsyyContentAdapter(Context context, YsyyMzjc mzjc) {
		list.add("zhibu");
		list.add("liangwei");
		list.add("dangyuan");
		list.add("cunmin");
		// The limit -1 keeps trailing empty fields, so "a,b,,," yields five fields. A null value
		// from a getter throws here.
		content.put("zhibu", mzjc.getZhibu().split(",", -1));
		content.put("liangwei", mzjc.getLiangwei().split(",", -1));
		content.put("dangyuan", mzjc.getDangyuan().split(",", -1));
		content.put("cunmin", mzjc.getCunmin().split(",", -1));

		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return list.size();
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
		// childPosition is ignored: each group has one child, and it is the whole field array of
		// that group's key.
		return content.get(list.get(groupPosition));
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
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.elv_group_ysyy_tv,
					null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_elv_group_title);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Titles follow the order of list, so positions 0 to 3 are all that getGroupCount allows.
		switch (groupPosition) {
		case 0:
			holder.title.setText("支部（村居委）提议情况");
			break;
		case 1:
			holder.title.setText("两委会商议情况");
			break;
		case 2:
			holder.title.setText("党员议事大会审批情况");
			break;
		case 3:
			holder.title.setText("村（居）民会议或村（居）民代表大会决议情况");
			break;
		}
		// The icon is set on every call, not only on inflate, since a recycled header may last
		// have been drawn for the other state.
		if (isExpanded) {
			ViewUtil.setPressRight(holder.title, R.mipmap.ic_elv_con_img,
					context);
		} else {
			ViewUtil.setPressRight(holder.title, R.mipmap.ic_elv_exp_img,
					context);
		}

		return convertView;
	}

	/**
	 * Caches the title lookup and is stored as the header view's tag.
	 */
	class GroupViewHolder {
		private TextView title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The holder is built only when a view is inflated, so the eleven lookups run once per
		// view, not once per bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.elv_child_meeting,
					null);
			convertView.setTag(new ChildViewHolder(convertView));
		}
		ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
		String[] contents = this.content.get(list.get(groupPosition));
		// all eleven fields are read below
		if (contents != null && contents.length >= 11) {
			holder.tv_zcr.setText("主持人：" + contents[0]);
			holder.tv_xmr.setText("项目人：" + contents[1]);
			holder.tv_time.setText("时    间：" + contents[2]);
			holder.tv_loc.setText("地    点：" + contents[3]);
			holder.tv_yd.setText(contents[4]);
			holder.tv_sd.setText(contents[5]);
			holder.tv_title.setText(contents[6]);
			// The three vote counts carry their label on a second line, so a field of 5 shows as 5
			// above the label.
			holder.tv_zc.setText(contents[7] + "\n赞成");
			holder.tv_fd.setText(contents[8] + "\n反对");
			holder.tv_qq.setText(contents[9] + "\n弃权");
			holder.tv_result.setText(contents[10]);
		}
		return convertView;
	}

	class ChildViewHolder {
		private TextView tv_zcr;
		private TextView tv_xmr;
		private TextView tv_time;
		private TextView tv_loc;
		private TextView tv_yd;
		private TextView tv_sd;
		private TextView tv_title;
		private TextView tv_zc;
		private TextView tv_fd;
		private TextView tv_qq;
		private TextView tv_result;

		public ChildViewHolder(View v) {
			tv_zcr = (TextView) v.findViewById(R.id.tv_ysyy_content_0_zcr);
			tv_xmr = (TextView) v.findViewById(R.id.tv_ysyy_content_0_xmr);
			tv_time = (TextView) v.findViewById(R.id.tv_ysyy_content_0_time);
			tv_loc = (TextView) v.findViewById(R.id.tv_ysyy_content_0_loc);
			tv_yd = (TextView) v.findViewById(R.id.tv_ysyy_content_0_yd);
			tv_sd = (TextView) v.findViewById(R.id.tv_ysyy_content_0_sd);
			tv_title = (TextView) v.findViewById(R.id.tv_ysyy_content_0_title);
			tv_zc = (TextView) v.findViewById(R.id.tv_ysyy_content_0_zc);
			tv_fd = (TextView) v.findViewById(R.id.tv_ysyy_content_0_fd);
			tv_qq = (TextView) v.findViewById(R.id.tv_ysyy_content_0_qq);
			tv_result = (TextView) v
					.findViewById(R.id.tv_ysyy_content_0_result);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
