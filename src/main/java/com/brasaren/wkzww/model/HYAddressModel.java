/*
 * Holds one delivery address parsed from a JSON object string, with setters so the values can be
 * changed after parsing.
 */
package com.brasaren.wkzww.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 */
public class HYAddressModel {

    private String receiverName;
    private String receiverTel;
    private String address;

    /**
     * An empty string stands for "no address yet" and leaves all three fields null.
     */
    public HYAddressModel(String json) {
        try {
            JSONObject object = new JSONObject(json);

            // optString gives an empty string for a missing key, so an object that lacks a key
            // gives a different result from a failed parse, which leaves the field null.
            receiverName = object.optString("receiverName");
            receiverTel = object.optString("receiverTel");
            address = object.optString("address");
        } catch (JSONException e) {
            // The failure is only printed; the constructor still returns an object.
            e.printStackTrace();
        }
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
