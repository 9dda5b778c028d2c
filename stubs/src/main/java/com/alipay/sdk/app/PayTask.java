/*
 * Stand-in for Alipay's PayTask (billing). No payment is made: payV2 answers unpaid, status
 * "6001" (the payer left the cashier without paying), unless a test has called
 * setNextResultForTest; then the next payV2 answers that status, and for "9000" (paid) a result
 * that carries the order info it was given.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTask {

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next payV2 answers. */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus == null ? "6001" : nextResultStatus;
            nextResultStatus = null;
        }
        String result = "";
        if ("9000".equals(status)) {
            try {
                result = new JSONObject().put("alipay_trade_app_pay_response",
                        new JSONObject().put("code", "10000").put("msg", "Success")
                                .put("order_info", orderInfo)).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", result);
        answer.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return answer;
    }
}
