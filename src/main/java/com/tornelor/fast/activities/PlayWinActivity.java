/*
 * Shows a web page from a fixed remote address in a WebView and closes itself as soon as the page
 * tries to go anywhere else. onCreate builds and configures the WebView, starts the load and
 * installs a client whose link handler either just finishes the activity or hands the link to
 * another app through an ACTION_VIEW intent and then finishes. The Back key also finishes the
 * activity directly.
 */
package com.tornelor.fast.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class PlayWinActivity extends Activity {

	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = "https://www.sample-studio.example/upload/demo/test.html";
		webView = new WebView(this);
		webView.setId(256);
		webView.setScrollContainer(false);
		webView.loadUrl(url);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 50);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		webView.setLayoutParams(relativeParams);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);

		// Left empty, so a failed load leaves the activity open on whatever the WebView shows.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
				try {
					// Both branches return true, so the WebView never follows a link itself. Links
					// containing either name only close the screen, and any other link is opened
					// outside and then the screen closes.
					if (url.contains("test3.hmtl") || url.contains("prova.hmtl")) {
						finish();
						return true;
					} else {
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(myIntent);
						finish();
						return true;
					}
				} catch (Throwable e) {
					// If building or starting the intent throws, for example when no app can
					// handle the URL, finish() is skipped and the activity stays open on the
					// current page.
					e.printStackTrace();
				}
				return true;
			}

		});

		setContentView(webView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity at once instead of stepping back through the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
}
