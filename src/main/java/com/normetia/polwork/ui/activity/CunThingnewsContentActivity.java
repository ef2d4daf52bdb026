/*
 * Shows one news article, chosen by the "id" intent extra, as a title, a category, a date and an
 * HTML body in a WebView. initData posts the id with its own HttpUtils instance and handles
 * failure inline. A failure keeps the progress overlay up, shows the error code and turns the
 * overlay's text into a retry button that calls initData again. On success the overlay is hidden
 * and the parsed News fields fill the views.
 */
package com.normetia.polwork.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.News;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.UiUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class CunThingnewsContentActivity extends BaseActivity {

    private TextView tv_title, tv_cate, tv_date;
    private WebView webView;
    private FrameLayout progress;

    private News news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        initView();
        initEvent();
        initData();
    }

    // 初始化控件
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        initBar_Back("新闻详情");
        tv_title = (TextView) findViewById(R.id.tv_content_title);
        tv_cate = (TextView) findViewById(R.id.tv_content_cate);
        tv_date = (TextView) findViewById(R.id.tv_content_date);
        webView = (WebView) findViewById(R.id.wv_content);
        // JavaScript is enabled and UTF-8 is set as the default encoding so that the article HTML
        // is scripted and decoded as intended.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        progress = (FrameLayout) findViewById(R.id.progress);

    }

    // 初始化控件事件
    @Override
    protected void initEvent() {
    }

    // 初始化数据
    @Override
    protected void initData() {
        String id = getIntent().getStringExtra("id");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        // A new HttpUtils is created for each request, so the shared HttpUtil failure handling is
        // not used here; failures are handled in onFailure below.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://www.county-portal.example/index.php?s=/Home/Api/cshipage", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // The progress overlay is left visible. Only its spinner is hidden, and its text
                // becomes an error message with the code that also acts as the retry button.
                final ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progressBar);
                final TextView btn = (TextView) progress.findViewById(R.id.progressBtn);
                bar.setVisibility(View.INVISIBLE);
                btn.setText("错误代码：" + error.getExceptionCode() + "，点击重试");
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts back the loading look before requesting again. A later failure sets
                        // a new click listener on the same view, replacing this one.
                        btn.setText("加载中...");
                        bar.setVisibility(View.VISIBLE);
                        initData();
                    }
                });

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progress.setVisibility(View.GONE);
                // getNewsContent returns null when the reply cannot be used. In that case the
                // views stay blank, and the overlay is already hidden.
                news = DecodeJSON.getNewsContent(responseInfo.result);
                if (news != null) {
                    tv_title.setText(news.getTitle());
                    tv_cate.setText(news.getTname());
                    // The date uses the same three-zero append as the other detail screens,
                    // turning the number into a value 1000 times larger before formatting.
                    tv_date.setText(TimeUtil.getTime("yyyy-MM-dd", news.getCreate_time() + "000"));
                    // Loading with a base URL lets relative links and resources in the article
                    // HTML resolve against it. The same URL is used as the history entry.
                    webView.loadDataWithBaseURL("http://www.baidu.com", news.getContent(), "text/html", "utf-8",
                            "http://www.baidu.com");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        UiUtil.finish(CunThingnewsContentActivity.this);
    }
}
