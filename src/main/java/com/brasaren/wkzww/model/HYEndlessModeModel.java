package com.brasaren.wkzww.model;

/**
 * 无限模式. Nothing in the app reads its fields, so the JSON given is not parsed.
 */
public class HYEndlessModeModel {

    public HYEndlessModeModel(String json) {
    }
}
