package com.taltavik.platform;

/**
 * A single value shared by every caller; there is no per-object state.
 */
public class Counter {
    /** Current value of the counter */
    public static int value = 0;

    /**
     * Reset the counter to 0
     */
    public static void reset () {
        value = 0;
    }
}
