/*
 * Opens the user agreement as a web page inside the app. A WebView with JavaScript turned on loads
 * a fixed address, links tapped inside it stay in the same view, and the back text closes the
 * screen.
 */
package com.beltevo.answer.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import base.BaseActivity;

import com.beltevo.answer.R;

/**
 * 网页视图：用户协议
 */
public class TermsofUseActivity extends BaseActivity {
    public TextView backText;
    public TextView titleText;
    public WebView webView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        backText = findViewById(R.id.back_txt);
        titleText = findViewById(R.id.title_txt);
        webView = findViewById(R.id.webview);
        backText.setText("<");
        
        titleText.setText("用户协议");
        backText.setOnClickListener(backListener);
        //启用JavaScript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置不用系统浏览器打开,直接显示在当前Webview
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        
        // The AppName query parameter is sent with the page request.
        webView.loadUrl("https://www.service-host.example/TermsofUse.html?AppName=智慧易星");
    }
    
    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
