/*
 * Plain data holder for a give-up game message, which carries only its action.
 */
package com.brasaren.wkzww.wsmanager.entity;

public class GameGiveupEntity {
    public String action;
}
