/*
 * Sends the app's HTTP requests through RxVolley and loads images through Glide. get and post both
 * go through request, which sends form fields. postJson sends a JSON body instead. Every request
 * carries the same set of headers from addCommonHeaders. The response body is parsed by
 * handleResponse or handleBizResponse, and each path ends in exactly one ResponseCallback call,
 * except that postJson drops the result when its Activity is already destroyed. Server codes for
 * an invalid or wrong token open the login screen before the failure is reported.
 */
package com.brasaren.wkzww.other.http;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.brasaren.wkzww.HYApplication;
import com.brasaren.wkzww.HYLoginActivity;
import com.brasaren.wkzww.R;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.session.ErrorCodes;
import com.brasaren.wkzww.other.session.UserSession;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求封装
 */
public class ApiRequest {


    public static void get(final Context context, final String url, HashMap<String, String> params, final ResponseCallback callback) {
        // 0 = GET
        request(context, url, params, callback, 0);
    }

    public static void post(final Context context, final String url, HashMap<String, String> params, final ResponseCallback callback) {
        // 1 = POST
        request(context, url, params, callback, 1);
    }

    /**
     * method is passed straight to RxVolley's httpMethod, so it must be a RxVolley method number,
     * such as 0 for GET and 1 for POST as used by get and post.
     */
    public static void request(final Context context, final String url, HashMap<String, String> params, final ResponseCallback callback, int method) {
        // A null map is replaced by an empty one so the logging and the loop below need no null
        // checks.
        if (null == params) {
            params = new HashMap<>();
        }
        Logger.logInfo(method + " " + url + "  " + params);
        HttpParams httpParams = new HttpParams();
        // Headers and form fields are separate parts of HttpParams, so a caller's parameter named
        // like a header does not replace that header.
        addCommonHeaders(httpParams);
        for (String key : params.keySet()) {
            httpParams.put(key, params.get(key));
        }
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Logger.logInfo(url);
                Logger.logInfo("result=" + s);
                // Turns each literal backslash followed by n (two characters) into a real newline
                // before the body is parsed.
                s = s.replace("\\n", "\n");
                // Chooses the parser from the host. ROOM_LIST_URL contains BASE_URL, so it goes to
                // handleResponse. CHECK_TOKEN_URL is on HY_USER_URL, so it goes to
                // handleBizResponse.
                if (url.contains(ApiUrls.BASE_URL) || url.contains(ApiUrls.DOWNLOAD_URL)) {
                    handleResponse(context, s, callback);
                } else {
                    handleBizResponse(context, s, callback);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                Logger.logInfo(url);
                Logger.logInfo("error=5001");
                // Every transport-level error, whatever its cause, reaches the caller as code
                // "5001" with the same localized message.
                callback.onFailure("5001", context.getString(R.string.hy_net_err_1));
            }
        };
        // Caching is turned off both ways (cacheTime 0 and shouldCache false), so every call goes
        // to the network. contentType 0 sends the fields form-encoded.
        new RxVolley.Builder()
                .url(url)
                .httpMethod(method)
                .cacheTime(0)
                .contentType(0)
                .params(httpParams)
                .shouldCache(false)
                .callback(httpCallback)
                .encoding("UTF-8")
                .doTask();
    }

    /**
     * params must already be a JSON string. It is sent as the POST body with contentType 1, and
     * the reply is always parsed by handleResponse, whatever the host.
     */
    public static void postJson(final Context context, String url, String params, final ResponseCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.putJsonParams(params);
        addCommonHeaders(httpParams);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Logger.logInfo(url);
                Logger.logInfo("result=" + s);
                s = s.replace("\\n", "\n");
                // When the Context is a destroyed Activity, the callback gets neither onSuccess
                // nor onFailure, so callers must not wait on it for cleanup.
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                } else {
                    handleResponse(context, s, callback);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                Logger.logInfo(url);
                Logger.logInfo("error=5001");
                callback.onFailure("5001", context.getString(R.string.hy_net_err_1));
            }
        };
        new RxVolley.Builder()
                .url(url)
                .httpMethod(1)
                .cacheTime(0)
                .params(httpParams)
                .contentType(1)
                .shouldCache(false)
                .callback(httpCallback)
                .encoding("UTF-8")
                .doTask();
    }

    /**
     * Adds userId, token, versionCode, channel and platform headers. userId is "-1" when no user
     * is in the session, and the token is read from preferences on each call.
     */
    public static void addCommonHeaders(HttpParams httpParams) {
        String channel = "";
        try {
            PackageManager packageManager = HYApplication.instance.getPackageManager();
            String packageName = HYApplication.instance.getPackageName();
            // The channel comes from the UMENG_CHANNEL meta-data entry in the manifest. If the
            // package lookup throws NameNotFoundException, the header is sent as an empty string.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        httpParams.putHeaders("userId", UserSession.getInstance().getUserId());
        httpParams.putHeaders("token", UserSession.getInstance().getToken());
        httpParams.putHeaders("versionCode", AppUtils.getAppVersionCode());
        httpParams.putHeaders("channel", channel);
        httpParams.putHeaders("platform", "android");
    }

    /**
     * Parses the envelope that uses status, msg and data. Only status "200" counts as success, and
     * then the raw data string is passed on unparsed.
     */
    public static void handleResponse(Context context, String str, final ResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // optString gives "" for a missing key, so a reply with no status falls to the last
            // branch as onFailure("", msg).
            String errorNo = jsonObject.optString("status");
            String strMsg = jsonObject.optString("msg");
            String data = jsonObject.optString("data");
            if (TextUtils.equals("200", errorNo)) {
                callback.onSuccess(data);
            } else if (TextUtils.equals(ErrorCodes.TOKEN_INVALID, errorNo)
                    || TextUtils.equals(ErrorCodes.TOKEN_ERROR, errorNo)) {
                Logger.logDebug("niodata", "4001010 switch");
                HYLoginActivity.start(context);
                callback.onFailure(errorNo, strMsg);
            } else {
                callback.onFailure(errorNo, strMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not valid JSON is reported as code "5000".
            callback.onFailure("5000", "json格式解析异常");
        }
    }

    /**
     * Parses the envelope that uses status, code, msg and entity, in two levels. status must be
     * "SUCC", and then code must equal ErrorCodes.SUCCESS ("2000").
     */
    public static void handleBizResponse(Context context, String str, final ResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String errorNo = jsonObject.optString("status");//请求结果
            String strMsg = jsonObject.optString("msg");//结果描述
            String code = jsonObject.optString("code");//业务码
            String entity = jsonObject.optString("entity");//数据体
            // Example: {"status":"SUCC","code":"2000","entity":"{...}"} passes the entity string.
            // {"status":"SUCC","code":"3001"} gives onFailure("3001", msg). Any other status
            // reports the status itself as the error code.
            if (TextUtils.equals("SUCC", errorNo)) {
                if (ErrorCodes.SUCCESS.equals(code)) {
                    callback.onSuccess(entity);
                } else if (ErrorCodes.isTokenError(code)) {
                    HYLoginActivity.start(context);
                    callback.onFailure(code, strMsg);
                } else {
                    callback.onFailure(code, strMsg);
                }
            } else {
                callback.onFailure(errorNo, strMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure("5000", "json格式解析异常");
        }
    }

    /**
     * Uses the app's default placeholder for both the loading image and the error image.
     */
    public static void loadImage(Context context, Object path, ImageView imageView) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        } else {
            ApiRequest.loadImage(context, path, imageView, R.mipmap.hy_holder_icon);
        }
    }

    /**
     * placeholder -1 means no placeholder or error image, with Glide's default fade kept. Any
     * other value is shown while loading and on failure, with animation turned off.
     * DiskCacheStrategy.SOURCE caches the downloaded source data.
     */
    public static void loadImage(Context context, Object path, final ImageView imageView, int placeholder) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        } else {
            Logger.logInfo("path=" + path);
            if (placeholder == -1) {
                Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(imageView);
            }
        }
    }

    /**
     * Decodes the image as a bitmap and crops it to fill the view. setResource then shows it as a
     * circular drawable instead of the plain bitmap. A failed load shows hy_default_icon.
     */
    public static void loadCircleImage(final Context context, Object path, ImageView imageView) {

        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        } else {
            Glide.with(context)
                    .load(path)
                    .asBitmap()
                    .error(R.mipmap.hy_default_icon)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }


    }
}
