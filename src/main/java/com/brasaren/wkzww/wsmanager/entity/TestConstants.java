/*
 * Fixed sample login values; the uid is a long because its value is larger than the int maximum of
 * 2147483647.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class TestConstants {
    public static final long uid = 13521862883L;
    public static final String token = "wdsdsjffnasldw";
    public static final String name = "张三";
    public static final String avatar = "http://weixin.com/123.png";
}
