/*
 * Holds one doll-catch record parsed from a JSON string: identifiers, shipping details, a state
 * code, an appeal flag, a video link and a nested product built from the "product" value. Getters
 * expose the parsed values. setIsAppeal, setDelivery and setExchange are the only mutators, and
 * the last two overwrite state with fixed codes.
 */
package com.brasaren.wkzww.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抓娃娃记录
 */
public class HYDollRecordModel implements Serializable {

    private int id;
    private int roomId;
    private String gameNumber;
    private String orderNumber;
    private String expressCompany;
    private String expressNumber;
    private int state;
    private int isAppeal;
    private String videoUrl;
    private String createTime;
    private HYProductModel product;

    public HYDollRecordModel(String json) {

        try {
            // If the text isn't valid JSON this throws before any field is set, leaving ints at 0
            // and strings and product null.
            JSONObject object = new JSONObject(json);

            id = object.optInt("id");
            roomId = object.optInt("roomId");
            gameNumber = object.optString("gameNumber");
            orderNumber = object.optString("orderNumber");
            expressCompany = object.optString("expressCompany");
            expressNumber = object.optString("expressNumber");
            state = object.optInt("state");
            isAppeal = object.optInt("isAppeal");
            videoUrl = object.optString("videoUrl");
            createTime = object.optString("createTime");
            // optString hands over the nested product as JSON text, or an empty string when the
            // key is absent, and HYProductModel parses that text again.
            product = new HYProductModel(object.optString("product"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getRoomId() {
        return roomId;
    }

    public void setIsAppeal(int isAppeal) {
        this.isAppeal = isAppeal;
    }

    public int getIsAppeal() {
        return isAppeal;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public HYProductModel getProduct() {
        return product;
    }

    public String getGameNumber() {
        return gameNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public String toJson() {
        return "";
    }

    /**
     * Sets state to 3, which getState then returns; nothing is sent or saved here.
     */
    public void setDelivery() {
        state = 3;
    }

    public void setExchange() {
        state = 4;
    }
}
