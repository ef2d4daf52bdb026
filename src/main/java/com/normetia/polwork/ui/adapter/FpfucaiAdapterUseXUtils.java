/*
 * Shows Content records as rows with an image, a title and a year-month-day date. Remote images
 * load through ImageLoadUtils, which receives the owning ListView and a per-row progress bar. Rows
 * reuse their views through a ViewHolder in the view tag, and the list comes from the constructor
 * or from setData.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.Content;
import com.normetia.polwork.util.ImageLoadUtils;
import com.normetia.polwork.util.TimeUtil;

import java.util.List;

public class FpfucaiAdapterUseXUtils extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Content> mData;
	private Context context;
	/**
	 * Passed to ImageLoadUtils with each image request, together with the row's progress bar.
	 */
	private ListView listView;

	public FpfucaiAdapterUseXUtils(Context context, List<Content> data, ListView listView) {
		super();
		mData = data;
		this.context = context;
		this.listView = listView;
		mInflater = LayoutInflater.from(context);
		notifyDataSetChanged();
	}

	public void setData(List<Content> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the other adapters here, the id is the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		Content content = mData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_fp_fucai, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_fp_fucai_item);
			holder.name = (TextView) convertView.findViewById(R.id.tv_fp_fucai_item_name);
			holder.date = (TextView) convertView.findViewById(R.id.tv_fp_fucai_item_date);
			holder.bar = (ProgressBar) convertView.findViewById(R.id.pb_net_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imgurl = content.getImg();
		// A null URL sets the default image directly, so a recycled row does not keep an earlier
		// record's picture.
		if (imgurl != null) {
			ImageLoadUtils.getListImg(context, imgurl, holder.img, listView, holder.bar);
			// The URL is stored as the image view's tag after ImageLoadUtils has been called for
			// it.
			holder.img.setTag(imgurl);
		} else {
			holder.img.setImageResource(R.mipmap.default_img);
		}
		holder.name.setText(content.getTitle());
		holder.date.setText(TimeUtil.getTime("yyyy-MM-dd", content.getCreate_time() + "000"));

		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_gray));
			// The first row replaces the gray color with the top drawable, because
			// setBackgroundResource overrides the color set just above.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.abc_bg_lv_top_gray);
			}
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_white));
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView img;
		private TextView name;
		private TextView date;
		private ProgressBar bar;
	}

}
