/*
 * Plain data holder for a game result: the result code, game id, player and wait time in seconds.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class GameResultEntity {

    /**
     * result : 成功1
     * waitTime : 游戏等待时间(秒)
     */
    public int result;
    public String gid;
    public String action;
    public UserEntity player;
    public int waitTime;

}
