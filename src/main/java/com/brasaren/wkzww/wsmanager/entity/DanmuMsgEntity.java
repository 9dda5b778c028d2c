/*
 * Plain data holder for a chat message that carries its text, action and sending user.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class DanmuMsgEntity {
    public String content;
    public String action;
    public UserEntity fromUser;
}
