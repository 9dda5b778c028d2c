/*
 * Parses one room category, its id and name, from a JSON object string; bad JSON leaves id 0 and
 * name null.
 */
package com.brasaren.wkzww.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间分类; rooms belong to the category whose id equals their categoryId.
 */
public class HYCategoryModel {

    private int id;
    private String name;

    public HYCategoryModel(String json) {
        try {
            JSONObject object = new JSONObject(json);

            // A missing or non-numeric id also reads as 0.
            id = object.optInt("id");
            name = object.optString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
