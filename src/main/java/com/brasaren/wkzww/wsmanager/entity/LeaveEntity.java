/*
 * Plain data holder for a leave message, which carries only its action.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class LeaveEntity {
    public String action;
}
