/*
 * Shows a web page in a WebView, sending the intent's Referer on the first load and on every http
 * or https link it follows, and hands links of any other scheme to the system as an ACTION_VIEW
 * intent. The title bar shows the intent's title and finishes the activity when tapped.
 */
package com.vellalor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vellalor.sdk.util.MResource;

import java.util.Collections;
import java.util.Map;

/**
 * Loads the channel's H5 pay page (extra "url") with the Referer the channel requires (extra
 * "referer"); links to other schemes (weixin://, alipays://) open the pay app.
 */
public class H5PayWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "vellalor_layout_activity_h5_pay"));
        TextView titleView = findViewById(MResource.getIdByName(this, "id", "vellalor_h5_title"));
        titleView.setText(getIntent().getStringExtra("title"));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One header map is shared by the first load and every followed link. A null referer extra
        // still gives a one-entry map with a null value.
        final Map<String, String> headers = Collections.singletonMap("Referer", getIntent().getStringExtra("referer"));
        WebView webView = findViewById(MResource.getIdByName(this, "id", "vellalor_h5_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix "http" matches https links too, so both kinds stay in the WebView
                // with the header.
                if (url.startsWith("http")) {
                    view.loadUrl(url, headers);
                } else {
                    // Other schemes leave the WebView and go to whichever app handles the URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true stops the WebView from loading the URL itself, because both
                // branches have already dealt with it.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"), headers);
    }
}
