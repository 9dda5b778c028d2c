/*
 * Parses one recharge option from a JSON string and serves it as a list row: price, coin amount
 * and bonus, display text, a type code and several flags. getItemType picks the row's view type
 * from the type, giving 7 to REPLACE items and 2 to all others. Only some fields have setters, so
 * the rest keep their parsed values.
 */
package com.brasaren.wkzww.model;

import android.text.TextUtils;

import com.brasaren.wkzww.other.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值项
 */

public class HYPayItemModel implements ListItem {
    /**
     * Values that the parsed type field can be compared against; only TYPE_REPLACE is tested in
     * this class.
     */
    public static final String TYPE_OWN = "OWN";
    public static final String TYPE_REPLACE = "REPLACE";
    public static final String TYPE_MONTH = "MONTH";//月卡
    public static final String TYPE_WEEK = "WEEK";

    private long id;
    private double amount;
    private int wawaAmount;
    private int giveAmount;
    private String icon;
    private String desc;
    /**
     * These boxed Boolean fields are null only when the JSON fails to parse; otherwise optBoolean
     * yields true or false.
     */
    private Boolean isFirstRecharge;
    private String type;
    private Boolean isPurchase;
    private Boolean isGet;
    private String rule;
    private String receiveType;
    private String attention;
    private String agreement;
    private boolean redpacket;
    public HYPayItemModel(String json) {
        try {
            JSONObject object = new JSONObject(json);

            id = object.optLong("id");
            // optDouble returns NaN, not 0, when amount is missing or not numeric, so code that
            // formats a price should expect NaN.
            amount = object.optDouble("amount");
            wawaAmount = object.optInt("wawaAmount");
            icon = object.optString("icon");
            desc = object.optString("desc");
            giveAmount = object.optInt("giveAmount");
            isFirstRecharge = object.optBoolean("isFirstRecharge");
            type = object.optString("type");
            isPurchase=object.optBoolean("isPurchase");
            isGet=object.optBoolean("isGet");
            rule=object.optString("rule");
            receiveType=object.optString("receiveType");
            attention=object.optString("attention");
            agreement=object.optString("agreement");
            redpacket=object.optBoolean("redpacket");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public boolean isRedpacket() {
        return redpacket;
    }

    public long getId() {
        return id;
    }

    /**
     * Takes an int and widens it into the long id field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Writes the same amount field that getAmount reads.
     */
    public void setRmb(double amount) {
        this.amount = amount;
    }

    public int getWawaAmount() {
        return wawaAmount;
    }

    public void setWawaAmount(int wawaAmount) {
        this.wawaAmount = wawaAmount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getGiveAmount() {
        return giveAmount;
    }

    public void setGiveAmount(int giveAmount) {
        this.giveAmount = giveAmount;
    }

    /**
     * isFirstRecharge and getFirstRecharge return the same field; auto-unboxing the result throws
     * NullPointerException if parsing failed and the field is null.
     */
    public Boolean isFirstRecharge() {
        return isFirstRecharge;
    }
    public Boolean getFirstRecharge(){
        return isFirstRecharge;
    }

    public String getType() {
        return type;
    }
    public Boolean getPurchase(){
        return isPurchase;
    }
    public Boolean getGet(){
        return isGet;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRule() {
        return rule;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public String getAttention() {
        return attention;
    }

    public String getAgreement() {
        return agreement;
    }

    @Override
    public int getItemType() {
        // TextUtils.equals accepts a null type, which then gets the default 2.
        return TextUtils.equals(TYPE_REPLACE, getType()) ? 7 : 2;
    }

    @Override
    public Object getData() {
        return null;
    }
}
