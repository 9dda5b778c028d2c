/*
 * Immutable event holding one string message, set once in the constructor.
 */
package com.brasaren.wkzww.room.ui.event;

public class NetReconnectEvent {

    public final String message;

    public NetReconnectEvent(String message){
        this.message = message;
    }

}
