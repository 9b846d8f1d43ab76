/*
 * Each send starts a new thread for its blocking HttpURLConnection exchanges, then posts the
 * result to the main looper, where the request's callback runs. Hits are form-encoded from their
 * flat parameter list, with the queued AzaTimer timestamp turned into a qt age. Failures never
 * reach the caller as exceptions: they become status "-1" and an empty body.
 */
package com.tornelor.fast.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends requests off the caller's thread and answers each callback exactly once, on the main
 * thread, with the status code as a string and the body ("-1" and "" when nothing answered).
 */
public class HitSender {
    /**
     * Milliseconds, for connecting and for each read.
     */
    static final int TIMEOUT = 10000;

    /** GETs url. */
    public static void send(final HttpRequest request, final String url) {
        new Thread(new Runnable() {
            public void run() {
                answer(request, exchange(url, null));
            }
        }).start();
    }

    /** POSTs the hit, form-encoded, to each url in turn; the answer is the last one's. */
    public static void send(final HitRequest request, final String[] urls) {
        new Thread(new Runnable() {
            public void run() {
                // With an empty urls array this default is the answer.
                String[] result = {"-1", ""};
                for (String url : urls) {
                    // The body is rebuilt for every url, so qt reflects that attempt. Only the
                    // last result is kept: a failure there yields "-1" even if earlier urls
                    // answered.
                    result = exchange(url, form(request.params));
                }
                answer(request, result);
            }
        }).start();
    }

    /** key=value&... of the pairs; the queue's AzaTimer (when the hit was made) becomes qt, its age in ms. */
    static String form(String[] params) {
        StringBuilder body = new StringBuilder();
        try {
            // i + 1 < length drops a trailing key that has no value; five entries send two pairs.
            for (int i = 0; i + 1 < params.length; i += 2) {
                String key = params[i], value = params[i + 1];
                if (key.equals("AzaTimer")) {
                    key = "qt";
                    // An AzaTimer of "1000" at time 4500 gives qt=3500. A non-numeric value
                    // throws, and the catch below leaves only the pairs appended so far.
                    value = "" + (System.currentTimeMillis() - Long.parseLong(value));
                }
                // "&" goes only between pairs. URLEncoder turns spaces into "+".
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            System.out.println("FAST bad hit: " + e);
        }
        return body.toString();
    }

    static String[] exchange(String url, String post) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // A null post leaves the request a GET; writing output makes HttpURLConnection send a
            // POST.
            if (post != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(post.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            // getInputStream throws for codes of 400 and above, so those bodies come from
            // getErrorStream, which may be null.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                } finally {
                    in.close();
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new String[]{"" + code, body.toString("UTF-8")};
        } catch (Exception e) {
            return new String[]{"-1", ""};
        }
    }

    static void answer(final HttpRequest request, final String[] result) {
        // callback is read when the runnable runs, not when send was called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (request.callback != null) request.callback.onResponse(result[0], result[1]);
            }
        });
    }
}
