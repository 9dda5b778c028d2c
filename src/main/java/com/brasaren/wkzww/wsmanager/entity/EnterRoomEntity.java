/*
 * Plain data holder for a room entry message: the action and the room number.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class EnterRoomEntity {
    /**
     * SEND
     * EnterRoom
     */

    public String action;
    public long rid;
}
