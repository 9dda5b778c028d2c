/*
 * Plain data holder for a game control message: the action and the operation.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class GameCtrlEntity {
    public String action;
    public String op;
}
