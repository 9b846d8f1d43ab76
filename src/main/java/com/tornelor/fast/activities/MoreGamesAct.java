/*
 * Shows the bundled more-games HTML page in a full-screen, JavaScript-enabled WebView and reports
 * the visit to analytics, tagged by how it was opened.
 */
package com.tornelor.fast.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tornelor.fast.analytics.AnalyticsClient;
import com.tornelor.fast.utils.StaticHelper;

/** The more-games page, opened from the banner, the popup or a notification. */
public class MoreGamesAct extends Activity {
    static final String PAGE = "file:///android_asset/additional_game_assets/quickplay/store.html";

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the SDK settings and makes this Activity the SDK's context before anything below
        // uses them.
        StaticHelper.setup(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(PAGE);
        setContentView(webView);
        // Only an intent with fromNotification true counts as "notification"; every other launch,
        // including one without the extra, counts as "banner".
        AnalyticsClient.getInstance().trackMoreGamesPage(this, getIntent().getBooleanExtra("fromNotification", false) ? "notification" : "banner");
    }
}
