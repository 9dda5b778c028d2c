/*
 * Reads the RtcEngine SDK version once, at class load. If that call throws anything, SDK_VERSION
 * stays "undefined".
 */
package com.brasaren.wkzww.room.util;

import io.agora.rtc.RtcEngine;

public class RtcVersion {
    public static final String SDK_VERSION;

    static {
        String version = "undefined";
        try {
            version = RtcEngine.getSdkVersion();
        } catch (Throwable ignored) {
        }
        SDK_VERSION = version;
    }
}
