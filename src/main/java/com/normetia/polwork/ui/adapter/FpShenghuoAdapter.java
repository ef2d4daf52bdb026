/*
 * Fills each MyBaseAdapter row with the category name, a year-month-day date and the title of an
 * FpShenghuo record, alternating orange and green backgrounds.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.FpShenghuo;
import com.normetia.polwork.util.TimeUtil;

import java.util.List;

/**
 * 惠民帮困-生活补助
 */
public class FpShenghuoAdapter extends MyBaseAdapter<FpShenghuo> {

	public FpShenghuoAdapter(Context context, List<FpShenghuo> datas, int itemLayoutResId) {
		super(context, datas, itemLayoutResId);
	}

	@Override
	public void convert(ViewHolder viewHolder, FpShenghuo item, int position) {
		viewHolder.setText(R.id.tv_huimin_item_bname, item.getCatname());
		// The "000" suffix multiplies the stored creation value by 1000 before formatting.
		viewHolder.setText(R.id.tv_huimin_item_date, TimeUtil.getTime("yyyy年MM月dd日", item.getCreate_time() + "000"));
		viewHolder.setText(R.id.tv_huimin_title, item.getTitle());
		// Even positions get orange and odd positions green, so adjacent rows always differ.
		if (position % 2 == 0) {
			viewHolder.setBackgroundColor(context.getResources().getColor(R.color.bg_item_org));
		} else {
			viewHolder.setBackgroundColor(context.getResources().getColor(R.color.bg_item_green));
		}
	}

}
