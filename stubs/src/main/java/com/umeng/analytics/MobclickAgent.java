/*
 * Stand-in for Umeng analytics: nothing is sent; the events it is given are kept, in order, in
 * events (onEventValue's value under "__ct__", as Umeng sends it). Sessions and pages are not
 * counted.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class Event {
        public final String id;
        public final Map<String, String> attributes;

        Event(String id, Map<String, String> attributes) {
            this.id = id;
            this.attributes = attributes;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Map<String, String> attributes = new HashMap<>();
        if (map != null) {
            attributes.putAll(map);
        }
        events.add(new Event(eventId, attributes));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Map<String, String> attributes = new HashMap<>(map);
        attributes.put("__ct__", String.valueOf(value));
        onEvent(context, eventId, attributes);
    }
}
