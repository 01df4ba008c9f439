/*
 * Reads its title and its address from the starting intent, then loads the address into a WebView
 * with JavaScript on; the back icon closes the screen.
 */
package com.evterel.component.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.R;
import com.evterel.component.base.RxBaseActivity;

/**
 * Shows the page of the extra "url", or the server's article of the extra "articleName", titled by
 * the extra "titleRes" (a string resource or a text).
 */
public class WebActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // An Integer extra is taken as a string resource id and any other value by its text;
        // without the extra, the layout's title stays.
        Object title = getIntent().getExtras() == null ? null : getIntent().getExtras().get("titleRes");
        TextView tvTitle = findViewById(R.id.tv_title);
        if (title instanceof Integer) {
            tvTitle.setText((Integer) title);
        } else if (title != null) {
            tvTitle.setText(title.toString());
        }
        findViewById(R.id.left_icon).setOnClickListener(v -> finish());
        String url = getIntent().getStringExtra("url");
        // Example: articleName "agreement" gives HOST + "api/v1/system/article/agreement", so HOST
        // must end with a slash.
        if (url == null) {
            url = Config.HOST + "api/v1/system/article/" + getIntent().getStringExtra("articleName");
        }
        WebView webView = findViewById(R.id.web_view);
        // With a client set, followed links load in this WebView rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
