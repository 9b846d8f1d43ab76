/*
 * Tests for PromoAnimation that serve a promotion's JSON file from a local HTTP server and store
 * the promotion description under promo_action_json before calling restore. The main test checks
 * several results of restore: the atlas is copied and the JSON downloaded into the promo
 * directory, the stored description is marked as registered, and the spots, event actions and
 * import scale are parsed. It then checks that running the actions opens the store link and that
 * unregistering deletes the files and the stored entry. The other tests expect restore to skip a
 * promotion for this same package or when launch_count is zero, and to give up when the download
 * fails or no files are listed.
 */
package com.taltavik.riextensions.admanager.promo;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.taltavik.platform.GameDriver;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R3: a promotion is registered (files copied and downloaded), restored on the next start, and removed. */
@RunWith(RobolectricTestRunner.class)
public class PromoAnimationTest {
    /**
     * Only /skeleton.json has a handler; any other path such as /gone.json gets the server's
     * default not-found reply.
     */
    HttpServer server;
    GameDriver game;

    @Before
    public void start() throws Exception {
        // Port 0 lets the OS pick any free port, which the tests read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/skeleton.json", exchange -> {
            byte[] body = "{\"skeleton\":{}}".getBytes();
            // The declared length is the body's byte count, so the client reads exactly that JSON
            // and no more.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        game = new GameDriver();
        // Cleared after the driver starts so no launch configuration limits the promotion unless a
        // test sets one.
        ExtensionManager.launchConfig = null;
    }

    @After
    public void stop() {
        // Delay 0 stops the server at once; each test creates its own on a new port.
        server.stop(0);
    }

    /**
     * Builds the promotion JSON: promoting names the target package, files lists an atlas path
     * plus the URL to download, and the single spot holds string values the code is expected to
     * parse into numbers and pairs.
     */
    String promo(String promoting, String jsonFile) {
        return "{\"promoting\":\"" + promoting + "\",\"import_scale\":\"0.5\","
                + "\"files\":[\"assets/images/dialogBox/keyBoardskeleton/skeleton.atlas\",\"" + jsonFile + "\"],"
                + "\"actions\":[{\"url\":\"https://store.example/rex\"}],"
                + "\"spots\":[{\"name\":\"menu\",\"animation\":\"wave\",\"position\":\"10,20\",\"rotation\":\"30\",\"scale\":\"1.5,2\","
                + "\"isNativeAd\":\"true\",\"adBone\":\"ad\",\"adDimensions\":\"300,250\",\"adDuration\":\"5\"}],"
                + "\"animation_events\":[{\"string\":\"jump\",\"actions\":[{\"url\":\"https://store.example/jump\"}]}]}";
    }

    @Test
    public void aPromotionIsRegisteredRestoredAndUnregistered() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/skeleton.json";
        // Stored before restore so restore reads the promotion from storage, as on a later start.
        Utility.saveString("promo_action_json", promo("com.other.game", url));
        PromoAnimation.restore();

        assertTrue(PromoAnimation.ready);
        // The downloaded file is expected under the last segment of its URL and the atlas under
        // the last segment of its path.
        File dir = new File(PromoAnimation.getPromoDir("promoAnim"));
        assertEquals("{\"skeleton\":{}}", new String(java.nio.file.Files.readAllBytes(new File(dir, "skeleton.json").toPath())));
        assertTrue(new File(dir, "skeleton.atlas").length() > 0);
        assertTrue(new JSONObject(Utility.loadString("promo_action_json", null)).has("promo_action_isregistered"));
        assertEquals(new File(dir, "skeleton.atlas"), SkeletonFiles.dataMap.get("textureAtlas"));
        assertEquals(0.5f, PromoAnimation.importScale, 0);
        PromoAnimation.Spot menu = PromoAnimation.spots[0];
        // Trace: position 10,20 gives x 10 and y 20, scale 1.5,2 gives 1.5 and 2.0, and
        // adDimensions 300,250 gives width 300 and height 250.
        assertEquals("wave 10,20 30 1.5x2.0 ad 300x250 5", menu.animation + " " + menu.x + "," + menu.y + " " + menu.rotation + " "
                + menu.scaleX + "x" + menu.scaleY + " " + menu.adBone + " " + menu.adWidth + "x" + menu.adHeight + " " + menu.adDuration);
        assertTrue(PromoAnimation.eventActions.containsKey("jump"));

        // Drops the launcher's earlier activity so the next started activity is the one the promo
        // action opens.
        shadowOf(game.activity.getApplication()).clearNextStartedActivities();   // the launcher's microphone request
        PromoAnimation.runActionsAsync();
        // The actions run asynchronously, so frames are pumped until some activity is started or
        // 3000 ms pass.
        game.framesUntil(() -> shadowOf(game.activity.getApplication()).peekNextStartedActivity() != null, 3000);
        Intent opened = shadowOf(game.activity.getApplication()).getNextStartedActivity();
        assertEquals("https://store.example/rex", opened.getDataString());

        PromoAnimation.unregisterPromo(new JSONObject());
        assertFalse(PromoAnimation.ready);
        assertFalse(new File(dir, "skeleton.json").exists());
        // Unregistering is expected to remove the stored entry entirely, so loadString falls back
        // to its default.
        assertEquals("null", Utility.loadString("promo_action_json", "null"));
    }

    @Test
    public void aPromotionIsSkippedWhenItsGameIsInstalledOrItsLaunchesAreOver() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/skeleton.json";
        // com.taltavik.about is this application's package, so the promoted game counts as
        // installed.
        Utility.saveString("promo_action_json", promo("com.taltavik.about", url));   // this very game
        PromoAnimation.restore();
        assertFalse(PromoAnimation.ready);
        assertFalse(new File(PromoAnimation.getPromoDir("promoAnim"), "skeleton.json").exists());

        // A launch_count of 0 is expected to leave no launches for the promotion.
        ExtensionManager.launchConfig = new JSONObject("{\"launch_count\":0}");
        Utility.saveString("promo_action_json", promo("com.other.game", url));
        PromoAnimation.restore();
        assertFalse(PromoAnimation.ready);
        assertFalse(new File(PromoAnimation.getPromoDir("promoAnim"), "skeleton.json").exists());
    }

    @Test
    public void aPromotionWhoseFileCantBeHadIsGivenUp() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gone.json";
        Utility.saveString("promo_action_json", promo("com.other.game", url));
        // Restore runs on its own thread so a hang during the failed download shows up as a thread
        // still alive after 15 s.
        Thread restoring = new Thread(PromoAnimation::restore);
        restoring.start();
        restoring.join(15000);
        assertFalse(restoring.isAlive());
        assertFalse(PromoAnimation.ready);

        JSONObject withoutFiles = new JSONObject(promo("com.other.game", url));
        withoutFiles.remove("files");
        // With the files list removed, registering is expected to fail and clear the stored entry,
        // as after the failed download.
        PromoAnimation.registerPromo(withoutFiles, false);
        assertEquals("null", Utility.loadString("promo_action_json", "null"));   // given up too
    }
}
