package com.brasaren.wkzww.room.rtc;

import io.agora.rtc.Constants;

/**
 * Video profiles selectable by the "pref_profile_index" preference; index 2 is the default.
 */
public class VideoProfiles {
    public static final int[] VIDEO_PROFILES = new int[]{
            Constants.VIDEO_PROFILE_120P,
            Constants.VIDEO_PROFILE_180P,
            Constants.VIDEO_PROFILE_240P,
            Constants.VIDEO_PROFILE_360P,
            Constants.VIDEO_PROFILE_480P,
            Constants.VIDEO_PROFILE_720P};
}
