/*
 * Plain data holder for a room broadcast: its text, room number and action.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class RoomBroadcastEntity {

    public String content;
    public long rid;
    public String action;
}
