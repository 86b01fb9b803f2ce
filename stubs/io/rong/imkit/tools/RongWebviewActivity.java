// Stand-in for RongCloud IMKit's RongWebviewActivity: a web page screen loading the URL it is given
// (the intent's data).
package io.rong.imkit.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import io.rong.imkit.R;

public class RongWebviewActivity extends Activity {
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_ac_webview);
        mWebView = (WebView) findViewById(R.id.rc_webview);
        String url = getIntent().getDataString();
        ((TextView) findViewById(R.id.rc_web_title)).setText(url);
        findViewById(R.id.rc_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
