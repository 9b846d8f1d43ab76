/*
 * Drives the quick-play, store-checker, play-and-win and launch activities under Robolectric and
 * checks three things: which URL their WebView loads, which intents they start and when they
 * finish. Each test builds a fresh activity through start and reaches its WebView under id 256.
 * From there it reads the last loaded URL, or feeds a link straight to the installed WebViewClient
 * through link. opened pops one intent per call from the activity's shadow, so a second call sees
 * the next intent or null. The store test writes the static StaticHelper.STORE_CAMPAIGN, so its
 * value carries from one step to the next.
 */
package com.tornelor.fast.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.tornelor.fast.utils.StaticHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1, F2, F3: the quick-play pages, the store checker and the play-and-win page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Asset base of the quick-play pages; the assertions append a page name and .html to it.
     */
    static final String QUICK = "file:///android_asset/additional_game_assets/quickplay/";

    /**
     * setup runs the activity through create, start and resume with the given intent, so its first
     * page has been requested before the test reads the shadow.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The shadow records the last URL handed to the WebView and the JavaScript interfaces added to
     * it, which is what the assertions read.
     */
    static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(256));
    }

    static boolean link(Activity activity, String url) {
        WebView view = activity.findViewById(256);
        // Calls the client the activity installed instead of loading anything, so the test sees
        // the activity's own routing; a true result means the activity took charge of the URL.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    static Intent opened(Activity activity) {
        // Removes the intent from the shadow's queue, so each started intent is checked once.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void quickPlayCyclesItsPagesAndHonoursForcedPageAndUrl() {
        // Each fresh activity started with an empty intent loads the next page of a four-page
        // cycle, so the fifth start wraps back to welcome; the position therefore outlives each
        // activity.
        String[] pages = {"welcome", "next", "rating", "wheel", "welcome"};
        for (String page : pages)
            assertEquals(QUICK + page + ".html", web(start(QuickPlayActivity.class, new Intent())).getLastLoadedUrl());
        // forcedPage counts from zero through the same cycle: 0 welcome, 1 next, 2 rating, 3
        // wheel.
        assertEquals(QUICK + "wheel.html", web(start(QuickPlayActivity.class, new Intent().putExtra("forcedPage", 3))).getLastLoadedUrl());
        assertEquals(QUICK + "next.html", web(start(QuickPlayActivity.class, new Intent())).getLastLoadedUrl());   // forcedPage left the cycle alone
        // A url extra replaces the cycle and is loaded as given, query string included.
        assertEquals(QUICK + "store.html?g=crossy", web(start(QuickPlayActivity.class, new Intent().putExtra("url", QUICK + "store.html?g=crossy"))).getLastLoadedUrl());
    }

    @Test
    public void quickPlayClosesOnTheCloseMessageAndOnBack() {
        QuickPlayActivity page = start(QuickPlayActivity.class, new Intent());
        // The page reaches the activity through the object registered under the name JSInterface.
        QuickPlayActivity.QuickPlayJsInterface js = (QuickPlayActivity.QuickPlayJsInterface) web(page).getJavascriptInterface("JSInterface");
        // The open message leaves the activity running; close finishes it.
        js.androidMsg("open");
        assertFalse(page.isFinishing());
        js.androidMsg("close");
        assertTrue(page.isFinishing());
        // Closing through the page reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        page = start(QuickPlayActivity.class, new Intent());
        // A link inside the quick-play assets is loaded in the same WebView and reported as
        // handled.
        assertTrue(link(page, QUICK + "next.html"));
        assertEquals(QUICK + "next.html", web(page).getLastLoadedUrl());
        // A link outside the assets isn't loaded here; it leaves as a started intent whose data is
        // the link.
        link(page, "https://games.example/tunnel");
        assertEquals("https://games.example/tunnel", opened(page).getDataString());
        // onBackPressed doesn't finish the page; it runs the page's isCheckBoxEnabled script
        // instead.
        page.onBackPressed();
        assertEquals("javascript:isCheckBoxEnabled()", web(page).getLastLoadedUrl());
        // The back key sent as a key event does finish the activity.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aQuickPlayLaunchIsHandedToQuickPlay() {
        // With quickPlay set, the launch screen starts quick play, carries forcedPage over and
        // finishes itself.
        LaunchActivity launch = start(LaunchActivity.class, new Intent().putExtra("quickPlay", true).putExtra("forcedPage", 3));
        Intent next = opened(launch);
        assertEquals(QuickPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("forcedPage", -1));
        assertTrue(launch.isFinishing());
        // Without the flag the launch screen starts the game's own launcher activity.
        Intent game = opened(start(LaunchActivity.class, new Intent()));
        assertEquals("com.taltavik.platform.AndroidLauncher", game.getComponent().getClassName());
    }

    @Test
    public void theStoreCheckerLoadsTheInterstitialAndFollowsItsLinks() {
        StoreCheckerActivity store = start(StoreCheckerActivity.class, new Intent());
        // The interstitial URL carries the game title as gt, with its space encoded as a plus.
        assertEquals("https://games-host.sample-studio.example/store_interstitial/dogcare?gt=Dog+Care", web(store).getLastLoadedUrl());
        // The exit fragment starts nothing; it only runs isCheckBoxEnabled, and the null below
        // confirms that no intent was queued.
        link(store, "https://x.example/#exit");
        assertEquals("javascript:isCheckBoxEnabled()", web(store).getLastLoadedUrl());
        assertNull(opened(store));

        // With this campaign, the webapp fragment opens the store URL with source, medium,
        // campaign and the encoded title as query fields.
        StaticHelper.STORE_CAMPAIGN = "Movistar";
        link(store, "https://x.example/#webapp");
        assertEquals(StaticHelper.STORE_URL + "?cs=android&um=banner_app&cm=interstitial&gt=Dog+Care", opened(store).getDataString());
        // With this campaign the gplay fragment instead appends a referrer whose value is encoded
        // a second time, so its equals, ampersands and plus show as %3D, %26 and %2B.
        StaticHelper.STORE_CAMPAIGN = "Vodafone ES";
        link(store, "https://x.example/#gplay");
        assertEquals(StaticHelper.STORE_URL + "&referrer=utm_source%3DDog%2BCare%26utm_medium%3Dinterstitial%26utm_campaign%3Dstore_checker",
                opened(store).getDataString());
        // With no campaign, any other link is opened outside as given; the null also keeps the
        // static from leaking into later tests.
        StaticHelper.STORE_CAMPAIGN = null;
        link(store, "https://games.example/other");
        assertEquals("https://games.example/other", opened(store).getDataString());
    }

    @Test
    public void theStoreCheckerCheckboxSavesShowItAndCloses() {
        for (String checked : new String[]{"true", "false"}) {
            StoreCheckerActivity store = start(StoreCheckerActivity.class, new Intent());
            ((StoreCheckerActivity.StoreCheckerJsInterface) web(store).getJavascriptInterface("JSInterface")).androidMsg("checkBox|" + checked);
            assertTrue(store.isFinishing());
            // The default passed to getBoolean is the opposite of the expected value, so the
            // assertion holds only if the activity really wrote ShowIt.
            boolean showIt = RuntimeEnvironment.getApplication().getSharedPreferences("StoreChecker", Context.MODE_PRIVATE).getBoolean("ShowIt", checked.equals("true"));
            assertEquals(checked.equals("false"), showIt);   // a ticked box: not again
        }
    }

    @Test
    public void playAndWinClosesOnItsTestLinksAndOpensOthersOutside() {
        PlayWinActivity page = start(PlayWinActivity.class, new Intent());
        // Play-and-win loads a fixed test page on start.
        assertEquals("https://www.sample-studio.example/upload/demo/test.html", web(page).getLastLoadedUrl());
        // Following this test link finishes the page without starting any intent.
        link(page, "https://www.sample-studio.example/upload/demo/test3.hmtl");
        assertTrue(page.isFinishing());
        assertNull(opened(page));

        page = start(PlayWinActivity.class, new Intent());
        // Any other link is both opened outside and finishes the page.
        link(page, "https://games.example/win");
        assertEquals("https://games.example/win", opened(page).getDataString());
        assertTrue(page.isFinishing());

        page = start(PlayWinActivity.class, new Intent());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCertificateErrorCancelsTheLoadAndCloses() {
        // Both web activities must cancel a certificate error rather than proceed, and then
        // finish.
        for (Class<? extends Activity> type : java.util.List.of(StoreCheckerActivity.class, QuickPlayActivity.class)) {
            Activity page = start(type, new Intent());
            // A one-element array lets the anonymous handler record the call, since inner classes
            // can only capture effectively final locals.
            boolean[] cancelled = {false};
            SslErrorHandler handler = new SslErrorHandler() {
                @Override
                public void cancel() {
                    cancelled[0] = true;
                }
            };
            // The certificate's contents play no part; the client is judged only on how it treats
            // the SSL_UNTRUSTED error.
            SslCertificate certificate = new SslCertificate("games-host", "nobody", new java.util.Date(), new java.util.Date());
            WebView view = page.findViewById(256);
            shadowOf(view).getWebViewClient().onReceivedSslError(view, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://games-host.example/"));
            assertTrue(cancelled[0]);
            assertTrue(page.isFinishing());
        }
    }
}
