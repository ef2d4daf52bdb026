/*
 * The home screen shows a looping image banner, a grid of nine feature entries, the weather for
 * one location and a sliding side menu. On a fresh creation it enables push and stores any push
 * message carried in the launch intent in the local message table. Each onStart it either sends
 * the user to login or recounts that user's unread messages for the title bar. initData also posts
 * a daily sign-in statistic once more than a day has passed since the stored timestamp. State is
 * shared through the SharedPreferencesUtil singleton under keys such as isLogin, isfirstlogin,
 * iswifi, version and lgtongjitime, plus its current user.
 */
package com.normetia.polwork.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normetia.polwork.Database.DatabaseHelper;
import com.normetia.polwork.R;
import com.normetia.polwork.application.PolApplication;
import com.normetia.polwork.entity.MsgInfo;
import com.normetia.polwork.entity.TianQi;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.HomeAdapter;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.SystemUtil;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.view.LoopPager.LoopViewPager;
import com.normetia.polwork.view.LoopPager.LoopViewPagerHelper;
import com.normetia.polwork.view.SlidingMenu;
import com.normetia.polwork.view.SwitchButton;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity {

    private LoopViewPager vp_img;
    private ViewGroup group;
    private GridView gv;
    private TextView tv_hallo_name, tv_weather, tv_data,  tv_menu_user_name;
    private RelativeLayout rl_menu_setting, rl_menu_yzchaxun, rl_menu_cungaikuang, rl_menu_messge, rl_newvison;
    private SlidingMenu slidingMenu;
    /**
     * Set by the first back press and never cleared, so every later back press ends the process.
     */
    private boolean isExit = false;
    private FrameLayout progress;
    private SwitchButton sb_wifi;
    private HomeAdapter gv_adapter;
    /**
     * Reset to 0 only in the logged-in branch of onStart, so the logged-out title bar shows
     * whatever value is left over, 0 at first.
     */
    private int msg_nums = 0;
    private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
    /**
     * Loaded in initView and again in onStart when logged in; saveLaunchMessage stores nothing
     * while this or its sfid is null.
     */
    private User user;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获得消息数据库
        databaseHelper = DatabaseHelper.getInstances(getContext());
        init(R.layout.activity_main);
        // A restored instance skips push setup, so the launch message is not inserted a second
        // time and push is not re-enabled.
        if (savedInstanceState == null) {// 旋转重建时推送消息已经保存过
            initUmeng();
        }
    }

    /**
     * 友盟推送的注册
     */
    private void initUmeng() {
        PushAgent mPushAgent = PushAgent.getInstance(this);//注册推送服务
        mPushAgent.enable(PolApplication.mRegisterCallback);
        saveLaunchMessage();
    }

    /**
     * 解析启动时传入的推送消息
     */
    private void saveLaunchMessage() {
        //接收到信息记录下
        MsgInfo msg = new MsgInfo();
        // Only the date, title and content keys are copied; other keys are ignored. Any non-null
        // extras still lead to an insert, even when none of these keys is present.
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            Set<String> keySet = bun.keySet();
            for (String key : keySet) {
                String value = bun.getString(key);
                switch (key) {
                    case "date":
                        msg.setDate(value);
                        break;
                    case "title":
                        msg.setTitle(value);
                        break;
                    case "content":
                        msg.setContent(value);
                        break;
                }
            }
            //保存到数据库
            if (user != null) {
                if (user.getSfid() != null) {
                    // "0" marks the message unread; onStart counts rows with this value for the
                    // badge.
                    msg.setIsread("0");
                    msg.setSfid(user.getSfid());
                    databaseHelper.insertMsg(msg);
                    Logs.v("0home msg" + msg.toString());
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // When this flag is true, the login screen opens and the title bar, name fields and badge
        // are left untouched for this start.
        boolean isFirstLogin = share.getBoolean("isfirstlogin");
        // gv_adapter is created only in gvSetData, so initData must have run before this call.
        gv_adapter.refreshData();
        if (isFirstLogin) {
            UiUtil.startUi(getActivity(), LoginActivity.class);
        } else {//首页显示刷新
            if (share.getBoolean("isLogin")) {//已经登录
                // When isLogin is set, the stored user is used directly, and its nickname fills
                // both the greeting and the side menu name.
                user = share.getCurrentUser();
                String nickname = user.getNickname();
                tv_hallo_name.setText(nickname);
                tv_menu_user_name.setText(nickname);
                msg_nums = 0;
                //查询数据库
                List<MsgInfo> infos = databaseHelper.queryMsg("sfid", user.getSfid());
                Logs.v("infos=" + infos);
                if (infos != null && infos.size() != 0) {//数据库有记录
                    Logs.i("infos=" + infos.size());
                    for (MsgInfo msgInfo : infos) {
                        // Example: three rows with isread "0", "1", "0" leave msg_nums at 2, which
                        // is shown as "2".
                        if (msgInfo.getIsread().equals("0")) {//没有读过，为未读信息
                            msg_nums++;
                        }
                    }
                }
                // The count is passed as a string, built by appending it to an empty string.
                initBar_msg_rightTv("大足村务", nickname, msg_nums + "");
            } else {//未登录
                initBar_msg_rightTv("大足村务", "未登录", msg_nums + "");
                tv_hallo_name.setText("");
                tv_menu_user_name.setText("未登录");
                // While logged out, tapping the menu name opens the login screen.
                tv_menu_user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.startUi(getActivity(), LoginActivity.class);
                    }
                });

            }
        }
    }

    @Override
    protected void initView() {
        // Read here as well, so a user is available before onStart runs.
        user = share.getCurrentUser();
        group = (ViewGroup) findViewById(R.id.viewGroup);
        vp_img = (LoopViewPager) findViewById(R.id.vp_img);
        gv = (GridView) findViewById(R.id.gv_icon);
        tv_hallo_name = (TextView) findViewById(R.id.tv_hello_name);
        tv_weather = (TextView) findViewById(R.id.tv_weather);
        tv_data = (TextView) findViewById(R.id.tv_data);
        progress = (FrameLayout) findViewById(R.id.progress);
        tv_menu_user_name = (TextView) findViewById(R.id.tv_menu_user_name);
        rl_menu_setting = (RelativeLayout) findViewById(R.id.rl_setting);
        rl_menu_yzchaxun = (RelativeLayout) findViewById(R.id.rl_yzchaxun);
        rl_menu_cungaikuang = (RelativeLayout) findViewById(R.id.rl_cungaikuang);
        rl_menu_messge = (RelativeLayout) findViewById(R.id.rl_messge);
        rl_newvison = (RelativeLayout) findViewById(R.id.rl_newvison);
        sb_wifi = (SwitchButton) findViewById(R.id.sb_wifi);
        // The switch starts from the stored iswifi value; the listener in initEvent writes every
        // change back.
        sb_wifi.setChecked(share.getBoolean("iswifi"));
        slidingMenu = (SlidingMenu) findViewById(R.id.sm_main);
    }

    @Override
    protected void initEvent() {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 8 each open one screen; any other position does nothing.
                switch (position) {
                    case 0://我的资金
                        UiUtil.startUi(HomeActivity.this, MyFundActivity.class);
                        break;
                    case 1://财务收支
                        UiUtil.startUi(HomeActivity.this, CaiwuActivity.class);
                        break;
                    case 2://惠民工程
                        UiUtil.startUi(HomeActivity.this, HuiminActivity.class);
                        break;
                    case 3://议事议点
                        UiUtil.startUi(HomeActivity.this, YsyyActivity.class);
                        break;
                    case 4://服务大众
                        UiUtil.startUi(HomeActivity.this, ForPeopleActivity.class);
                        break;
                    case 5://新闻动态
                        UiUtil.startUi(HomeActivity.this, NewsAcitivity.class);
                        break;
                    case 6://村务公开
                        UiUtil.startUi(HomeActivity.this, CunThingActivity.class);
                        break;
                    case 7://干群互动
                        UiUtil.startUi(HomeActivity.this, InteractActivity.class);
                        break;
                    case 8://监督管理
                        UiUtil.startUi(HomeActivity.this, JianDuActivity.class);
                        break;
                }
            }
        });

        //侧滑菜单点击
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_setting://设置
                        // Compares the app's own version with the version string stored under
                        // "version" in preferences.
                        DialogUtil.DefDialogOne("查看版本号", "当前版本：" + SystemUtil.getInstance().getVersion() + "\n最新版本：" + share.getString("version"), getContext(), "确    定", new DialogUtil.OnDialogClick() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                dialog.cancel();
                            }
                        });
                        break;
                    case R.id.rl_yzchaxun://印章查询
                        UiUtil.startUi(HomeActivity.this.getActivity(), MenuYzChaxunActivity.class);
                        break;
                    case R.id.rl_cungaikuang://村概况
                        UiUtil.startUi(HomeActivity.this.getActivity(), CunGaiKuangActivity.class);
                        break;
                    case R.id.rl_messge://消息
                        UiUtil.startUi(HomeActivity.this.getActivity(), MessgeActivity.class);
                        break;

                    case R.id.rl_newvison://版本更新
                        // The APK link is built from the stored version; for example, "1.2" gives
                        // .../APK/app1.2.apk. ACTION_VIEW hands it to whatever app handles the
                        // link.
                        Uri uri = Uri.parse("http://www.village-affairs.example/APK/app" + share.getString("version") + ".apk");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;
                }
            }
        };
        rl_menu_setting.setOnClickListener(clickListener);
        rl_menu_yzchaxun.setOnClickListener(clickListener);
        rl_menu_cungaikuang.setOnClickListener(clickListener);
        rl_menu_messge.setOnClickListener(clickListener);
        rl_newvison.setOnClickListener(clickListener);
        sb_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                share.putBoolean("iswifi", isChecked);
            }
        });
    }

    @Override
    protected void initData() {
        // Set to true every time initData runs.
        share.putBoolean("isupdate", true);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.sendDeviceInfo(this);
        // gvSetData must run before onStart, since it creates the adapter that onStart refreshes.
        vpSetData();
        gvSetData();
        setWeaterData();
        qdtongjiCase();
    }

    /**
     * 签到统计
     */
    private void qdtongjiCase() {

        SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
        // The timestamp is kept in seconds. A missing or zero value counts as the first entry: the
        // current time is stored and nothing is sent.
        if (share.getLong("lgtongjitime") == null || share.getLong("lgtongjitime") == 0) {
            share.putLong("lgtongjitime", TimeUtil.getCurrentLongTime() / 1000);//第一次进入，保存登陆时间
        } else {
            Long newTime = TimeUtil.getCurrentLongTime() / 1000;
            Long oldTime = share.getLong("lgtongjitime");
            Logs.i("第一个时间==" + newTime + ",第二个时间===" + oldTime);
            // 86400 is the number of seconds in a day. Example: old 1,000,000 and new 1,090,000
            // differ by 90,000, which exceeds 86,400, so a post is made.
            if ((newTime - oldTime) > 86400) {
                // This local variable shadows the field, just as the local share above does; both
                // read the same singleton.
                User user = SharedPreferencesUtil.getInstance().getCurrentUser();
                // Both a uid and the isLogin flag are needed; otherwise the stored timestamp stays
                // as it is.
                if (user.getUid() != null && SharedPreferencesUtil.getInstance().getBoolean("isLogin")) {//已经登录，提交统计
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("uid", SharedPreferencesUtil.getInstance().getCurrentUser().getUid());//用户uid
                    params.addBodyParameter("townsid", SharedPreferencesUtil.getInstance().getCurrentUser().getTownsid());
                    HttpUtil httpUtil = HttpUtil.getInstance();
                    httpUtil.Request(params, "http://www.village-affairs.example/index.php?s=/Home/Api/qdtongji", new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Logs.i(responseInfo.result);
                            // The timestamp advances only on success, so a failed post is tried
                            // again the next time initData runs.
                            share.putLong("lgtongjitime", newTime);
                            try {
                                // These two lines only log two fixed dates and do not affect the
                                // statistic.
                                Logs.i("第一个时间" + TimeUtil.getLongTime("yyyy-MM-dd", "2015-08-17"));
                                Logs.i("第二个时间" + TimeUtil.getLongTime("yyyy-MM-dd", "2015-08-18"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            Logs.i("错误的消息：" + e.getExceptionCode() + "");
                        }
                    });
                }
            }
        }

    }

    /**
     * 加载gridview数据
     */
    private void gvSetData() {
        gv_adapter = new HomeAdapter(getContext(), gv);
        gv.setAdapter(gv_adapter);
    }

    /**
     * 加载viewpage数据
     */
    private void vpSetData() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.mipmap.test1);
        list.add(R.mipmap.test2);
        list.add(R.mipmap.test3);
        list.add(R.mipmap.test4);
        // The helper receives the four banner images, the indicator group and the pager.
        LoopViewPagerHelper.setViewPager(list, group, vp_img, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The banner timer stops whenever the screen is hidden. onRestart, which runs only after
        // onStop, restarts it.
        vp_img.stopImageTimerTask();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        vp_img.startImageTimerTask();
    }

    /**
     * 天气服务
     */
    private void setWeaterData() {
        // The progress overlay is hidden again in both onSuccess and onFailure.
        progress.setVisibility(View.VISIBLE);
        HttpUtils http = new HttpUtils();
        // The response is requested as JSON and parsed in onSuccess.
        http.send(HttpRequest.HttpMethod.POST,
                "http://api.map.baidu.com/telematics/v3/weather?location=%E5%A4%A7%E8%B6%B3&output=json&ak=YOUR_BAIDU_AK",
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progress.setVisibility(View.GONE);
                        // A null result leaves the weather and date views unchanged.
                        String result = DecodeJSON.JsonWeatherHelper(responseInfo.result);
                        if (result != null) {
                            try {
                                Gson gson = new Gson();
                                TianQi tianQi = gson.fromJson(result, TianQi.class);
                                // Only the first weather_data entry is shown. An empty list or a
                                // parse error is caught and printed, and the views keep their old
                                // text.
                                tv_weather.setText(tianQi.getWeather_data().get(0).getWeather());
                                tv_data.setText(tianQi.getWeather_data().get(0).getDate());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 头部点击左边按钮，开关侧滑菜单
     *
     * @param view
     */
    @Override
    public void back(View view) {
        // The title bar's left button toggles the menu based on its current isOpen state.
        if (slidingMenu.isOpen) {
            slidingMenu.closeMenu();
        } else {
            slidingMenu.openMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only sets the flag and shows a toast. Any later press reports the kill
        // to analytics and then calls System.exit(0).
        if (isExit) {
            MobclickAgent.onKillProcess(getApplicationContext());
            System.exit(0);
        } else {
            isExit = true;
            Toast.makeText(this, "再按一次退出大足村务", Toast.LENGTH_LONG).show();
        }
    }
}
