package com.brasaren.wkzww.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间分类; rooms belong to the category whose id equals their categoryId.
 */
public class HYCategoryModel {

    private int id;

    public HYCategoryModel(String json) {
        try {
            JSONObject object = new JSONObject(json);

            id = object.optInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }
}
