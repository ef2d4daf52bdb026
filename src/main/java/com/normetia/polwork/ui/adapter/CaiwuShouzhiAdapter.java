/*
 * Binds a list of CaiwuSZinfo records to ListView rows, one row per record, showing a name, the
 * person in charge, an amount and a month-day date. setData replaces the list and triggers a
 * redraw. getView reuses row views through a ViewHolder kept as the view tag and alternates white
 * and gray backgrounds by position.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.CaiwuSZinfo;
import com.normetia.polwork.util.TimeUtil;

import java.util.List;

public class CaiwuShouzhiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Stays null until setData is called, and getCount reads its size directly, so setData must
	 * run before the adapter is shown.
	 */
	private List<CaiwuSZinfo> infos;

	public CaiwuShouzhiAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<CaiwuSZinfo> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_caiwu_sz, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_caiwu_sz_item_name);
			holder.fzname = (TextView) convertView.findViewById(R.id.tv_caiwu_sz_item_fzname);
			holder.price = (TextView) convertView.findViewById(R.id.tv_caiwu_sz_item_price);
			holder.date = (TextView) convertView.findViewById(R.id.tv_caiwu_sz_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CaiwuSZinfo info = infos.get(position);
		holder.name.setText(info.getName());
		holder.fzname.setText("负责人：" + info.getFzname());
		// This is an exact string comparison. Only an income value of "0.00" falls back to the
		// expense value, so srprice "0.00" with zcprice "120.00" shows 120.00, while "0" would
		// still show the income.
		if (info.getSrprice().equals("0.00")) {
			holder.price.setText(info.getZcprice());
		} else {
			holder.price.setText(info.getSrprice());
		}
		// 条目背景颜色
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_white));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_gray));
		}
		// Appending "000" to the string form multiplies the stored value by 1000 before TimeUtil
		// formats it, e.g. 1600000000 becomes 1600000000000.
		holder.date.setText(TimeUtil.getTime("MM月dd日", info.getCreate_time() + "000"));
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView fzname;
		private TextView price;
		private TextView date;
	}

}
