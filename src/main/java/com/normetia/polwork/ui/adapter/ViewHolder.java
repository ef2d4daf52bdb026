/*
 * get builds a holder only when the list has no view to recycle; otherwise it relies on the tag.
 * Every row passed back must therefore come from a holder of the same layout, or the cast or later
 * lookups fail.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for MyBaseAdapter: keeps the row view in its tag and caches the views looked up by id.
 */
public class ViewHolder {
	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	/**
	 * An id that is not found in the row caches null, so it is searched again on every call.
	 */
	private View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	/**
	 * The id must name a TextView or a subclass of it, or the cast throws.
	 */
	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setBackgroundColor(int color) {
		convertView.setBackgroundColor(color);
	}
}
