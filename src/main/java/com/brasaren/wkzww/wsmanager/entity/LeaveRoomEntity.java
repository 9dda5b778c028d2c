/*
 * Plain data holder for a leave room message, which carries only its action.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class LeaveRoomEntity {
    /**
     * SEND
     * LeaveRoom
     */

    public String action;
}
