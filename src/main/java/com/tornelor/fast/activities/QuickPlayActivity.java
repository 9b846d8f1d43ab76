/*
 * Shows a web page in a WebView and reports RESULT_OK, carrying the launching intent, when it
 * closes. The page is the "url" extra if one is given. Otherwise it is one of four bundled HTML
 * pages, picked by a counter kept in shared preferences named after the package, or by a
 * "forcedPage" extra. Pages talk back through a JavaScript bridge registered as "JSInterface", and
 * a message starting with "close" ends the activity. Load errors, SSL errors and the Back key end
 * it the same way.
 */
package com.tornelor.fast.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.tornelor.fast.utils.StaticHelper;

public class QuickPlayActivity extends Activity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Setup runs only when StaticHelper reports no context yet, so an earlier setup is kept.
        if (!StaticHelper.hasContext()) {
            StaticHelper.setup(this);
        }

        webView = new WebView(this);
        webView.setId(256);
        webView.setScrollContainer(false);
        String url = "";
        if (!getIntent().hasExtra("url")) {
            SharedPreferences prefs = getSharedPreferences(getApplicationContext().getPackageName(),
                    Context.MODE_PRIVATE);
            // The counter walks 0, 1, 2, 3 and wraps: with nothing stored, -1 becomes 0
            // (welcome.html), and a stored 3 becomes 4, which wraps to 0.
            int time = prefs.getInt("QuickTime", -1);
            int newTime = time + 1;
            if (newTime >= 4) {
                newTime = 0;
            }
            // A forced page is used as given and the counter is not saved, so the next normal
            // launch continues the cycle where it left off. A value outside 0..3 matches no branch
            // below and loads the folder URL itself.
            int forcedPage = getIntent().getIntExtra("forcedPage", -1);
            if (forcedPage == -1) {
                prefs.edit().putInt("QuickTime", newTime).commit();
            } else {
                newTime = forcedPage;
            }
            String path = "file:///android_asset/additional_game_assets/quickplay/";
            if (newTime == 0) {
                path = path.concat("welcome.html");
            }
            if (newTime == 1) {
                path = path.concat("next.html");
            }
            if (newTime == 2) {
                path = path.concat("rating.html");
            }
            if (newTime == 3) {
                path = path.concat("wheel.html");
            }
            url = path;
        } else {
            url = getIntent().getStringExtra("url");
        }
        webView.loadUrl(url);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 50);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(relativeParams);
        // The name "JSInterface" is the global name page scripts must use to reach androidMsg.
        QuickPlayJsInterface jsInterface = new QuickPlayJsInterface(webView);
        webView.addJavascriptInterface(jsInterface, "JSInterface");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // These two settings let pages loaded from file URLs read other files and make requests to
        // any origin, so the bundled asset pages can fetch what they reference.
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error returns the same RESULT_OK as a normal close, so the caller
                // cannot tell the two apart by result code.
                if (StaticHelper.DEBUG_QUICK) {
                    System.out.println("FAST onReceivedError: " + description);
                }
                Intent data = getIntent();
                setResult(RESULT_OK, data);
                finish();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (StaticHelper.DEBUG_QUICK) {
                    System.out.println("FAST onReceivedSslError: " + error.toString());
                }
                // The load is cancelled rather than continued, and the shared error path then
                // closes the activity with RESULT_OK.
                handler.cancel();
                onReceivedError(view, ERROR_FAILED_SSL_HANDSHAKE, error.toString(), error.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                try {
                    if (StaticHelper.DEBUG_QUICK) {
                        System.out.println("FAST Quickplay load url: " + url);
                    }

                    // file: links stay inside the WebView, so bundled pages can link to one
                    // another. Other links open in another app while this activity stays open.
                    // Returning true in both cases stops the WebView's default handling.
                    if (url.startsWith("file:")) {
                        webView.loadUrl(url);
                        return true;
                    } else {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(myIntent);
                        return true;
                    }
                } catch (Throwable e) {
                    // If the external launch fails, the error is printed and the page stays as it
                    // is.
                    e.printStackTrace();
                }
                return true;
            }

        });

        setContentView(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes at once with RESULT_OK, giving the page no chance to react.
            Intent data = getIntent();
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    class QuickPlayJsInterface {

        private WebView webView;

        public QuickPlayJsInterface(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void androidMsg(String arg) {
            // Any message starting with "close", such as "close" or "close|now", ends the activity
            // with RESULT_OK. Other messages are ignored.
            if (arg.startsWith("close")) {
                Intent data = getIntent();
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Instead of closing, this asks the page to close its banner and check its checkbox, and
        // it waits for the page to answer through androidMsg.
        webView.loadUrl("javascript:closeBanner()");
        webView.loadUrl("javascript:isCheckBoxEnabled()");
    }

}
