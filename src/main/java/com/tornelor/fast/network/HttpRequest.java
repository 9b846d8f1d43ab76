package com.tornelor.fast.network;

import com.tornelor.fast.callback.StringPairCallback;

/** A request to send: its callback gets the HTTP status code and the body of the answer. */
public class HttpRequest {
    /**
     * The callback may be null, and the answer is then dropped.
     */
    public StringPairCallback callback;
}
