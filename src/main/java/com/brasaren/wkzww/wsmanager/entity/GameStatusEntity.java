/*
 * Plain data holder for a game status update: the remaining time in seconds and the current
 * player.
 */
package com.brasaren.wkzww.wsmanager.entity;

/**
 * RECEIVE
 * GameStatus
 */

public class GameStatusEntity {
    /**
     * timeOut : 游戏剩余时间(秒)
     */

    public int timeOut;
    public String action;
    public UserEntity player;
}
