/*
 * Holds the shared action string constant used for login messages.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class MsgConstants {
    public static final String LOGIN = "login";
}
