/*
 * Binds News items to rows showing an image, a title, a category and a date, recycling row views
 * through a ViewHolder tag. Images are loaded through ImageLoadUtils, which gets the ListView and
 * the row's progress bar; items without an image show a default picture. The category shows the
 * fixed mClass label when one was given, and otherwise each item's tname. Backgrounds alternate
 * gray and white, with a special top drawable on the first row.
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
import com.normetia.polwork.entity.News;
import com.normetia.polwork.util.ImageLoadUtils;
import com.normetia.polwork.util.TimeUtil;

import java.util.List;

/**
 * 新闻列表Adapter
 */

public class NewAdapterUseXUtils extends BaseAdapter {
    private List<News> mData;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Used only as an argument to ImageLoadUtils.getListImg.
     */
    private ListView listView;
    /**
     * When null, each row shows its own item's tname; when set, every row shows this same label.
     */
    private String mClass;

    public NewAdapterUseXUtils(Context context, List<News> data, ListView listView, String mClass) {
        this.mData = data;
        this.context = context;
        this.mClass = mClass;
        this.listView = listView;
        mInflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    public void setData(List<News> data) {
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
        // Ids are the positions themselves, so the same item gets a different id if setData moves
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entry is used without a null check, so every list element must be non-null.
        News news = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_news_lv, null);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_news_item);
            holder.name = (TextView) convertView.findViewById(R.id.tv_news_lv_item_name);
            holder.mClass = (TextView) convertView.findViewById(R.id.tv_news_lv_item_class);
            holder.date = (TextView) convertView.findViewById(R.id.tv_news_lv_item_date);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_net_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String img = news.getImg();
        // Only null selects the default image; an empty string still goes to the loader.
        if (img != null) {
            ImageLoadUtils.getListImg(context, img, holder.img, listView,holder.pb);
        } else {
            holder.img.setImageResource(R.mipmap.default_img);
        }
        holder.name.setText(news.getTitle());
        if (mClass == null) {
            holder.mClass.setText(news.getTname());
        } else {
            holder.mClass.setText(mClass);
        }
        // create_time gets "000" appended before formatting as year-month-day, scaling it by 1000.
        holder.date.setText(TimeUtil.getTime("yyyy-MM-dd", news.getCreate_time() + "000"));
        // Even rows are gray and odd rows white. At position 0 the top drawable replaces the gray
        // just set.
        if (position % 2 == 0) {//灰色
            convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_gray));
            if (position == 0)
                convertView.setBackgroundResource(R.drawable.abc_bg_lv_top_gray);
        } else {//白色
            convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_item_white));
        }
        return convertView;
    }

    public class ViewHolder {
        private ImageView img;
        private TextView name;
        private TextView mClass;
        private TextView date;
        private ProgressBar pb;
    }
}
