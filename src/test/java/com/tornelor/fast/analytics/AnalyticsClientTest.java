/*
 * Exercises AnalyticsClient's persistent hit queue and the campaign fields it writes into each
 * payload. Each test resets the singleton through its static instance field and reinitialises
 * StaticHelper. The @After method clears every static flag the tests set, since those statics
 * outlive a test. The queue is read straight from the Spaghetti_Analytics preferences, where
 * AnalList holds the hits joined by the ----AZA---- separator. online toggles the shadow's active
 * network, and drain spins the main looper until the queue empties or 20 seconds pass.
 */
package com.tornelor.fast.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tornelor.fast.utils.StaticHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F4: hits are queued in order, sent one at a time when online, and named by the campaign flags. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsClientTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A plain activity serves as the context the track calls take.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AnalyticsClient client;

    @Before
    public void fresh() {
        // Nulling the static instance makes getInstance build a new client, so nothing held by the
        // previous object carries over.
        AnalyticsClient.instance = null;
        client = AnalyticsClient.getInstance();
        StaticHelper.setup(app);
    }

    @After
    public void flagsOff() {
        StaticHelper.APP = StaticHelper.MOV = StaticHelper.MON = StaticHelper.DEBUG_ANALYTICS = StaticHelper.DISABLE_ANALYTICS = false;
        StaticHelper.ENGINE_CN = StaticHelper.ENGINE_CS = StaticHelper.FORCE_CN = StaticHelper.FORCE_CHANNEL = StaticHelper.FORCE_CS = StaticHelper.STORE_CAMPAIGN = null;
    }

    final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured once, while the default network is still active, so online(true) can put it back
     * after online(false) cleared it.
     */
    final NetworkInfo network = connectivity.getActiveNetworkInfo();

    void online(boolean on) {
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    List<String> queue() {
        String list = app.getSharedPreferences("Spaghetti_Analytics", Context.MODE_PRIVATE).getString("AnalList", "");
        // An empty string means an empty queue; split alone would yield one empty element.
        return list.isEmpty() ? List.of() : Arrays.asList(list.split("----AZA----"));
    }

    /** Waits for the answers of the collector, which can't be reached from here. */
    void drain() {
        // Callbacks posted to the main looper only run while it is idled, so the loop keeps idling
        // and yields to other threads, giving up after 20 seconds instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!queue().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }

    @Test
    public void hitsWaitForTheNetworkAndAreSentOldestFirstThroughFailures() {
        online(false);
        client.trackGameStart(activity);
        client.trackMoreGamesPage(activity, "a");
        client.trackNotification(activity, 3, true, "msg");
        // While offline every hit is kept, in call order.
        assertEquals(3, queue().size());
        assertTrue(queue().get(0).contains("ea|gameStart"));
        // The notification hit stores the number as ea and the message as el, followed by an
        // AzaTimer field.
        assertTrue(queue().get(2).contains("ec|Notification_GMG|ea|3|el|msg|AzaTimer|"));

        online(true);
        // Back online, one track call sends only the head of the queue: three stored plus one new
        // minus one sent leaves three, with a at the front.
        client.trackMoreGamesPage(activity, "b");
        assertEquals(3, queue().size());                      // the oldest went first
        assertTrue(queue().get(0).contains("el|a|"));
        // The collector can't be reached, yet each answer still releases the next hit until none
        // is left.
        drain();
        assertEquals(List.of(), queue());
    }

    @Test
    public void aSessionStartIsReplacedByTheSessionEndFiveSecondsLater() {
        online(false);
        client.trackGameStart(activity);
        online(true);
        client.trackPageView(activity);          // two hits pending: the page view waits behind the first
        drain();
        // Five seconds after the queue was sent, a new hit is queued, which the loop below waits
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long end = System.currentTimeMillis() + 20000;
        while (queue().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, queue().size());
        assertTrue(queue().get(0).contains("ec|Game_Behavior|ea|queueSent|el|1"));
    }

    @Test
    public void theQueueKeepsTheLast100AndDisablingStopsEverything() {
        online(false);
        // 105 hits offline: the five oldest, p0 to p4, are dropped, leaving 100 that start at p5.
        for (int i = 0; i < 105; i++) client.trackMoreGamesPage(activity, "p" + i);
        assertEquals(100, queue().size());
        assertTrue(queue().get(0).contains("el|p5|"));
        // With analytics disabled a track call adds nothing.
        StaticHelper.DISABLE_ANALYTICS = true;
        client.trackGameStart(activity);
        assertEquals(100, queue().size());
    }

    @Test
    public void campaignNameAndSourceFollowTheFlagsAndOverrides() {
        // With no flag set, both campaign name and source are default.
        assertTrue(client.buildPayloadPrefix(app).startsWith("aip|0|v|1|tid|UA-XXXXXXXX-3|cn|default|cs|default|cid|"));
        StaticHelper.APP = true;
        assertTrue(client.buildPayloadPrefix(app).contains("|cn|Harborshop|cs|harborshop|"));
        // With MOV and MON both set the pair changes again, and buildQueryParams carries the same
        // pair in query-string form.
        StaticHelper.MOV = true;
        StaticHelper.MON = true;
        assertTrue(client.buildPayloadPrefix(app).contains("|cn|Redkite|cs|larkmedia_default|"));
        assertTrue(client.buildQueryParams(app).contains("&cn=Redkite&cs=larkmedia_default&"));
        // Engine values replace the flag-derived pair.
        StaticHelper.ENGINE_CN = "playon_spain_orange";
        StaticHelper.ENGINE_CS = "playon_spain_orange";
        assertTrue(client.buildPayloadPrefix(app).contains("|cn|playon_spain_orange|cs|playon_spain_orange|"));
        // FORCE_CN sets the name and FORCE_CHANNEL the source, until FORCE_CS is set and takes
        // over the source.
        StaticHelper.FORCE_CN = "forced";
        StaticHelper.FORCE_CHANNEL = "channel";
        assertTrue(client.buildPayloadPrefix(app).contains("|cn|forced|cs|channel|"));
        StaticHelper.FORCE_CS = "source";
        // DEBUG_ANALYTICS switches the tracking id; the prefix ends with the app name, id and
        // version fields.
        StaticHelper.DEBUG_ANALYTICS = true;
        String prefix = client.buildPayloadPrefix(app);
        assertTrue(prefix.contains("tid|UA-XXXXXXXX-4|cn|forced|cs|source|"));
        assertTrue(prefix.endsWith("|an|Dog Care|aid|com.taltavik.about|av|1.0|"));
    }

    @Test
    public void aCampaignHitGoesTwiceOnlyForTheOperatorStores() {
        online(false);
        // Without a store campaign the hit is queued once, with cs android and the game title as
        // cc.
        client.trackCampaign(app, "t|event|ec|store_link|ea|notification|el|load");
        assertEquals(1, queue().size());
        assertTrue(queue().get(0).startsWith("aip|0|v|1|tid|UA-XXXXXXXX-9|cn|null|cs|android|cc|Dog Care|cid|"));
        StaticHelper.STORE_CAMPAIGN = "Movistar";
        client.trackCampaign(app, "t|event|ec|store_link|ea|notification|el|load");
        // With this campaign the same call adds two hits, raising the queue from one to three; the
        // last has its own tracking id and campaign name.
        assertEquals(3, queue().size());
        assertTrue(queue().get(2).startsWith("aip|0|v|1|tid|UA-XXXXXXXX-10|cn|Corvano|"));
    }
}
