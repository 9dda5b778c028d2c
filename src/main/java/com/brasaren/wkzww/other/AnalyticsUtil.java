/*
 * Wraps Umeng MobclickAgent analytics calls in static helpers that each catch any Throwable and
 * only print its stack trace, so an analytics failure never reaches the caller. Page calls ignore
 * the Context argument, and value events always send a non-null attribute map.
 */
package com.brasaren.wkzww.other;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟统计工具
 */
public class AnalyticsUtil {

    public static void onResume(Context context) {
        try {
            MobclickAgent.onResume(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Context context) {
        try {
            MobclickAgent.onPause(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onPageStart(Context context, String pageName) {
        try {
            MobclickAgent.onPageStart(pageName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onPageEnd(Context context, String pageName) {
        try {
            MobclickAgent.onPageEnd(pageName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(Context context, String eventId) {
        try {
            MobclickAgent.onEvent(context, eventId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件统计
     */
    public static void onEventWithMap(Context context, String eventId, HashMap<String, String> map) {
        try {
            MobclickAgent.onEvent(context, eventId, map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件统计
     */
    public static void onEventValue(Context context, String eventId, int value) {
        onEventValueWithMap(context, eventId, null, value);
    }

    /**
     * 自定义事件统计，负值按0计
     */
    private static void onEventValueWithMap(Context context, String eventId, HashMap<String, String> map, int value) {
        if (map == null) {
            map = new HashMap<String, String>();
        }
        try {
            MobclickAgent.onEventValue(context, eventId, map, value < 0 ? 0 : value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
