/*
 * Defines the server's business error codes as strings and maps them to localized messages.
 * ApiRequest.handleBizResponse compares the code field with SUCCESS and isTokenError.
 * handleResponse compares status directly with TOKEN_INVALID and TOKEN_ERROR.
 */
package com.brasaren.wkzww.other.session;

import android.text.TextUtils;

import com.brasaren.wkzww.HYApplication;
import com.brasaren.wkzww.R;

public class ErrorCodes {

    /**
     * 成功
     */
    public static final String SUCCESS = "2000";
    /**
     * 客户端请求错误
     */
    public static final String CLIENT_ERROR_2001 = "2001";
    public static final String CLIENT_ERROR_2002 = "2002";
    /**
     * 获取用户信息失败
     */
    public static final String USER_INFO_FAILED = "3001";
    /**
     * 请求异常
     */
    public static final String REQUEST_ERROR_4000 = "4000";
    /**
     * token失效
     */
    public static final String TOKEN_INVALID = "4001010";
    /**
     * token错误
     */
    public static final String TOKEN_ERROR = "4001011";
    /**
     * 请求异常
     */
    public static final String SERVER_ERROR_5000 = "5000";

    /**
     * Looks up a string resource from the application instance, so HYApplication.instance must be
     * set before this is called.
     */
    public static String getErrorMessage(String errorNo) {
        String errorMsg = "";
        // A null or empty code, and SUCCESS, both return "".
        if (!TextUtils.isEmpty(errorNo)) {
            switch (errorNo) {
                case SUCCESS:
                    break;
                case CLIENT_ERROR_2001:
                case CLIENT_ERROR_2002:
                    errorMsg = HYApplication.instance.getString(R.string.client_error);
                    break;
                case USER_INFO_FAILED:
                    errorMsg = HYApplication.instance.getString(R.string.get_userinfo_failed);
                    break;
                case REQUEST_ERROR_4000:
                case SERVER_ERROR_5000:
                    errorMsg = HYApplication.instance.getString(R.string.request_error);
                    break;
                case TOKEN_INVALID:
                    errorMsg = HYApplication.instance.getString(R.string.token_invalate);
                    break;
                case TOKEN_ERROR:
                    errorMsg = HYApplication.instance.getString(R.string.token_error);
                    break;
                // Any code not listed gets the generic message. For example, the "5001" that
                // ApiRequest reports for network errors ends up here.
                default:
                    errorMsg = HYApplication.instance.getString(R.string.unknow_error);
                    break;
            }
        }
        return errorMsg;
    }

    /**
     * True only for the two token codes. An empty or null code returns false before the switch, so
     * the switch never receives null.
     */
    public static boolean isTokenError(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        switch (code) {
            case TOKEN_INVALID:
            case TOKEN_ERROR:
                return true;
            default:
                break;
        }
        return false;
    }
}
