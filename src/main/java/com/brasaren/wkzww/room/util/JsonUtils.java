package com.brasaren.wkzww.room.util;

import com.google.gson.Gson;

/**
 * Gson shortcuts for the socket and push messages.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
