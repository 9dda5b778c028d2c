/*
 * Parses one message (id, text, creation time, url) from a JSON string and exposes it through
 * getters only.
 */
package com.brasaren.wkzww.model;

import org.json.JSONException;
import org.json.JSONObject;

public class HYMessageModel {

    private long id;
    private String text;
    private String createTime;
    private String url;

    public HYMessageModel(String json) {

        try {
            JSONObject object = new JSONObject(json);

            // optLong gives 0 for a missing id; on invalid JSON the constructor throws before this
            // line, so id stays 0 and the strings stay null.
            id = object.optLong("id");
            text = object.optString("text");
            createTime = object.optString("createTime");
            url = object.optString("url");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }
}
