/*
 * Serves a fixed array of eight titles to a list. Each row reuses or inflates item_jianducat and
 * only its text changes; getItem returns the title, and the id is the position.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;

/**
 * 便民服务菜单。The row order is the order of the click switch in ForPeopleActivity.
 */
public class ForPeopleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Positions run from 0 to 7 in this order, so inserting or moving an entry shifts every later
	 * position.
	 */
	private String[] titles = { "问卷调查", "招工信息", "我要求职", "爱心福彩", "违章查询", "天气预报", "农技知识", "生活常识" };

	public ForPeopleAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false gives the row the parent's layout params without attaching
			// it; the list adds the row itself.
			convertView = inflater.inflate(R.layout.item_jianducat, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_jianducat);
		title.setText(titles[position]);
		return convertView;
	}
}
