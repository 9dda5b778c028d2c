/*
 * Plain data holder for a reset game message, which carries only its action.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class GameResetEntity {
    public String action;
}
