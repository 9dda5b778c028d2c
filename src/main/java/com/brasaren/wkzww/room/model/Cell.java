package com.brasaren.wkzww.room.model;

/**
 * Generic wrapper around a single value.
 */

public class Cell<T> {
    /**
     * Static, so one value is shared by every Cell whatever T is.
     */
    private final static int limit = 3;
    private T value;


}
