/*
 * Immutable event holding one string message, set once in the constructor.
 */
package com.brasaren.wkzww.room.ui.event;

public class GetVideoEvent {
    public final String message;

    public GetVideoEvent(String message){
        this.message = message;
    }
}
