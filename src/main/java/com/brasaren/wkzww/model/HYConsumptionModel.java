/*
 * Parses one consumption record from a JSON string into fields read back through getters;
 * isAddType classifies the record by its type text.
 */
package com.brasaren.wkzww.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 */
public class HYConsumptionModel {

    private int wawaAmount;
    private String type;
    private String desc;
    private String createTime;

    public HYConsumptionModel(String json) {

        try {
            // Invalid JSON throws here, so no field is set: wawaAmount stays 0 and the strings
            // stay null.
            JSONObject object = new JSONObject(json);

            wawaAmount = object.optInt("wawaAmount");
            type = object.optString("type");
            desc = object.optString("desc");
            createTime = object.optString("createTime");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getWawaAmount() {
        return wawaAmount;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Exact, case-sensitive match; a null type left by failed parsing gives false.
     */
    public boolean isAddType() {
        return "ADD".equals(type);
    }
}
