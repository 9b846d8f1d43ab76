/*
 * Receives a request's result code, which callers compare with "200", and its response text.
 */
package com.tornelor.fast.callback;

public interface StringPairCallback {

    void onResponse(String resultCode, String response);

}
