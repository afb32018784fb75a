/*
 * Shows the privacy policy page in an in-app WebView with JavaScript enabled. A "<" text at the
 * top finishes the activity, and a WebViewClient keeps every link the page opens inside the same
 * view.
 */
package com.beltevo.answer.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltevo.answer.R;

public class PrivacyPolicyActivity extends base.BaseActivity {
    public WebView webView;
    public TextView backText;
    public TextView titleText;

    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // 获取 webview 控件对象
        backText = findViewById(R.id.back_txt);
        titleText = findViewById(R.id.title_txt);
        webView = findViewById(R.id.webview);

        backText.setText("<");
        titleText.setText("隐私政策");
        backText.setOnClickListener(backListener);

        // 使JavaScript有效
        webView.getSettings().setJavaScriptEnabled(true);
//界面加载方式设置 否则会自动跳转到浏览器
        webView.setWebViewClient(new WebViewClient() {

//重写此方法 在应用内部界面加载

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true after loading the URL here tells the WebView the navigation is
                // handled, so links stay in this view instead of opening an external browser.
                view.loadUrl(url);

                return true;

            }

        });
        // 加载需要显示的网页
        webView.loadUrl("https://www.answer-app.example/PrivacyPolicy.html?AppName=智慧易星");
    }
}
