/*
 * Callback interface that delivers a single boolean result to its caller.
 */
package com.tornelor.fast.callback;

public interface BooleanCallback {

    void onResult(boolean result);

}
