/*
 * Callback that SoundEffect calls when a play's repeat delay has passed.
 */
package com.taltavik.platform;

public interface SoundFinishListener {
    public void onFinished();
}
