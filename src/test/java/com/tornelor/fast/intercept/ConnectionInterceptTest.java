/*
 * Checks ConnectionIntercept.checkConnection on strings, Uris, URLs and sockets against the white
 * list, the URL and package black lists and BLOCK_ANY_URL, all statics in StaticHelper. A blocked
 * string, Uri or URL comes back pointing at the loopback address. An allowed one is returned
 * unchanged, and an allowed URL comes back as the same object. The @Before method sets the three
 * lists, and @After clears them and the block-all flag, since they are shared statics.
 */
package com.tornelor.fast.intercept;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.tornelor.fast.utils.StaticHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** F5: connections pass by the white list, are blocked by URL, by calling package, or all at once. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionInterceptTest {

    @Before
    public void lists() {
        StaticHelper.setup(RuntimeEnvironment.getApplication());
        StaticHelper.URL_WHITE_LIST = new String[]{"https://ok.example/", "https://ads.example/*"};
        StaticHelper.URL_BLACK_LIST_URL = new String[]{"tracker.example", "https://ads.example/banner"};
        StaticHelper.URL_BLACK_LIST_PKG = new String[]{"com.nobody"};
    }

    @After
    public void noLists() {
        StaticHelper.URL_WHITE_LIST = StaticHelper.URL_BLACK_LIST_URL = StaticHelper.URL_BLACK_LIST_PKG = null;
        StaticHelper.BLOCK_ANY_URL = false;
    }

    @Test
    public void theWhiteListPassesAndBlackListedUrlsPointAtLoopback() throws Exception {
        // The white-listed prefix wins even though the path holds a black-listed host name.
        assertEquals("https://ok.example/tracker.example", ConnectionIntercept.checkConnection("https://ok.example/tracker.example"));
        assertEquals("127.0.0.1", ConnectionIntercept.checkConnection("https://tracker.example/pixel"));
        assertEquals("https://ads.example/video", ConnectionIntercept.checkConnection("https://ads.example/video"));
        assertEquals("127.0.0.1", ConnectionIntercept.checkConnection("https://ads.example/banner"));   // a wildcard loses to the exact URL
        // A URL on neither list passes.
        assertEquals("https://games.example/", ConnectionIntercept.checkConnection("https://games.example/"));
        assertEquals(Uri.parse("127.0.0.1"), ConnectionIntercept.checkConnection(Uri.parse("https://tracker.example/pixel")));
        assertEquals(new URL("http://127.0.0.1"), ConnectionIntercept.checkConnection(new URL("https://tracker.example/pixel")));
        URL games = new URL("https://games.example/");
        assertSame(games, ConnectionIntercept.checkConnection(games));
    }

    @Test
    public void callersFromABlackListedPackageAndBlockAllAreStopped() throws Exception {
        // Putting this test class's name in the package list blocks its calls, while a
        // white-listed URL still gets through.
        StaticHelper.URL_BLACK_LIST_PKG = new String[]{"ConnectionInterceptTest"};
        assertEquals("127.0.0.1", ConnectionIntercept.checkConnection("https://games.example/"));
        assertEquals("https://ok.example/", ConnectionIntercept.checkConnection("https://ok.example/"));

        StaticHelper.URL_BLACK_LIST_PKG = null;
        StaticHelper.BLOCK_ANY_URL = true;
        // BLOCK_ANY_URL blocks everything off the white list; the wildcard entry still passes.
        assertEquals("127.0.0.1", ConnectionIntercept.checkConnection("https://games.example/"));
        assertEquals("https://ads.example/video", ConnectionIntercept.checkConnection("https://ads.example/video"));

        // Port 0 lets the system pick a free port, and the server gives the socket a real peer to
        // connect to.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        // Sockets are white-listed as host and port joined by a colon.
        StaticHelper.URL_WHITE_LIST = new String[]{"127.0.0.1:" + server.getAddress().getPort()};
        try (Socket socket = new Socket("127.0.0.1", server.getAddress().getPort())) {
            assertSame(socket, ConnectionIntercept.checkConnection(socket));   // a white-listed socket stays
            StaticHelper.URL_WHITE_LIST = null;
            // Once off the white list, the original socket is closed and a different, unconnected
            // socket is returned.
            Socket replaced = ConnectionIntercept.checkConnection(socket);     // now blocked: closed, and its stand-in goes nowhere
            assertNotSame(socket, replaced);
            assertTrue(socket.isClosed());
            assertFalse(replaced.isConnected());
        } finally {
            // The server stops at once, even if an assertion failed.
            server.stop(0);
        }
    }
}
