package com.brasaren.wkzww.room.model;

/**
 * Generic holder of a single value.
 */

public class Holder<T> {
    /**
     * Holder declares no accessors, so value is reachable only inside this class.
     */
    private T value;
}
