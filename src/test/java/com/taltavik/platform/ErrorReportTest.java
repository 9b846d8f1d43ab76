/*
 * Robolectric tests of PlatformService's error reporting and of its HTTP calls. A child whose
 * update throws, with the update guard flag set, must queue a single report titled
 * GAME_MANAGER_UPDATE however many frames it fails in, and the reporter later empties the queue.
 * The queue filled through reportError never holds more than ten. server starts a local JDK
 * HttpServer on a free port whose answers echo the request path, so the last test can tell which
 * answer went to which call, whether returned directly or handed to a callback.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.MessageDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** G11: failures in the game loop are queued once each, ten at most, and sent by the reporter thread. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @Test
    public void aFailingUpdateIsQueuedOnceAndPosted() {
        GameDriver game = GameDriver.atHome();
        // Cleared after startup so only this test's reports are counted.
        PlatformService.errorReports.clear();
        // An anonymous MessageDialog used only as a child whose update always throws; its id and
        // texts play no part.
        MessageDialog broken = new MessageDialog(1, "", "", new String[]{"Ok"}, null, null) {
            @Override
            public void update() {
                throw new IllegalStateException("broken");
            }
        };
        // The guard flag is set only while the broken child is present, and both are undone before
        // the checks so later frames run normally.
        GameManager.guardFlags[GameManager.updateIndex] = true;
        GameManager.currentCanvas.addChild(broken);
        // Update fails in each of the ten frames, yet only one report is queued.
        game.frames(10);
        GameManager.currentCanvas.removeChild(broken);
        GameManager.guardFlags[GameManager.updateIndex] = false;
        assertEquals(1, PlatformService.errorReports.size());
        assertEquals("GAME_MANAGER_UPDATE", PlatformService.errorReports.get(0).title);

        // the studio's server can't be reached from here: the reporter tries, then drops the queue
        game.framesUntil(() -> PlatformService.errorReports.size() == 0, 15000);
    }

    @Test
    public void theQueueKeepsTenAtMost() {
        GameDriver.atHome();
        PlatformService.errorReports.clear();
        // Twelve distinct reports and then the first one again: thirteen calls, with the queue
        // ending at ten.
        for (int i = 0; i < 12; i++)
            PlatformService.reportError("report " + i, new Exception("failure " + i));
        PlatformService.reportError("report 0", new Exception("failure 0"));
        assertEquals(10, PlatformService.errorReports.size());
    }

    /** A server whose /slow/<ms> answers after ms, /missing with 404, anything else with 200; each body is its path. */
    static HttpServer server() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached thread pool lets a slow answer and a fast one be served at the same time.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // substring(6) drops the six characters of /slow/, so /slow/300 sleeps 300 ms before
            // answering.
            if (path.startsWith("/slow/")) GameDriver.sleep(Long.parseLong(path.substring(6)));
            byte[] body = path.getBytes();
            // The body's byte length is sent as the content length before the body itself is
            // written.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void eachServerCallGetsItsOwnAnswerAndAFailedGetEnds() throws Exception {
        GameDriver.atHome();
        HttpServer server = server();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Run on another thread with a five-second limit, so a 404 that never returned would
            // fail the test instead of hanging it.
            CompletableFuture<String> missing = CompletableFuture.supplyAsync(() -> PlatformService.httpRequest(url + "/missing", null, null));
            assertEquals(null, missing.get(5, TimeUnit.SECONDS));
            // With no callback, the call returns the body, here its own path.
            assertEquals("/found", PlatformService.httpRequest(url + "/found", null, null));

            CompletableFuture<String> heard = new CompletableFuture<String>();
            // With a callback, the answer goes to heard instead; the 1000 ms call below starts
            // while this 300 ms one is still pending, so each answer must reach its own caller.
            PlatformService.httpRequest(url + "/slow/300", "a=1", heard::complete);   // answered later, to the reader
            assertEquals("/slow/1000", PlatformService.httpRequest(url + "/slow/1000", "b=2", null));
            // The earlier request's answer reaches its callback within five seconds.
            assertEquals("/slow/300", heard.get(5, TimeUnit.SECONDS));
        } finally {
            // Stopped with no delay whatever the outcome, which frees the port.
            server.stop(0);
        }
    }
}
