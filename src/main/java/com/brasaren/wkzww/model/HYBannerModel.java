package com.brasaren.wkzww.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图
 */
public class HYBannerModel {

    private String img;
    private String title;
    private int actionType;
    private String h5Url;

    /**
     * actionType says what a tap opens (1 web page, 2 recharge, 3 invitation code, 4 room); for 4,
     * h5Url holds the room's JSON.
     */
    public HYBannerModel(String json) {
        try {
            JSONObject object = new JSONObject(json);

            img = object.optString("img");
            title = object.optString("title");
            actionType = object.optInt("actionType");
            h5Url = object.optString("h5Url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public int getActionType() {
        return actionType;
    }

    public String getH5Url() {
        return h5Url;
    }
}
