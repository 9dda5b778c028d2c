/*
 * Pairs a login token with a user profile in public fields.
 */
package com.brasaren.wkzww.model;

public class UserInfoWrapper {
    public String token;
    public UserInfoModel userinfo;
}
