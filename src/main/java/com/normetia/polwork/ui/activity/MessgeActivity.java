/*
 * Lists the current user's stored messages from the local database and opens one in
 * MessgeContentActivity when it is tapped. onCreate gets the database helper and the user from
 * shared preferences. initData queries messages by the user's sfid, and the inner adapter draws
 * each row with a read marker. A tap marks the message read, writes it back, refreshes the list
 * and passes its date, title and content to the detail screen.
 */
package com.normetia.polwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.Database.DatabaseHelper;
import com.normetia.polwork.R;
import com.normetia.polwork.application.PolApplication;
import com.normetia.polwork.entity.MsgInfo;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.util.ViewUtil;
import com.umeng.message.PushAgent;

import java.util.List;

public class MessgeActivity extends BaseActivity {
    private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
    private DatabaseHelper databaseHelper;
    private User user;
    private ListView lv;
    /**
     * Rows from the last query; click positions index into this list, which is the same list the
     * adapter holds.
     */
    private List<MsgInfo> infos;
    private MsgInfo info;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper = DatabaseHelper.getInstances(getContext());
        user = share.getCurrentUser();
        init(R.layout.activity_msg);
    }

    /**
     * Enables Umeng push through PushAgent, registering with the callback kept in
     * PolApplication.mRegisterCallback.
     */
    private void initUmeng() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable(PolApplication.mRegisterCallback);
    }

    @Override
    protected void initView() {
        initBar_Back("消息通知");
        ((FrameLayout) findViewById(R.id.progress)).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.empty);
        lv = (ListView) findViewById(R.id.lv_msg);
        // With the empty view attached, the ListView shows the empty TextView while it has no
        // adapter or no rows, which is the state initData leaves when the query finds nothing.
        lv.setEmptyView(tv);
    }

    @Override
    protected void initEvent() {

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only when initData set an adapter over this same list, so the
                // position is in range here.
                info = infos.get(position);
                info.setIsread("1");
                // The read flag is set on the entity first, then updataMsg gets it together with
                // the "content" column and this message's content.
                databaseHelper.updataMsg(info, "content", info.getContent());
                // Redraws the rows so the tapped one picks up the read icon.
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("date", info.getDate());
                intent.putExtra("title", info.getTitle());
                intent.putExtra("content", info.getContent());
                // The detail screen gets only these three extras, and its back button reopens this
                // list.
                UiUtil.startUi_finish(getActivity(), MessgeContentActivity.class, intent);

            }
        });
    }

    @Override
    protected void initData() {

        // A null or empty result leaves lv without an adapter, so adapter stays null and no row
        // can be clicked.
        infos = databaseHelper.queryMsg("sfid", user.getSfid());
        if (infos != null && infos.size() != 0) {
            adapter = new MyAdapter(infos);
            lv.setAdapter(adapter);
        }

    }

    class MyAdapter extends BaseAdapter {
        List<MsgInfo> infos;

        public MyAdapter(List<MsgInfo> infos) {
            this.infos = infos;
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
            // Every row reports id 0, so rows cannot be told apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            ViewHolder holder;

            // Views are recycled: a row is inflated only when convertView is null, and its
            // ViewHolder is kept as the tag so later calls skip the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(MessgeActivity.this.getContext(), R.layout.item_msg, null);
                convertView.setTag(new ViewHolder(convertView));
            }

            holder = (ViewHolder) convertView.getTag();
            try {
                MsgInfo info = infos.get(position);
                Logs.v("info===" + info.toString());
                holder.date.setText(info.getDate());
                holder.title.setText(info.getTitle());
                holder.conent.setText(info.getContent());
                // Only isread equal to "1" shows the read icon left of the title; any other value
                // clears the drawables, which matters because a recycled view may still carry the
                // icon from an earlier row.
                if (info.getIsread().equals("1")) {
                    ViewUtil.setNormalLeft(holder.title, R.mipmap.ic_msg_read_y, getContext());
                } else {
                    holder.title.setCompoundDrawables(null, null, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        class ViewHolder {
            TextView date;
            TextView title;
            TextView conent;

            public ViewHolder(View v) {
                this.date = (TextView) v.findViewById(R.id.tv_msg_item_date);
                this.title = (TextView) v.findViewById(R.id.tv_msg_item_title);
                this.conent = (TextView) v.findViewById(R.id.tv_msg_item_content);
            }
        }

    }
}
