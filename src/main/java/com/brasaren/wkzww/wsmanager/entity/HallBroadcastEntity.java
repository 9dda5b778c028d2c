package com.brasaren.wkzww.wsmanager.entity;

/**
 * gid and rid use -1 when they do not apply to the type.
 */
public class HallBroadcastEntity {

    /**
     * type : 广播消息类型
     * gid : 游戏ID(gameResult类型有效,其他类型为-1)
     * content : 广播消息
     * rid : 房间号，无效为-1
     */
    public String type;
    public String gid;
    public UserEntity player;
    public String content;
    public String action;
    public long rid;
}
