/*
 * Plain data holder for a room settings change: room, channel and user ids, signing key, and
 * arrays of CDN entries and camera numbers.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class RoomSettingEntity {
    /**
     * SEND
     * ChangeRoomSetting
     */

    public String action;
    public int rid;
    public String chanID;
    public String appVID;
    public int uid;
    public String signKey;
    public String[] cdn;
    public int[] camera;
}
