/*
 * Plain data holder for a reply: its status, text, action and the action it answers.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class ReplyMsgEntity {

    public int status;
    public String message;
    public String action;
    public String fromAction;
}
