/*
 * Parses an app update description from a JSON string: version name and code, download link,
 * activation date, notes and upgrade type. isForce reports whether the upgrade type is "must".
 */
package com.brasaren.wkzww.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新
 */
public class HYUpdateModel {

    private String version;//版本号
    private long versionCode;
    private String url;//APK下载地址
    private String activateDate;
    private String upgradeInfo;
    private String upgradeType;

    public HYUpdateModel(String json) {

        try {
            JSONObject object = new JSONObject(json);

            // JSON keys differ from field names: version comes from "versionName" and url from
            // "apkUrl".
            version = object.optString("versionName");
            url = object.optString("apkUrl");
            versionCode = object.optLong("versionCode");
            activateDate = object.optString("activateDate");
            upgradeInfo = object.optString("upgradeInfo");
            upgradeType = object.optString("upgradeType");

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getVersion() {
        return version;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getActivateDate() {
        return activateDate;
    }

    public String getUpgradeInfo() {
        return upgradeInfo;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public boolean isForce() {
        // Case-sensitive; any other value, including an empty or null type, gives false.
        return "must".equals(upgradeType);
    }
}
