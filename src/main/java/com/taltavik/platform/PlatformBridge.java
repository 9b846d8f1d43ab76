/*
 * Declares the setup calls and state queries that a host platform implements: name, version,
 * device name, context, reset and several yes/no checks.
 */
package com.taltavik.platform;

public interface PlatformBridge {

    String getName();
    void setContext(Object context);
    String getVersion();
    boolean isSupported();
    boolean isConnected();
    String getDeviceName();
    void reset();
    boolean isOnline();
    boolean isShowing();
    boolean isPlaying();
}
