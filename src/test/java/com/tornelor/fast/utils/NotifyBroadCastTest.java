/*
 * Sends NotifyBroadCast a broadcast whose extras choose the kind of notification, then checks the
 * notification posted under id 1000, what tapping or dismissing it starts, and which analytics
 * hits were queued. Each broadcast and each pending-intent send needs the main looper idled before
 * its effects can be read. With no network the hits stay in the Spaghetti_Analytics preferences,
 * and the static store campaign and package are cleared after every test.
 */
package com.tornelor.fast.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.tornelor.fast.activities.LaunchActivity;
import com.tornelor.fast.activities.MoreGamesAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F9: the get-back, more-games, quick-play and store notifications and their taps. */
@RunWith(RobolectricTestRunner.class)
public class NotifyBroadCastTest {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void offline() {   // the analytics hits stay queued where the test can read them
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void defaults() {
        // These fields are static, so a campaign set by one test would otherwise carry into the
        // next.
        StaticHelper.STORE_CAMPAIGN = StaticHelper.STORE_PKG = null;
    }

    Notification fire(Intent extras) {
        app.sendBroadcast(extras.setClass(app, NotifyBroadCast.class));
        ShadowLooper.idleMainLooper();
        // Gives null when nothing was posted, which the Movistar test relies on.
        return shadowOf(notifications).getNotification(1000);
    }

    Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // This takes the intent off Robolectric's queue, so a later call gives null unless
        // something else was started.
        return shadowOf(app).getNextStartedActivity();
    }

    String queued() {
        // Empty when nothing is queued, so the contains checks fail rather than throw.
        return app.getSharedPreferences("Spaghetti_Analytics", Context.MODE_PRIVATE).getString("AnalList", "");
    }

    @Test
    public void theGetBackNotificationOpensTheGame() throws Exception {
        Notification notification = fire(new Intent().putExtra("dataTime", 5));
        assertEquals("Your dog misses you!", shadowOf(notification).getContentText().toString());
        assertEquals("FAST_0", notification.getChannelId());
        Intent game = tap(notification);
        assertEquals("com.taltavik.platform.AndroidLauncher", game.getComponent().getClassName());
        // Queued hits are pipe-joined key and value pairs: the category names the kind, the action
        // carries dataTime 5 and the label the text.
        assertTrue(queued().contains("ec|Notification_GetBack|ea|5|el|Your dog misses you!"));
        // The test expects the tap to have removed the notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theMoreGamesNotificationOpensMoreGames() throws Exception {
        Notification notification = fire(new Intent().putExtra("IsGMG", true).putExtra("dataTime", 2));
        assertEquals("New games are waiting for you!", shadowOf(notification).getContentText().toString());
        Intent more = tap(notification);
        assertEquals(MoreGamesAct.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getBooleanExtra("fromNotification", false));
        assertTrue(queued().contains("ec|Notification_GMG|ea|2|"));
    }

    @Test
    public void theQuickPlayNotificationOpensItsGame() throws Exception {
        Notification notification = fire(new Intent().putExtra("IsQuick", true).putExtra("id", 2));
        assertEquals("Tunnel Rush", shadowOf(notification).getContentTitle().toString());
        assertEquals("Play", notification.actions[0].title.toString());
        Intent launch = tap(notification);
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("file:///android_asset/additional_game_assets/quickplay/store.html?g=tunnel", launch.getStringExtra("url"));
        notification.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        // Dismissing must start nothing; the tap's intent was already taken off the queue, so any
        // new start would show up here.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theStoreNotificationOpensTheStoreAndCountsItsClose() throws Exception {
        StaticHelper.STORE_CAMPAIGN = "Orange ES";
        Notification notification = fire(new Intent().putExtra("IsStore", true).putExtra("storeOffset", 3));
        assertEquals("Store offer 9", shadowOf(notification).getContentTitle().toString());   // offset 3 + Orange 21
        assertEquals(0xFFFF7900, notification.color);
        assertEquals(app.getResources().getIdentifier("fast_custom_not", "drawable", app.getPackageName()), notification.getSmallIcon().getResId());
        Intent store = tap(notification);
        // Decoded, the referrer reads
        // utm_source=Dog+Care&utm_medium=notification&utm_campaign=store_checker.
        assertEquals(StaticHelper.STORE_URL + "&referrer=utm_source%3DDog%2BCare%26utm_medium%3Dnotification%26utm_campaign%3Dstore_checker", store.getDataString());
        notification.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        // One notification queues three hits: load when it is shown, click on the tap, close on
        // the delete intent.
        assertTrue(queued().contains("el|load"));
        assertTrue(queued().contains("el|click"));
        assertTrue(queued().contains("el|close"));
    }

    @Test
    public void withMovistarsOwnStoreInstalledNoStoreNotificationShows() {
        StaticHelper.STORE_CAMPAIGN = "Movistar";
        StaticHelper.STORE_PKG = "com.movistar.store";
        PackageInfo store = new PackageInfo();
        store.packageName = "com.movistar.store";
        shadowOf(app.getPackageManager()).installPackage(store);
        // With the campaign's own store installed, nothing is posted and fire gives null.
        assertNull(fire(new Intent().putExtra("IsStore", true)));
        // Clearing only the package, with the campaign still Movistar, is expected to let the
        // notification show again.
        StaticHelper.STORE_PKG = null;
        assertNotNull(fire(new Intent().putExtra("IsStore", true)));
    }
}
