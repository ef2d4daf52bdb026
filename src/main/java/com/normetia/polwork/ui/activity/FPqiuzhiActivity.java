/*
 * Shows the signed-in user's job-seeking post and lets them edit it and send it back to the
 * server. On every onStart, getData posts the user's uid and townsid, parses the reply into a
 * Qiuzhi and fills nine TextViews. Tapping a row opens a text-entry or pick-list dialog from
 * DialogUtil, and the answer is written straight into that row's TextView. The TextViews are the
 * form's only state: SaveData reads them back, turns the sex and validity period into codes, and
 * posts them. Both requests show the progress overlay and request again after a failure callback
 * or a "timeout" result.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.Qiuzhi;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户发布-求职信息
 */
public class FPqiuzhiActivity extends BaseActivity {

    /**
     * Tap targets; each row opens the dialog that fills the TextView with the same suffix.
     */
    private LinearLayout ll_name;
    private LinearLayout ll_sex;
    private LinearLayout ll_age;
    private LinearLayout ll_phone;
    private LinearLayout ll_edu;
    private LinearLayout ll_exp;
    private LinearLayout ll_qwzy;
    private LinearLayout ll_qwxz;
    private LinearLayout ll_yxqx;

    /**
     * These views hold the form data: getData writes them and SaveData reads them back, so their
     * displayed text is what the server receives.
     */
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_phone;
    private TextView tv_edu;
    private TextView tv_exp;
    private TextView tv_qwzy;
    private TextView tv_qwxz;
    private TextView tv_yxqx;
    private Button btn_save;

    /**
     * Loading overlay. Each request shows it, a successful reply hides it, and a failed request
     * passes it to HttpUtil.OnFailureCase.
     */
    private FrameLayout progress;
    private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

