package com.taltavik.platform;

/** Receives the events of a playing animation. */
public interface ResultListener {
    /** The animation (or frame set) eventCode has finished. */
    void onEvent(int eventCode);

    /** The animation fired an event carrying a value and a payload. */
    void onEventWithValue(int eventId, float value, String payload);
}
