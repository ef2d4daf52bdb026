/*
 * Subclasses supply a row layout id and implement convert. getView gets a new or recycled
 * ViewHolder for that layout, hands it to convert together with the item and position, and returns
 * the holder's row. setData swaps the list and triggers a redraw.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用 itemLayoutResId 布局，子类在 convert 中填充数据
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	private List<T> datas;
	private int itemLayoutResId;

	public MyBaseAdapter(Context context, List<T> datas, int itemLayoutResId) {
		this.context = context;
		this.datas = datas;
		this.itemLayoutResId = itemLayoutResId;
	}

	public void setData(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows, so getView never reaches getItem in that case, even
		// though getItem has no null check.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutResId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item, int position);
}
