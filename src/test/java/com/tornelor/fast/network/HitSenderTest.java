/*
 * Runs a local HTTP server for each test and checks what HitSender sends to it and what reaches
 * each callback. The server logs every request as method, URI and body in received, and the
 * callbacks log thread, code and body in answers. Callbacks arrive through the main looper, so
 * awaitAnswers has to pump it, and each send is awaited before the next so the answers keep a
 * fixed order.
 */
package com.tornelor.fast.network;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sender answers every request once, on the main thread, with the status code and the body. */
@RunWith(RobolectricTestRunner.class)
public class HitSenderTest {
    HttpServer server;
    /**
     * received is appended on the server's handler thread while the test thread reads it, hence
     * the concurrent lists.
     */
    final List<String> received = new CopyOnWriteArrayList<String>();
    final List<String> answers = new CopyOnWriteArrayList<String>();

    @Before
    public void start() throws Exception {
        // Port 0 binds any free port; url() reads the real one back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes()));
            byte[] body = "{\"ok\":true}".getBytes();
            // Only the exact path /missing gets 404; every other path, query string or not, gets
            // 200 and the same body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void awaitAnswers(int count) {
        // Gives up after 10 seconds and leaves the assertion below to report how many answers are
        // missing.
        long end = System.currentTimeMillis() + 10000;
        while (answers.size() < count && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper();
        assertEquals(count, answers.size());
    }

    HttpRequest request() {
        HttpRequest request = new HttpRequest();
        request.callback = (code, body) -> answers.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + code + " " + body);
        return request;
    }

    @Test
    public void aGetAnswersItsCodeAndBodyOrMinusOneWhenNothingAnswers() {
        HitSender.send(request(), url("/DRM/check.php?type=index"));
        awaitAnswers(1);
        HitSender.send(request(), url("/missing"));
        awaitAnswers(2);
        // Nothing normally listens on loopback port 1, so the connection fails and the test
        // expects -1 with an empty body.
        HitSender.send(request(), "http://127.0.0.1:1/none");
        awaitAnswers(3);
        assertEquals(List.of("main 200 {\"ok\":true}", "main 404 {\"ok\":true}", "main -1 "), answers);
        assertEquals("GET /DRM/check.php?type=index ", received.get(0));
    }

    @Test
    public void aHitIsPostedFormEncodedWithItsQueueTime() {
        HitRequest hit = new HitRequest();
        hit.params = ("v|1|t|event|ec|Game Behavior|AzaTimer|" + (System.currentTimeMillis() - 1000)).split("\\|");
        hit.callback = request().callback;
        HitSender.send(hit, new String[]{url("/collect")});
        awaitAnswers(1);
        // Game Behavior is form-encoded as Game+Behavior, and the AzaTimer pair becomes qt, its
        // age in milliseconds: about 1000 plus the send time, so four digits starting with 1.
        assertTrue(received.get(0), received.get(0).matches("POST /collect v=1&t=event&ec=Game\\+Behavior&qt=1\\d\\d\\d"));
        assertEquals("main 200 {\"ok\":true}", answers.get(0));
    }
}
