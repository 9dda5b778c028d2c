package com.brasaren.wkzww;

import java.util.Map;

/**
 * 支付宝支付结果: the map PayTask.payV2 returns, keyed resultStatus, result and memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /**
     * "9000" paid, "6001" cancelled by the user.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
