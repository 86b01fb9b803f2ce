package cn.cyvilia.im.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;

/**
 * Shows a web page under the given title. Links open inside the page. When canGoBack is true
 * (outside sites), the back key first steps back through the pages visited; otherwise it closes the
 * screen.
 */
public class WebviewActivity extends BaseActivity {
    private WebView mWebView;
    private boolean mCanGoBack;

    public static void startactivity(Context context, String url, String title, boolean canGoBack) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("canGoBack", canGoBack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitle(getIntent().getStringExtra("title"));
        mCanGoBack = getIntent().getBooleanExtra("canGoBack", false);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (mCanGoBack && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
