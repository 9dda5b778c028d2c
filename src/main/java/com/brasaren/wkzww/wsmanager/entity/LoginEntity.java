package com.brasaren.wkzww.wsmanager.entity;

/**
 * uid is a long, so that user ids such as TestConstants.uid, beyond the int range, fit.
 */
public class LoginEntity {

    /**
     * SEND
     * LoginReq
     */
    public long uid;
    public String token;
    public String name;
    public String avatar;
    public String action;

}
