/*
 * Signals completion with no value; the checker fires it once an operator plan is settled.
 */
package com.tornelor.fast.callback;

public interface VoidCallback {

    void onDone();

}
