/*
 * Keeps the logged-in user's data, the device token, a message id, first-run flags and room sound
 * settings in one private SharedPreferences file, through a singleton created on first use. Each
 * setter commits its value synchronously, and each getter returns a fixed default when its key is
 * absent. clearLoginInfo removes the login-related keys in a single commit. It leaves the device
 * token, message id, first-run flags and sound settings untouched.
 */
package com.brasaren.wkzww.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.brasaren.wkzww.HYApplication;

/**
 * //== 全局变量
 */
public class UserPrefs {

    private static UserPrefs instance = null;
    /**
     * Static, so the preferences object is opened once and shared; the constructor creates it only
     * while it is still null.
     */
    private static SharedPreferences prefs = null;

    private UserPrefs() {
        if (prefs == null) {
            // HYApplication.instance must be set before the first getInstance call, or this
            // dereference throws NullPointerException.
            prefs = HYApplication.instance.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * synchronized makes the null check and the construction atomic, so concurrent first callers
     * get the same instance.
     */
    public static synchronized UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    /**
     * The file name and every key below are storage identifiers; changing any of them makes
     * previously saved values unreachable.
     */
    private static final String PREFS_NAME = "CATCHDOLL_SP";

    /**
     * 用户id
     */
    private static final String PREFS_USERID = "userId";

    public void setUserId(String userId) {
        // commit writes on the calling thread, and its boolean success result is discarded here
        // and in every other setter.
        prefs.edit().putString(PREFS_USERID, userId).commit();
    }

    public String getUserId() {
        return prefs.getString(PREFS_USERID, "");
    }

    /**
     * 登录TOKEN
     */
    private static final String PREFS_LOGINTOKEN = "loginToken";

    public void setLoginToken(String value) {
        prefs.edit().putString(PREFS_LOGINTOKEN, value).commit();
    }

    public String getLoginToken() {
        return prefs.getString(PREFS_LOGINTOKEN, "");
    }

    /**
     * 设备token
     */
    private static final String PREFS_DEVICE_TOKEN = "deviceToken";

    public void setDeviceToken(String value) {
        prefs.edit().putString(PREFS_DEVICE_TOKEN, value).commit();
    }

    public String getDeviceToken() {
        // Unlike the other string getters, this one returns null rather than an empty string when
        // no token is stored.
        return prefs.getString(PREFS_DEVICE_TOKEN, null);
    }

    /**
     * 用户头像
     */
    private static final String PREFS_USER_ICON = "userIcon";

    public void setUserIcon(String value) {
        prefs.edit().putString(PREFS_USER_ICON, value).commit();
    }

    public String getUserIcon() {
        return prefs.getString(PREFS_USER_ICON, "");
    }

    /**
     * 用户昵称
     */
    private static final String PREFS_NICK_NAME = "nickname";

    public void setNickname(String value) {
        prefs.edit().putString(PREFS_NICK_NAME, value).commit();
    }

    public String getNickname() {
        return prefs.getString(PREFS_NICK_NAME, "");
    }

    /**
     * 余额
     */
    private static final String PREFS_BALANCE = "balance";

    public void setBalance(String value) {
        prefs.edit().putString(PREFS_BALANCE, value).commit();
    }

    public String getBalance() {
        return prefs.getString(PREFS_BALANCE, "");
    }

    /**
     * 次数
     */
    private static final String PREFS_TIMES = "times";

    public void setTimes(String value) {
        prefs.edit().putString(PREFS_TIMES, value).commit();
    }

    public String getTimes() {
        return prefs.getString(PREFS_TIMES, "");
    }

    /**
     * 清楚登录信息
     */
    public void clearLoginInfo() {
        // All six removals are applied together by the one commit at the end.
        Editor editor = prefs.edit();
        editor.remove(PREFS_USERID);
        editor.remove(PREFS_LOGINTOKEN);
        editor.remove(PREFS_USER_ICON);
        editor.remove(PREFS_NICK_NAME);
        editor.remove(PREFS_BALANCE);
        editor.remove(PREFS_TIMES);
        editor.commit();
    }

    /**
     * 消息ID
     */
    private static final String PREFS_MESSAGE_ID = "messageId";

    public void setMessageId(int value) {
        prefs.edit().putInt(PREFS_MESSAGE_ID, value).commit();
    }

    public int getMessageId() {
        // Defaults to 0 when no message id has been stored.
        return prefs.getInt(PREFS_MESSAGE_ID, 0);
    }

    /**
     * The stored key keeps its own spelling; correcting it would reset every user's saved flag to
     * the default true.
     */
    private static final String IS_FIRST_LOGIN = "isFristLogin1";

    /**
     * 是否第一次登录
     **/
    public void setFirstLogin(Boolean isFirstLogin) {
        // putBoolean takes a primitive, so passing a null Boolean throws NullPointerException on
        // unboxing.
        prefs.edit().putBoolean(IS_FIRST_LOGIN, isFirstLogin).commit();
    }

    public Boolean isFirstLogin() {
        // Defaults to true, so a fresh install reports a first login until setFirstLogin(false) is
        // called.
        return prefs.getBoolean(IS_FIRST_LOGIN, true);
    }

    private static final String IS_FIRST = "isFristComeApp";

    /**
     * 是否第一次进入程序
     */
    public void setFirstCome(Boolean isFirst) {
        prefs.edit().putBoolean(IS_FIRST, isFirst).commit();
    }

    public Boolean isFirstCome() {
        return prefs.getBoolean(IS_FIRST, true);
    }

    private static final String IS_FIRSTSTART = "isFristStart";

    /**
     * 是否第一次启动
     */
    public void setFirstStart(Boolean isFirst) {
        prefs.edit().putBoolean(IS_FIRSTSTART, isFirst).commit();
    }

    public Boolean isFirstStart() {
        return prefs.getBoolean(IS_FIRSTSTART, true);
    }

    //房间音乐
    private static final String ROOM_MUSIC_ENABLED = "isRoomMusicEnabled";

    public void setRoomMusicEnabled(Boolean isEnabled) {
        prefs.edit().putBoolean(ROOM_MUSIC_ENABLED, isEnabled).commit();
    }

    public Boolean isRoomMusicEnabled() {
        // Music and sound both default to enabled until they are explicitly turned off.
        return prefs.getBoolean(ROOM_MUSIC_ENABLED, true);
    }

    //房间音效
    private static final String ROOM_SOUND_ENABLED = "isRoomSoundEnabled";

    public void setRoomSoundEnabled(Boolean isEnabled) {
        prefs.edit().putBoolean(ROOM_SOUND_ENABLED, isEnabled).commit();
    }

    public Boolean isRoomSoundEnabled() {
        return prefs.getBoolean(ROOM_SOUND_ENABLED, true);
    }
}
