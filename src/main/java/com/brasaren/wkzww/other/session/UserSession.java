/*
 * Keeps the signed-in user for the whole process in one lazily created instance, made with
 * double-checked locking. The user profile is held in memory. The token is stored in UserPrefs and
 * also cached in a field. getToken reads it back from preferences on every call, and ApiRequest
 * relies on that when it builds each request's headers. saveUserToPrefs and loadUserFromPrefs copy
 * the profile to and from UserPrefs. logout clears both the memory copy and the stored copy.
 */
package com.brasaren.wkzww.other.session;

import android.text.TextUtils;

import com.brasaren.wkzww.model.UserInfoModel;
import com.brasaren.wkzww.prefs.UserPrefs;

public class UserSession {

    private static UserSession instance;

    private UserInfoModel userInfo;
    private String         token;
    private boolean        loggedIn;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public String getUserId() {
        // "-1" stands in for the id when no profile is loaded, and ApiRequest sends it as the
        // userId header.
        return null != userInfo ? userInfo.userid : "-1";
    }

    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Reads from preferences on each call and overwrites the cached field, so a token written
     * straight to UserPrefs takes effect here.
     */
    public String getToken() {
        token = UserPrefs.getInstance().getLoginToken();
        return token;
    }

    public void setToken(String token) {
        UserPrefs.getInstance().setLoginToken(token);
        this.token = token;
    }

    /**
     * Depends only on whether a profile is loaded, so a session restored by loadUserFromPrefs
     * counts as logged in.
     */
    public boolean isLoggedIn() {
        return null != userInfo;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void login(UserInfoModel userInfo, String token) {
        setUserInfo(userInfo);
        setToken(token);
        setLoggedIn(true);
    }

    /**
     * Does nothing without a profile. The token stored is the cached field, last set by setToken,
     * getToken or loadUserFromPrefs.
     */
    public void saveUserToPrefs() {
        if (null != userInfo) {
            UserPrefs.getInstance().setUserId(userInfo.userid);
            UserPrefs.getInstance().setUserIcon(userInfo.picture);
            UserPrefs.getInstance().setNickname(userInfo.nickname);
            UserPrefs.getInstance().setBalance(userInfo.balance);
            UserPrefs.getInstance().setTimes(userInfo.times);
            UserPrefs.getInstance().setLoginToken(token);
        }
    }

    /**
     * The profile is restored only when a non-empty userId is stored. In that case the existing
     * object is reused if one is present. Otherwise the current profile, possibly null, is
     * returned unchanged.
     */
    public UserInfoModel loadUserFromPrefs() {
        String userId = UserPrefs.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (null == userInfo) {
                userInfo = new UserInfoModel();
            }
            userInfo.userid = userId;
            userInfo.picture = UserPrefs.getInstance().getUserIcon();
            userInfo.nickname = UserPrefs.getInstance().getNickname();
            userInfo.balance = UserPrefs.getInstance().getBalance();
            userInfo.times = UserPrefs.getInstance().getTimes();
            token = UserPrefs.getInstance().getLoginToken();
        }
        return userInfo;
    }

    /**
     * setToken(null) writes null to preferences before clearLoginInfo wipes the stored login data.
     */
    public void logout() {
        setUserInfo(null);
        setToken(null);
        setLoggedIn(false);
        UserPrefs.getInstance().clearLoginInfo();
    }

    public void setPicture(String picture) {
        if (null != userInfo) {
            userInfo.picture = picture;
        }
    }
}
