/*
 * Plain data holder for a user leaving a room, with that user and the online count.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class UserLeaveEntity {

    /**
     * online : 在线人数
     */

    public String action;
    public int online;
    public UserEntity user;
}
