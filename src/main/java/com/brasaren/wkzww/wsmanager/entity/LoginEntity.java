package com.brasaren.wkzww.wsmanager.entity;

/**
 * uid is an int here, and TestConstants.uid does not fit in one.
 */
public class LoginEntity {

    /**
     * SEND
     * LoginReq
     */
    public int uid;
    public String token;
    public String name;
    public String avatar;
    public String action;

}
