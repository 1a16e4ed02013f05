/*
 * Receiver for text passed to AppLogger.log, set through AppLogger.logCallback.
 */
package com.torsavik;

public interface LoggerCallback {
    void logMessage(String log);
}
