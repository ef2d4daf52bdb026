/*
 * Binds Content records into MyBaseAdapter rows showing the tname and bname joined together, a
 * year-month-day date and the title, with alternating orange and green backgrounds.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.Content;
import com.normetia.polwork.util.TimeUtil;

import java.util.List;

/**
 * 就业找工
 */
public class FpZhaoGongAdapter extends MyBaseAdapter<Content> {

	public FpZhaoGongAdapter(Context context, List<Content> datas, int itemLayoutResId) {
		super(context, datas, itemLayoutResId);
	}

	@Override
	public void setData(List<Content> datas) {
		super.setData(datas);
	}

	@Override
	public void convert(ViewHolder viewHolder, Content item, int position) {
		// Four spaces separate the two names, e.g. "A" and "B" give "A    B".
		viewHolder.setText(R.id.tv_huimin_item_bname, item.getTname() + "    " + item.getBname());
		viewHolder.setText(R.id.tv_huimin_item_date, TimeUtil.getTime("yyyy年MM月dd日", item.getCreate_time() + "000"));
		viewHolder.setText(R.id.tv_huimin_title, item.getTitle());
		if (position % 2 == 0) {
			viewHolder.setBackgroundColor(context.getResources().getColor(R.color.bg_item_org));
		} else {
			viewHolder.setBackgroundColor(context.getResources().getColor(R.color.bg_item_green));
		}
	}

}
