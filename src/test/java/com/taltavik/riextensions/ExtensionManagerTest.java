/*
 * Robolectric tests that start the game through GameDriver and check what the launch leaves in the
 * static fields of ExtensionManager, the plugin managers, PackageRegistry and AdManager. The first
 * test adds a recording listener after the launch and walks the driver's activity controller
 * through pause, stop, restart, resume and destroy, with a back press and an activity result in
 * between, then compares the whole sequence of callbacks at once. The second test shows and
 * dismisses a subclass of InterstitialAd, reading AdManager's private state by reflection. It then
 * disables ads, destroys the activity and launches again to see the stored flag read back.
 */
package com.taltavik.riextensions;

import android.app.Activity;
import android.content.Intent;

import com.taltavik.platform.GameDriver;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.InterstitialAd;
import com.taltavik.riextensions.cloud.CloudSyncManager;
import com.taltavik.riextensions.iap.IAPManager;
import com.taltavik.riextensions.packages.PackageRegistry;
import com.taltavik.riextensions.plugins.core.PluginManager;
import com.taltavik.riextensions.services.ServiceManager;
import com.taltavik.riextensions.utilities.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** R1, R2: the launcher joins the extensions; lifecycle calls reach every listener; ads. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionManagerTest {

    /**
     * Appends one string per callback to calls, so the order of every callback can be checked in a
     * single assertion; onActivityResult casts info to Intent, so any other object would throw
     * ClassCastException, and it records request code, result code and the Intent's action.
     */
    static class Recorder implements ExtensionListener {
        final List<String> calls = new ArrayList<String>();

        public void onActivityResult(int requestCode, int resultCode, Object info) {
            calls.add("result " + requestCode + " " + resultCode + " " + ((Intent) info).getAction());
        }

        public void onResume(Object info) {
            calls.add("resume");
        }

        public void onPause(Object info) {
            calls.add("pause");
        }

        public void onStart() {
            calls.add("start");
        }

        public void onStop() {
            calls.add("stop");
        }

        public void onBackKey(Object info) {
            calls.add("back");
        }

        public void onExit(Object info) {
            calls.add("exit");
        }
    }

    @Test
    public void initJoinsEveryManagerAndLifecycleCallsReachEveryListener() {
        GameDriver game = new GameDriver();
        // After one start in the test the launch counter reads 1, and its stored copy is the
        // string 1.
        assertEquals(1, ExtensionManager.launchCount);
        assertEquals("1", Storage.read("launchCount"));
        assertTrue(PluginManager.initialized && IAPManager.initialized && ServiceManager.initialized);
        assertEquals("com.taltavik.about", PackageRegistry.applicationPackage);
        assertEquals("com.taltavik.platform.AndroidLauncher", PackageRegistry.mainActivityPackage);
        // CloudSyncManager is expected among the listeners after the launch without the test
        // adding it.
        assertTrue(ExtensionManager.listeners.contains(CloudSyncManager.getInstance()));
        assertTrue(ExtensionManager.resumed);

        Recorder recorder = new Recorder();
        // Added after the launch, so the recorder misses the initial start and resume and sees
        // only the calls from here on.
        ExtensionManager.listeners.add(recorder);
        game.controller.pause();
        assertFalse(ExtensionManager.resumed);
        // Restart is expected to reach listeners as onStart, so this chain yields stop, start,
        // resume.
        game.controller.stop().restart().resume();
        assertTrue(ExtensionManager.resumed);
        game.back();
        game.activityResult(111, Activity.RESULT_OK, new Intent("picked"));
        // Destroy is expected to reach the listener as onExit, which is why the list ends with
        // exit.
        game.controller.pause().stop().destroy();
        // The result entry reads 111 -1 because Activity.RESULT_OK is -1, and picked is the
        // Intent's action.
        assertEquals(List.of("pause", "stop", "start", "resume", "back", "result 111 -1 picked", "pause", "stop", "exit"), recorder.calls);
    }

    /**
     * Builds the shown string from the floats onShow receives, so 320 appears as 320.0; onDismiss
     * resets it to null.
     */
    static class TestAd extends InterstitialAd {
        String shown;

        public void onShow(float width, float height, float x, float y) {
            shown = width + "x" + height + " at " + x + "," + y;
        }

        public void onDismiss() {
            shown = null;
        }
    }

    @Test
    public void disabledAdsStayDisabledAfterARestartAndAdsMoveTheAdState() {
        GameDriver game = new GameDriver();
        // adsDisabled and pendingState are private statics, hence the reflective reads.
        assertFalse((Boolean) ReflectionHelpers.getStaticField(AdManager.class, "adsDisabled"));
        TestAd ad = new TestAd();
        // show is expected to pass width, height, x and y unchanged to onShow and to move
        // pendingState to showing.
        ad.show(320, 50, 0, 580);
        assertEquals("320.0x50.0 at 0.0,580.0", ad.shown);
        assertEquals(AdManager.AdStates.showing, ReflectionHelpers.getStaticField(AdManager.class, "pendingState"));
        ad.dismiss();
        assertEquals(AdManager.AdStates.notshowing, ReflectionHelpers.getStaticField(AdManager.class, "pendingState"));

        // disableAds persists the flag under DisableAdsRIExtension as the string true.
        AdManager.disableAds();
        assertEquals("true", Storage.read("DisableAdsRIExtension"));
        game.controller.pause().stop().destroy();
        // A fresh launch after destroy reads the stored flag, so adsDisabled is true without
        // calling disableAds again.
        new GameDriver();
        assertTrue((Boolean) ReflectionHelpers.getStaticField(AdManager.class, "adsDisabled"));
    }
}
