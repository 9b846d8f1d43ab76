package com.tornelor.fast.network;

/** An analytics hit: the fields as a flat key, value, key, value... list. */
public class HitRequest extends HttpRequest {
    /**
     * The list should have an even length, because form drops a trailing key that has no value.
     */
    public String[] params;
}
