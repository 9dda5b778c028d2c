/*
 * Carries raw socket text or connection status strings such as connected, posted on EventBus.
 */
package com.brasaren.wkzww.wsmanager.event;

public class ConnectionMessage {
    public final String content;

    public ConnectionMessage(String content) {
        this.content = content;
    }
}