    /**
     * Loaded once in onCreate; getData and SaveData read uid and townsid from it, so it must be
     * non-null before onStart runs.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_qiuzhi);
        // Must come before onStart, which calls getData and reads fields of user.
        user = share.getCurrentUser();
        // Order matters: initEvent attaches listeners to the views initView looks up, so reversing
        // the calls would leave those fields null.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        initBar_Back("我要求职");
        progress = (FrameLayout) findViewById(R.id.progress);
        ll_name = (LinearLayout) findViewById(R.id.ll_fpqiuzhi_name);
        ll_sex = (LinearLayout) findViewById(R.id.ll_fpqiuzhi_sex);
        ll_age = (LinearLayout) findViewById(R.id.ll_fpqiuzhi_age);
        ll_phone = (LinearLayout) findViewById(R.id.ll_fpqiuzhi_phone);
        ll_edu = (LinearLayout) findViewById(R.id.ll_fpqiuzhi_edu);
        ll_exp = (LinearLayout) findViewById(R.id.ll_fpqiuzhi_exp);
        ll_qwzy = (LinearLayout) findViewById(R.id.ll_fpqiuzhi_qwzy);
        ll_qwxz = (LinearLayout) findViewById(R.id.ll_fpqiuzhi_qwxz);
        ll_yxqx = (LinearLayout) findViewById(R.id.ll_fpqiuzhi_yxqx);
        tv_name = (TextView) findViewById(R.id.tv_fpqiuzhi_name);
        tv_sex = (TextView) findViewById(R.id.tv_fpqiuzhi_sex);
        tv_age = (TextView) findViewById(R.id.tv_fpqiuzhi_age);
        tv_phone = (TextView) findViewById(R.id.tv_fpqiuzhi_phone);
        tv_edu = (TextView) findViewById(R.id.tv_fpqiuzhi_edu);
        tv_exp = (TextView) findViewById(R.id.tv_fpqiuzhi_exp);
        tv_qwzy = (TextView) findViewById(R.id.tv_fpqiuzhi_qwzy);
        tv_qwxz = (TextView) findViewById(R.id.tv_fpqiuzhi_qwxz);
        tv_yxqx = (TextView) findViewById(R.id.tv_fpqiuzhi_yxqx);
        btn_save = (Button) findViewById(R.id.btn_fpqiuzhi);
    }

    @Override
    protected void initEvent() {
        // One shared listener switches on the clicked view's id, so a new row needs both a case
        // here and a setOnClickListener call below.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_fpqiuzhi_name:
                        // A null or empty entry leaves the shown name unchanged.
                        DialogUtil.DialogEtTwo("姓名", "请输入你的真实姓名",
                                getContext(), new DialogUtil.OnEtStringDel() {
                                    @Override
                                    public void EtStringDel(String text) {
                                        if (text != null && !text.equals("")) {
                                            tv_name.setText(text);
                                        }

                                    }
                                }, false);
                        break;
                    case R.id.ll_fpqiuzhi_sex:
                        // Two fixed choices; SaveData later sends "男" as "1" and anything else as
                        // "2".
                        DialogUtil.DialogList(getContext(), "性别", "男", "女", new DialogUtil.OnDialogItemLisition() {
                            @Override
                            public void ItemClick(String str) {
                                tv_sex.setText(str);

                            }
                        });
                        break;
                    // There is no empty check here, so an empty entry shows "岁" alone; the
                    // suffixed text is what SaveData sends as nianling.
                    case R.id.ll_fpqiuzhi_age:
                        DialogUtil.DialogEtTwo("年龄", "请输入你的年龄",
                                getContext(), new DialogUtil.OnEtStringDel() {
                                    @Override
                                    public void EtStringDel(String text) {
                                        tv_age.setText(text + "岁");

                                    }
                                }, true);
                        break;
                    case R.id.ll_fpqiuzhi_phone:
                        // There is no empty check, so an empty entry clears the shown phone
                        // number.
                        DialogUtil.DialogEtTwo("手机号码", "请输入你的手机号码",
                                getContext(), new DialogUtil.OnEtStringDel() {
                                    @Override
                                    public void EtStringDel(String text) {
                                        tv_phone.setText(text);

                                    }
                                }, true);
                        break;
                    case R.id.ll_fpqiuzhi_edu:
                        // The chosen label itself, not its position in the list, is shown and
                        // later sent as xueli.
                        List<String> items = new ArrayList<>();
                        items.add("职业/技能培训");
                        items.add("初中");
                        items.add("高中");
                        items.add("中技/中专");
                        items.add("大专");
                        items.add("本科");
                        items.add("硕士");
                        items.add("博士");
                        DialogUtil.DialogList(getContext(), "学历", items, new DialogUtil.OnDialogItemLisition() {
                            @Override
                            public void ItemClick(String str) {
                                tv_edu.setText(str);

                            }
                        });
                        break;
                    case R.id.ll_fpqiuzhi_exp:
                        DialogUtil.DialogEtTwo("工作经验", "请简要概述你的工作经验",
                                getContext(), new DialogUtil.OnEtStringDel() {
                                    @Override
                                    public void EtStringDel(String text) {
                                        if (text != null && !text.equals("")) {
                                            tv_exp.setText(text);
                                        }

                                    }
                                }, false);
                        break;
                    case R.id.ll_fpqiuzhi_qwzy:
                        DialogUtil.DialogEtTwo("期望职业", "请输入你所期望的职业",
                                getContext(), new DialogUtil.OnEtStringDel() {
                                    @Override
                                    public void EtStringDel(String text) {
                                        if (text != null && !text.equals("")) {
                                            tv_qwzy.setText(text);
                                        }

                                    }
                                }, false);
                        break;
                    case R.id.ll_fpqiuzhi_qwxz:
                        // The "元" suffix is added for display and stays in the text SaveData
                        // sends, so entering 3000 shows and sends "3000元".
                        DialogUtil.DialogEtTwo("期望薪资", "请输入你所期望的薪资水平",
                                getContext(), new DialogUtil.OnEtStringDel() {
                                    @Override
                                    public void EtStringDel(String text) {
                                        if (text != null && !text.equals("")) {
                                            tv_qwxz.setText(text + "元");
                                        }

                                    }
                                }, false);
                        break;
                    case R.id.ll_fpqiuzhi_yxqx:
                        // Only each label's first character is used when saving, so "3个月" is sent
                        // as 3 and "1年" as 12.
                        List<String> periods = new ArrayList<>();
                        periods.add("3个月");
                        periods.add("6个月");
                        periods.add("9个月");
                        periods.add("1年");
                        DialogUtil.DialogList(getContext(), "有限期限", periods, new DialogUtil.OnDialogItemLisition() {
                            @Override
                            public void ItemClick(String str) {
                                tv_yxqx.setText(str);

                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        };
        ll_name.setOnClickListener(listener);
        ll_sex.setOnClickListener(listener);
        ll_age.setOnClickListener(listener);
        ll_phone.setOnClickListener(listener);
        ll_edu.setOnClickListener(listener);
        ll_exp.setOnClickListener(listener);
        ll_qwzy.setOnClickListener(listener);
        ll_qwxz.setOnClickListener(listener);
        ll_yxqx.setOnClickListener(listener);
        // Save gets its own listener because it submits the form instead of opening a dialog.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveData();
            }
        });
    }

    /**
     * Left empty because loading happens in onStart, which refreshes the form each time the screen
     * becomes visible again.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads the server values over any
        // unsaved edits.
        getData();
    }

    private void getData() {
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // The post to load is identified only by the user id and town id.
        params.addBodyParameter("uid", user.getUid());
        params.addBodyParameter("townsid", user.getTownsid());
        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.town-portal.example/index.php?s=/Home/Api/qiuzhiview", new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String s) {
                // Registers a retry that calls getData again; OnFailureCase receives the overlay,
                // and HttpUtil decides when the retry runs.
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                    @Override
                    public void onFaileCase() {
                        getData();
                    }
                });
                httpUtil.OnFailureCase(e, getActivity(), progress);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logs.v(responseInfo.result);
                try {
                    progress.setVisibility(View.GONE);
                    // A null result is treated as an error, and the text JsonErrorHelper extracts
                    // goes to Logs.ts. "timeout" triggers a new request, and any other value is
                    // parsed as the Qiuzhi JSON.
                    String str = DecodeJSON.JsonHelper(responseInfo.result, getContext());
                    if (str == null) {
                        Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                    } else {
                        if (str.equals("timeout")) {
                            // Requests again at once; nothing counts retries, so each further
                            // "timeout" reply starts another request.
                            getData();
                        } else {
                            Gson gson = new Gson();
							Qiuzhi qiuzhi = gson.fromJson(str, Qiuzhi.class);
                            tv_name.setText(qiuzhi.getUname());
                            // Server code "1" shows as 男 and any other value as 女, matching the
                            // codes SaveData sends.
                            tv_sex.setText(qiuzhi.getSex().equals("1") ? "男" : "女");
                            tv_age.setText(qiuzhi.getNianling());
                            tv_phone.setText(qiuzhi.getMobile());
                            tv_edu.setText(qiuzhi.getXueli());
                            tv_exp.setText(qiuzhi.getGzjy());
                            tv_qwzy.setText(qiuzhi.getTitle());
                            tv_qwxz.setText(qiuzhi.getXinshui());
                            // The period arrives as a number of months, so 6 shows as "6个月" and 12
                            // as "12个月". A null period leaves the field blank.
                            tv_yxqx.setText(qiuzhi.getYxqtime() == null ? "" : qiuzhi.getYxqtime() + "个月");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The form is rebuilt from what the TextViews show, including the 岁 and 元 suffixes, and posted
     * along with the user's uid and townsid.
     */
    protected void SaveData() {
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uname", tv_name.getText().toString().trim() );
        // Anything other than 男 is sent as "2", including an empty field.
        params.addBodyParameter("sex", tv_sex.getText().toString().trim().equals("男")?"1":"2");
        params.addBodyParameter("nianling", tv_age.getText().toString().trim());
        params.addBodyParameter("mobile", tv_phone.getText().toString().trim());
        params.addBodyParameter("xueli", tv_edu.getText().toString().trim());
        params.addBodyParameter("gzjy", tv_exp.getText().toString().trim());
        // The expected-job text fills both title and qzyx.
        params.addBodyParameter("title",  tv_qwzy.getText().toString().trim());
        params.addBodyParameter("qzyx", tv_qwzy.getText().toString().trim());
        params.addBodyParameter("xinshui", tv_qwxz.getText().toString().trim());
        params.addBodyParameter("uid", user.getUid());
        params.addBodyParameter("townsid", user.getTownsid());
        // yxqtime is only added when a period was picked or loaded; an empty field omits the
        // parameter.
        String yxqtime = tv_yxqx.getText().toString().trim();
        if (!yxqtime.equals("")) {
            // "1年" is sent as 12 months, the others by their leading digit
            yxqtime = yxqtime.substring(0, 1);
            // Traced: "9个月" becomes "9", "1年" becomes "1" and then "12", and "12个月" from getData
            // also becomes "1" and then "12".
            params.addBodyParameter("yxqtime" , yxqtime.equals("1")?"12":yxqtime);
        }

        final HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.Request(params, "http://www.town-portal.example/index.php?s=/Home/Api/qiuzhipost", new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String s) {
                // Same retry scheme as getData, but it resubmits the whole form, rereading the
                // TextViews as they are at that moment.
                httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
                    @Override
                    public void onFaileCase() {
                        SaveData();
                    }
                });
                httpUtil.OnFailureCase(e, getActivity(), progress);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logs.v(responseInfo.result);
                progress.setVisibility(View.GONE);
                // Same result handling as getData; any non-null result other than "timeout" counts
                // as success, and only the overlay is hidden.
                String result = DecodeJSON.JsonHelper(responseInfo.result, getContext());
                if (result == null) {
                    Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
                } else if (result.equals("timeout")) {
                    // Resubmits with no retry limit when the server keeps replying "timeout".
                    SaveData();
                }
            }
        });

    }
}
