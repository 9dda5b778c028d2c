package com.brasaren.wkzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows a web page, or a file:///android_asset page, under a title bar.
 */
public class HYWebActivity extends HYActivity {

    private WebView webView;

    /**
     * Opens without the login check, since the agreement pages are read before logging in.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, HYWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (context instanceof HYActivity) {
            ((HYActivity) context).startActivityWithNotUserInfo(intent);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_web_activity);
        ((TextView) findViewById(R.id.webTitleTv)).setText(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
