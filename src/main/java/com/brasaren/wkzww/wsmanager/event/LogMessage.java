/*
 * Holds one string in a final field, set once at construction.
 */
package com.brasaren.wkzww.wsmanager.event;

public class LogMessage {
    public final String content;

    public LogMessage(String content) {
        this.content = content;
    }
}
