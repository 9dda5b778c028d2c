/*
 * Parses a shortcut entry (id, title, icon, action type and web page link) from a JSON string and
 * exposes it through read-only getters.
 */
package com.brasaren.wkzww.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *      -- 快捷入口
 */
public class HYShortcutModel {

    private int id;
    private String title;
    private String icon;
    private int actionType;
    private String h5Url;

    public HYShortcutModel(String json) {
        try {
            // Invalid JSON throws here and is only printed, leaving id and actionType at 0 and the
            // strings null.
            JSONObject object = new JSONObject(json);

            id = object.optInt("id");
            title = object.optString("title");
            icon = object.optString("icon");
            actionType = object.optInt("actionType");
            h5Url = object.optString("h5Url");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns 0 when the key was missing or not numeric.
     */
    public int getActionType() {
        return actionType;
    }

    public String getH5Url() {
        return h5Url;
    }
}
