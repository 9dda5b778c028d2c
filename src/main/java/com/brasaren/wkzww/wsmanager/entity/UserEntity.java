/*
 * Plain data holder for a user, made up of a long uid, a name and an avatar.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class UserEntity {
    public long uid;
    public String name;
    public String avatar;
}
