/*
 * Supplies cells of plain labels with one highlighted selection. setSelection moves the highlight
 * and has the adapter view redraw its cells.
 */
package com.normetia.polwork.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;

import java.util.List;

/**
 * 下拉栏目表格的适配器：one label per cell; the cell at the selection gets the press background,
 * the others the normal one.
 */
public class PopupAdapter extends BaseAdapter {
	private Context context;
	private int itemLayout;
	private List<String> labels;
	private int normalBg, pressBg;
	private int selection;

	public PopupAdapter(Context context, int itemLayout, List<String> labels, int normalBg, int pressBg,
			int selection) {
		this.context = context;
		this.itemLayout = itemLayout;
		this.labels = labels;
		this.normalBg = normalBg;
		this.pressBg = pressBg;
		this.selection = selection;
	}

	public void setSelection(int position) {
		// A position outside 0..count-1, such as -1, leaves no cell highlighted.
		selection = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled views arrive with an old cell's background and colour, so both are set
			// below on every call, whether the cell is selected or not.
			convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		}
		// The item layout must hold a TextView with the id tv.
		TextView label = (TextView) convertView.findViewById(R.id.tv);
		label.setText(labels.get(position));
		boolean selected = position == selection;
		label.setBackgroundResource(selected ? pressBg : normalBg);
		label.setTextColor(context.getResources().getColor(selected ? R.color.white_bg : R.color.black_5));
		return convertView;
	}
}
