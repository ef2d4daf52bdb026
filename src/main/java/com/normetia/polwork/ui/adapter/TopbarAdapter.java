/*
 * Shows FragParameter labels as tab-like items and highlights the one at the selected index.
 * setSelector changes the index and redraws, and getView rebuilds each item so that only the
 * selected position gets the pressed-style background. index starts at 0, so the first item is
 * highlighted until another is chosen.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.FragParameter;

import java.util.List;

/**
 * Use:顶部栏标签适配器
 *
 */
public class TopbarAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private List<FragParameter> parameters;
    /**
     * Selected position. A value outside 0 to count-1 leaves no item highlighted.
     */
    private int index=0;
    //Construction without data
    public TopbarAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    //Construction with data
    public TopbarAdapter(List<FragParameter> parameters, Context context) {
        this.parameters = parameters;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }
    public void setData(List<FragParameter> parameters) {
        this.parameters = parameters;
        notifyDataSetChanged();
    }
    /**
     * Redraws all items so the old highlight is cleared and the new one drawn.
     */
    public void setSelector(int selector) {
        this.index=selector;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return parameters.size();
    }
    @Override
    public Object getItem(int position) {
        return parameters.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //每次用新的布局显示顶部栏标题，选中项使用高亮背景
        View view = inflater.inflate(R.layout.item_topbar, null);
        TextView tvTopBar=(TextView)view.findViewById(R.id.tv_topbar);
        // The label is each parameter's getArg1 value; other fields are not shown.
        tvTopBar.setText(parameters.get(position).getArg1());
        if (position==index){
            tvTopBar.setBackgroundResource(R.drawable.shape_tv_yuanjiao_topbar_p);
        }else{
            tvTopBar.setBackgroundResource(R.drawable.shape_tv_yuanjiao_topbar);
        }
        return view;
    }

}
