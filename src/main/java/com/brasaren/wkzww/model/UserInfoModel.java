/*
 * Holds a user's basic profile as public string fields, filled from a JSON object or left null by
 * the empty constructor.
 */
package com.brasaren.wkzww.model;

import org.json.JSONObject;

public class UserInfoModel {
    public String userid;
    public String account;
    public String nickname;
    public String picture ;
    public String balance ;
    public String times;

    public UserInfoModel() {
    }

    public UserInfoModel(JSONObject obj) {
        // Reads "id" into userid and "icon" into picture; account is never set here and stays
        // null, so toString prints it as null.
        userid = obj.optString("id");
        nickname = obj.optString("nickname");
        picture = obj.optString("icon");
        balance = obj.optString("balance");
        times = obj.optString("times");
    }

    @Override
    public String toString() {
        return "userid:" + userid
                + ", account:" + account
                + ", nickname:" + nickname;
    }
}
