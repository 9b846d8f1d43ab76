/*
 * Delivers one string value; the checker forwards two of these to the views it builds.
 */
package com.tornelor.fast.callback;

public interface StringCallback {

    void onValue(String value);

}
