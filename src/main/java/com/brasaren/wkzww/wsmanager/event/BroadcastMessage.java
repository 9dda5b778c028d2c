/*
 * Carries the raw socket text whose action is broadcast, posted on EventBus by SocketManager.
 */
package com.brasaren.wkzww.wsmanager.event;

public class BroadcastMessage {
    public final String content;

    public BroadcastMessage(String content) {
        this.content = content;
    }
}
