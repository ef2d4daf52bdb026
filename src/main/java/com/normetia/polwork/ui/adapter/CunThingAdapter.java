/*
 * Lists Content records as rows with a two-line date, a title, a zijigou subtitle, an amount
 * prefixed with ￥, and a status view that opens MyFundbencunActivity for that record. Data arrives
 * through the two-argument constructor or through setData. getView fills rows through a ViewHolder
 * kept in the view tag and alternates white and gray backgrounds.
 */
package com.normetia.polwork.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.Content;
import com.normetia.polwork.ui.activity.MyFundbencunActivity;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.UiUtil;

import java.util.List;

/**
 * 查看村务直属资金使用
 */
public class CunThingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Null after the one-argument constructor until setData runs; getCount reads it directly.
	 */
	private List<Content> contents;
	/**
	 * Chooses the row layout in getView. Only 0 has a branch, and setData resets it to 0.
	 */
	private int type = 0;

	public CunThingAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public CunThingAdapter(Activity activity, List<Content> contents) {
		super();
		this.activity = activity;
		this.contents = contents;
		inflater = LayoutInflater.from(activity);
		notifyDataSetChanged();
	}

	public void setData(List<Content> contents) {
		this.contents = contents;
		type = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (type == 0) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_mf, null);
				holder.times = (TextView) convertView.findViewById(R.id.tv_mf_date);
				holder.title = (TextView) convertView.findViewById(R.id.tv_mf_title);
				holder.stitle = (TextView) convertView.findViewById(R.id.tv_mf_stitle);
				holder.cunzijin = (TextView) convertView.findViewById(R.id.tv_mf_price);
				holder.status = (TextView) convertView.findViewById(R.id.tv_mf_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listener below can capture this row's record.
			final Content content = contents.get(position);
			// A null entry leaves the recycled row's texts and listener as they were.
			if (content != null) {
				try {
					// The pattern puts the year on its own line above the month and day, and the
					// "000" suffix multiplies the stored value by 1000.
					holder.times.setText(TimeUtil.getTime("yyyy年\nMM月dd日", content.getCreate_time() + "000"));
					holder.title.setText(content.getTitle());
					holder.stitle.setText(content.getZijigou());
					holder.cunzijin.setText("￥" + content.getCunzijin());
					// A new listener is attached on every bind, so a recycled row opens the record
					// it now shows, passing that record's id under the key "zjmgid".
					holder.status.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("zjmgid", content.getId());
							UiUtil.startUi(activity, MyFundbencunActivity.class, intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (position % 2 == 0) {
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.bg_item_white));
		} else {
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.bg_item_gray));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView times;
		private TextView title;
		private TextView stitle;
		private TextView cunzijin;
		private TextView status;
	}
}
