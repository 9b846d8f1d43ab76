package com.taltavik.platform;

/**
 * Single-method output target for log text; each implementation decides where messages go.
 */
public interface LogSink {
    /**
     * Logs the given message.
     * @param message The message to log.
     */
    void log (String message);
}
