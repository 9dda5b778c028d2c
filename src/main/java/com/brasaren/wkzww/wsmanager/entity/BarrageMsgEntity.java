/*
 * Plain data holder for a chat message: its text, action and sending user.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class BarrageMsgEntity {

    public String content;
    public String action;
    public UserEntity fromUser;
}
