package com.brasaren.wkzww.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 娃娃商品; Serializable because HYDollRecordModel travels in intent extras.
 */
public class HYProductModel implements Serializable {

    private String name;
    private String images;
    private int refundPrice;//兑换成娃娃币的价格

    /**
     * An empty string (no "product" key) leaves name and images null and refundPrice 0.
     */
    public HYProductModel(String json) {
        try {
            JSONObject object = new JSONObject(json);

            name = object.optString("name");
            images = object.optString("images");
            refundPrice = object.optInt("refundPrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    public int getRefundPrice() {
        return refundPrice;
    }
}
