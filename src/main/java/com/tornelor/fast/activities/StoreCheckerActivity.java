/*
 * Shows a remote store interstitial page in a WebView and routes the page's link taps to other
 * apps. The page address carries the app's label, URL-encoded, as "gt", plus an optional "ht"
 * header value. Markers in a tapped URL choose the action: "#exit" only asks the page for its
 * checkbox state, while "#webapp" and "#gplay" build a store URL whose tracking query depends on
 * StaticHelper.STORE_CAMPAIGN. Any other link opens unchanged. After each handled link the page's
 * isCheckBoxEnabled() is called. The page replies through JSInterface.androidMsg with
 * "checkBox|…", which stores "ShowIt" in the "StoreChecker" preferences and finishes with
 * RESULT_OK. Load and SSL errors finish with RESULT_OK too.
 */
package com.tornelor.fast.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.tornelor.fast.utils.StaticHelper;
import com.tornelor.fast.utils.AssetHelper;

import java.net.URLEncoder;

public class StoreCheckerActivity extends Activity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (!StaticHelper.hasContext()) {
            StaticHelper.setup(this);
        }

        webView = new WebView(this);
        webView.setId(256);
        webView.setScrollContainer(false);
        // A labelRes of 0 means the label is a literal kept in nonLocalizedLabel; otherwise it is
        // read from resources. If this throws, for example on a null literal, the name comes from
        // AssetHelper instead.
        String appName = null;
        try {
            final ApplicationInfo appInfo = getApplicationInfo();
            int labelRes = appInfo.labelRes;
            appName = labelRes == 0 ? appInfo.nonLocalizedLabel.toString() : getString(labelRes);
        } catch (Throwable e) {
            if (StaticHelper.DEBUG_ANALYTICS) {
                e.printStackTrace();
            }
            appName = AssetHelper.getInstance().getAppName((Context) StoreCheckerActivity.this);
        }
        try {
            // Encoding makes the name safe as a query value, for example "My Game" becomes
            // "My+Game". If encoding fails, the raw name is used.
            appName = URLEncoder.encode(appName, "UTF-8");
        } catch (Throwable e) {
            // keep the unencoded name
        }
        String url = "https://games-host.sample-studio.example/store_interstitial/";
        // For example, the name "My Game" gives base + STORE_WEBVIEW_URL + "?gt=My+Game". When
        // STORE_HEADER is set, "&ht=" plus that value is appended as it is.
        url += StaticHelper.STORE_WEBVIEW_URL + "?gt=" + appName;
        if (StaticHelper.STORE_HEADER != null) {
            url += "&ht=" + StaticHelper.STORE_HEADER;
        }
        webView.loadUrl(url);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 50);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(relativeParams);
        StoreCheckerJsInterface jsInterface = new StoreCheckerJsInterface(webView);
        webView.addJavascriptInterface(jsInterface, "JSInterface");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Every load error closes the interstitial with the same RESULT_OK as a normal
                // close.
                Intent data = getIntent();
                setResult(RESULT_OK, data);
                finish();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is cancelled, not continued, and the general error path then closes the
                // activity.
                handler.cancel();
                onReceivedError(view, ERROR_FAILED_SSL_HANDSHAKE, error.toString(), error.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                try {
                    // The checks run in order, so a URL containing several markers takes the first
                    // one that matches. "#exit" opens nothing and only asks the page for its
                    // checkbox state, whose reply closes the activity through androidMsg.
                    if (url.contains("#exit")) {
                        StoreCheckerActivity.this.webView.loadUrl("javascript:isCheckBoxEnabled()");
                        return true;
                    } else if (url.contains("#webapp")) {
                        // The name is looked up the same way as in onCreate. If the AssetHelper
                        // fallback also throws, the link is dropped without opening anything.
                        String webappName = null;
                        try {
                            final ApplicationInfo appInfo = getApplicationInfo();
                            int labelRes = appInfo.labelRes;
                            webappName = labelRes == 0 ? appInfo.nonLocalizedLabel.toString() : getString(labelRes);
                        } catch (Throwable e) {
                            try {
                                if (StaticHelper.DEBUG_ANALYTICS) {
                                    e.printStackTrace();
                                }
                                webappName = AssetHelper.getInstance().getAppName((Context) StoreCheckerActivity.this);
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                                return true;
                            }
                        }
                        try {
                            webappName = URLEncoder.encode(webappName, "UTF-8");
                        } catch (Throwable e) {
                            // keep the unencoded name
                        }
                        // The target starts as STORE_URL. Only one specific campaign value adds a
                        // query with cs, um, cm and the encoded name in gt; every other value, or
                        // null, opens STORE_URL unchanged.
                        String finalUrl = StaticHelper.STORE_URL;
                        if (StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Movistar")) {
                            finalUrl += "?cs=android&um=banner_app&cm=interstitial&gt=" + webappName;
                        }
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                        startActivity(myIntent);
                        // After launching the store, the page is asked for its checkbox state, so
                        // the interstitial closes only after the page replies.
                        StoreCheckerActivity.this.webView.loadUrl("javascript:isCheckBoxEnabled()");
                        return true;
                    } else if (url.contains("#gplay")) {
                        String appName = null;
                        try {
                            final ApplicationInfo appInfo = getApplicationInfo();
                            int labelRes = appInfo.labelRes;
                            appName = labelRes == 0 ? appInfo.nonLocalizedLabel.toString() : getString(labelRes);
                        } catch (Throwable e) {
                            if (StaticHelper.DEBUG_ANALYTICS) {
                                e.printStackTrace();
                            }
                            appName = AssetHelper.getInstance().getAppName((Context) StoreCheckerActivity.this);
                        }
                        try {
                            // The name is encoded twice because it sits inside a referrer value
                            // that is itself percent-encoded: "My Game" becomes "My+Game" and then
                            // "My%2BGame". If the second encoding fails, the singly encoded name
                            // is kept.
                            appName = URLEncoder.encode(appName, "UTF-8");
                            appName = URLEncoder.encode(appName, "UTF-8");
                        } catch (Throwable e) {
                            // keep the name as encoded so far
                        }

                        // Two campaign values append a referrer with utm_medium=interstitial, and
                        // a third appends one with banner_app. Any other campaign, or none, opens
                        // STORE_URL unchanged.
                        String finalUrl = StaticHelper.STORE_URL;
                        if (StaticHelper.STORE_CAMPAIGN != null
                                && (StaticHelper.STORE_CAMPAIGN.equals("Vodafone ES") || StaticHelper.STORE_CAMPAIGN
                                .equals("Orange ES"))) {
                            finalUrl += "&referrer=utm_source%3D" + appName
                                    + "%26utm_medium%3Dinterstitial%26utm_campaign%3Dstore_checker";
                        } else if (StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Movistar")) {
                            finalUrl += "&referrer=utm_source%3D" + appName
                                    + "%26utm_medium%3Dbanner_app%26utm_campaign%3Dstore_checker";
                        }
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                        startActivity(myIntent);
                        StoreCheckerActivity.this.webView.loadUrl("javascript:isCheckBoxEnabled()");
                        return true;
                    } else {
                        // Any unmarked link opens unchanged in another app, followed by the same
                        // checkbox query.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(myIntent);
                        StoreCheckerActivity.this.webView.loadUrl("javascript:isCheckBoxEnabled()");
                        return true;
                    }
                } catch (Throwable e) {
                    // If a launch throws, for example when no app handles the URL, the error is
                    // printed, true is still returned, and no checkbox query is sent.
                    e.printStackTrace();
                }
                return true;
            }

        });

        setContentView(webView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A bridge object reached by page script under the name "JSInterface"; its reply to
     * isCheckBoxEnabled() is what closes the activity.
     */
    class StoreCheckerJsInterface {

        private WebView webView;

        public StoreCheckerJsInterface(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void androidMsg(String arg) {
            System.out.println("AZA " + arg);
            // The message format is "checkBox|<value>". "checkBox|true" stores ShowIt=false, and
            // any other value, such as "checkBox|false", stores ShowIt=true. A message with no "|"
            // part throws before anything is stored. commit() writes synchronously, so the value
            // is saved before the result reaches the caller.
            if (arg.startsWith("checkBox")) {
                String[] split = arg.split("\\|");
                SharedPreferences prefs = getSharedPreferences("StoreChecker", Context.MODE_PRIVATE);
                (split[1].equals("true") ? prefs.edit().putBoolean("ShowIt", false) : prefs.edit()
                        .putBoolean("ShowIt", true)).commit();
                Intent data = getIntent();
                setResult(RESULT_OK, data);
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity while the WebView exists. It asks the page to close its
        // banner and report its checkbox, and the page's reply finishes the activity.
        if (webView != null) {
            webView.loadUrl("javascript:closeBanner()");
            webView.loadUrl("javascript:isCheckBoxEnabled()");
        } else {
            super.onBackPressed();
        }
    }

}
