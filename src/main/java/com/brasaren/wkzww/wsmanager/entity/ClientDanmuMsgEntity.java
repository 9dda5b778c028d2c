/*
 * Plain data holder for a chat message as the client sends it, with no sender.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class ClientDanmuMsgEntity {
    public String content;
    public String action;
}
