package com.brasaren.wkzww.wsmanager.entity;

/**
 * RECEIVE
 * SignKey
 */

public class VideoParamEntity {

    /**
     * signKey : 用户进入房间秘钥
     * channelID : 房间的视频频道ID
     */

    public String signKey;
    /**
     * uid is an int here, unlike the long UserEntity.uid.
     */
    public int uid;
    public String action;
    public String channelID;
}
