/*
 * Parses a room listing from a JSON string. It reads identity and display data, the per-play
 * price, state and action codes, machine and video identifiers, camera numbers and CDN addresses,
 * and a promotion price with its time window. It also builds a nested product model and an
 * endless-mode model. After construction every field has a getter and most have setters for later
 * changes. The nested models are built from the raw JSON text of their keys.
 */
package com.brasaren.wkzww.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间
 */
public class HYRoomModel {

    private int id;//房间id
    private String name;//房间名
    private String cover;//房间封面
    private int price;//每局抓取的价格
    private int state;//房间标记
    private int actionType;//房间动作
    private HYProductModel product;//房间商品
    private HYEndlessModeModel endlessMode;
    private String machineId;//机器id
    private String appIdVideo;
    private int[] cameras;
    private String[] cdns;
    private boolean cdnOpenType;

    private String cameraType;
    private int categoryId;

    private boolean promotionType;
    private int promotionPrice;
    private String startTime;
    private String endTime;

    /**
     * Besides JSONException, this can throw an exception that isn't caught here: when a camera
     * entry isn't integer text. An absent "cameras" or "cdns" (or one that is not an array) gives
     * an empty array.
     */
    public HYRoomModel(String json) {

        try {
            // If parsing fails here, every field keeps its default: ints 0, booleans false, and
            // strings, arrays and nested models null.
            JSONObject object = new JSONObject(json);

            id = object.optInt("id");
            name = object.optString("name");
            // The cover is read from the "newcover" key, not "cover"; a payload that has only
            // "cover" leaves this as an empty string.
            cover = object.optString("newcover");
            price = object.optInt("price");
            state = object.optInt("state");
            actionType = object.optInt("actionType");
            machineId = object.optString("machineId");
            appIdVideo = object.optString("appIdVideo");
            cameraType = object.optString("cameraType");

            categoryId = object.optInt("categoryId");

            JSONArray array = object.optJSONArray("cameras");
            // The empty array keeps cameras non-null, with length 0, when the key is missing.
            if (array == null) array = new JSONArray();
            cameras = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // Each entry is read as text and then parsed, so both 3 and "3" give 3.
                cameras[i] = Integer.parseInt(array.optString(i));
            }

            array = object.optJSONArray("cdns");
            if (array == null) array = new JSONArray();
            cdns = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // optString turns non-string entries into their text form, so every slot gets a
                // non-null value.
                cdns[i] = array.optString(i);
            }

            cdnOpenType = object.optBoolean("cdnOpenType");

            // Both nested models receive the raw JSON text of their key, or an empty string when
            // it is absent; their own constructors decide how to handle that.
            product = new HYProductModel(object.optString("product"));
            endlessMode = new HYEndlessModeModel(object.optString("endlessMode"));

            // promotionType is a boolean read separately from promotionPrice, so a price may be
            // present while the flag is false.
            promotionType = object.optBoolean("promotionType");
            promotionPrice = object.optInt("promotionPrice");
            startTime = object.optString("startTime");
            endTime = object.optString("endTime");

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public HYProductModel getProduct() {
        return product;
    }

    public void setProduct(HYProductModel product) {
        this.product = product;
    }

    public HYEndlessModeModel getEndlessMode() {
        return endlessMode;
    }

    public void setEndlessMode(HYEndlessModeModel endlessMode) {
        this.endlessMode = endlessMode;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getAppIdVideo() {
        return appIdVideo;
    }

    public void setAppIdVideo(String appIdVideo) {
        this.appIdVideo = appIdVideo;
    }

    /**
     * Returns the internal array itself, so changes made by the caller change this room's cameras.
     */
    public int[] getCameras() {
        return cameras;
    }

    public void setCameras(int[] cameras) {
        this.cameras = cameras;
    }

    /**
     * The cdns array is likewise shared with the caller, not copied.
     */
    public String[] getCdns() {
        return cdns;
    }

    public void setCdns(String[] cdns) {
        this.cdns = cdns;
    }

    public boolean isCdnOpenType() {
        return cdnOpenType;
    }

    public void setCdnOpenType(boolean cdnOpenType) {
        this.cdnOpenType = cdnOpenType;
    }

    public String getCameraType() {
        return cameraType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isPromotionType() {
        return promotionType;
    }

    public int getPromotionPrice() {
        return promotionPrice;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
