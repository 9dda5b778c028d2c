/*
 * Static logging entry points whose calls never produce output.
 */
package com.brasaren.wkzww.other;

public class Logger {

    /**
     * Forwards to logDebug under a fixed tag, so it produces no output either.
     */
    public static void logInfo(String message) {
        String tag = "HYLog";
        logDebug(tag, message);
    }

    // 空实现，不输出任何日志
    public static void logDebug (String fileName, String message) {

    }

    // 空实现，不输出任何日志
    public static void logError (String fileName, String message) {

    }

}
