/*
 * Checks the more-games popup and banner, which both attach a view with id 93939393 to the host's
 * content frame. settings fixes the StaticHelper placement and timing: 80% across, 10% down, after
 * two visits, a 1000 ms delay, 8000 ms on screen and 200 ms frames. It also clears the static
 * layouts both classes keep, so a view from an earlier test isn't reused. Time moves only when a
 * test idles the main looper, so delays and animation steps land exactly on those idle calls;
 * touch sends a single ACTION_DOWN at a chosen height.
 */
package com.tornelor.fast.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tornelor.fast.activities.MoreGamesAct;
import com.tornelor.fast.activities.QuickPlayActivity;
import com.tornelor.fast.utils.AnimatedGifDrawable;
import com.tornelor.fast.utils.StaticHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F6: the more-games popup and banner. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
    Activity host;

    @Before
    public void settings() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        StaticHelper.setup(host);
        StaticHelper.MORE_GAME_X = 80;
        StaticHelper.MORE_GAME_Y = 10;
        StaticHelper.MORE_GAME_SHOW_AFTER = 2;
        StaticHelper.MORE_GAME_DELAY = 1000;
        StaticHelper.GMG_TIME = 8000;
        StaticHelper.ANIM_TIME = 200;
        MoreGamesPopup.layout = null;
        MoreGamesBanner.popupLayout = null;
    }

    @After
    public void defaults() {
        StaticHelper.REMOVE_GMG = false;
    }

    View popup() {
        // Looks the view up afresh on each call, so a removed popup reads as null.
        return ((FrameLayout) host.findViewById(android.R.id.content)).findViewById(93939393);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0));
    }

    @Test
    public void thePopupShowsAfterTheVisitsWithItsGifAndClosesOrOpensTheStore() {
        // show with zero counted visits, then with one, leaves the screen empty because
        // MORE_GAME_SHOW_AFTER is 2.
        MoreGamesPopup.show(host);
        MoreGamesPopup.incrementShowCount(host);
        MoreGamesPopup.show(host);
        idle(1000);
        assertNull(popup());                                    // one visit of two
        MoreGamesPopup.incrementShowCount(host);
        // With two visits the popup is posted behind the 1000 ms delay: still absent at 999 ms,
        // present at 1000.
        MoreGamesPopup.show(host);
        idle(999);
        assertNull(popup());                                    // MORE_GAME_DELAY
        idle(1);
        View shown = popup();
        assertNotNull(shown);
        // For a 320 px wide screen and a 100 px wide popup the left margin is 320 * 80 / 100 - 100
        // = 156, putting the right edge at 256.
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) shown.getLayoutParams();
        assertEquals(host.getResources().getDisplayMetrics().widthPixels * 80 / 100 - place.width, place.leftMargin);   // right-aligned at 80%
        assertEquals(host.getResources().getDisplayMetrics().heightPixels * 10 / 100, place.topMargin);                 // top-aligned at 10%

        // A further 100 ms lets the GIF in the view with id 1113 load and run; the view's tag
        // names the promoted game.
        idle(100);
        AnimatedGifDrawable gif = (AnimatedGifDrawable) ((ImageView) shown.findViewById(1113)).getDrawable();
        assertEquals(2, gif.getNumberOfFrames());
        assertTrue(gif.isRunning());
        assertEquals("tunnel", shown.getTag());

        touch(shown, 1);                                         // the top third closes it
        assertNull(popup());
        MoreGamesPopup.show(host);
        idle(1000);
        assertEquals("crossy", popup().getTag());               // the other game this time
        // A touch on the last row opens quick play on the store page of the shown game, passed as
        // the url extra.
        touch(popup(), popup().getLayoutParams().height - 1);
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(QuickPlayActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("file:///android_asset/additional_game_assets/quickplay/store.html?g=crossy", store.getStringExtra("url"));
    }

    @Test
    public void theBannerPopupAnimatesHidesItselfAndOpensMoreGames() {
        // Two counted visits meet MORE_GAME_SHOW_AFTER for the banner too.
        MoreGamesBanner.countPopupVisit(host);
        MoreGamesBanner.countPopupVisit(host);
        MoreGamesBanner.showPopup(host);
        idle(1000);
        RelativeLayout shown = (RelativeLayout) popup();
        // The banner keeps the shown layout in its static popupLayout.
        assertSame(MoreGamesBanner.popupLayout, shown);
        int[] frames = new int[7];
        // Seven samples, one per 200 ms ANIM_TIME step.
        for (int i = 0; i < 7; i++) {
            frames[i] = MoreGamesBanner.popupFrame;
            idle(200);
        }
        String seen = java.util.Arrays.toString(frames);                 // ping-pong over the four frames
        // Each step moves one frame up or down, and the samples stay within 0 to 3 while touching
        // both ends.
        for (int i = 1; i < 7; i++) assertEquals(seen, 1, Math.abs(frames[i] - frames[i - 1]));
        assertTrue(seen, seen.contains("0") && seen.contains("3") && !seen.contains("4") && !seen.contains("-"));
        // Idling the remaining 6600 ms brings the time since the popup appeared to the 8000 ms
        // GMG_TIME, which removes it.
        idle(8000 - 7 * 200);
        assertNull(popup());                                     // GMG_TIME

        MoreGamesBanner.showPopup(host);
        idle(1000);
        ((RelativeLayout) popup()).getChildAt(0).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(MoreGamesAct.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getBooleanExtra("fromBanner", false));
        assertNull(popup());
    }

    @Test
    public void removedOrUnplacedItNeverShows() {
        host.getSharedPreferences(host.getPackageName(), Context.MODE_PRIVATE).edit().putInt("MORE_GAMES_TIME", 5).commit();
        // REMOVE_GMG stops both views; with it cleared, a MORE_GAME_X of -1 stops them as well.
        StaticHelper.REMOVE_GMG = true;
        MoreGamesPopup.show(host);
        MoreGamesBanner.showPopup(host);
        StaticHelper.REMOVE_GMG = false;
        StaticHelper.MORE_GAME_X = -1;
        MoreGamesPopup.show(host);
        MoreGamesBanner.showPopup(host);
        idle(2000);
        assertNull(popup());
        // Refusing to show leaves the host running.
        assertFalse(host.isFinishing());
    }
}
