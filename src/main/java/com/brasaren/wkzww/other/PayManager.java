/*
 * Runs an in-app purchase through WeChat Pay or Alipay: a start method stores menuId and posts an
 * order request, then handleOrderResponse parses the server's nested JSON and launches the
 * matching payment SDK. WeChat outcomes return through onPayFinished, which reports straight to
 * the PayCallback. Alipay results return through aliHandler; on success the server is polled up to
 * five times at one-second intervals, after which resultHandler dismisses the progress dialog and
 * reports. menuId, orderNumber and pollCount are fields shared across these callbacks, so starting
 * a second payment before the first ends overwrites them.
 */
package com.brasaren.wkzww.other;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.AppUtils;
import com.brasaren.wkzww.HYActivity;
import com.brasaren.wkzww.PayResult;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.gallania.budingwawa.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager implements WXPayEntryActivity.OnPayFinishListener {

    //微信支付
    private IWXAPI    wxApi;
    private HYActivity activity;
    private PayCallback callback;

    /**
     * Empty until an order response sets it; it is sent with every status query and passed to
     * onOrderPaid.
     */
    private String orderNumber = "";

    private static final int MSG_ALI_PAY = 1;
    /**
     * Reset by showProgressAndPoll and incremented before each status query; scheduleQuery stops
     * once it reaches 5.
     */
    private int pollCount = 0;
    private String menuId;

    public PayManager(HYActivity activity, PayCallback callback) {
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        this.callback = callback;
    }

    /**
     * 微信支付
     */
    public void startWechatPay(String menuId) {
        Logger.logInfo("微信支付");
        this.menuId = menuId;
        requestOrder("OWN", "WX");
    }

    /**
     * 支付宝支付
     */
    public void startAliPay(String menuId) {
        Logger.logInfo("支付宝支付");
        this.menuId = menuId;
        requestOrder("OWN", "ALI");
    }

    /**
     * @param chargeType 收费类型，如"OWN"
     * @param paymentType 支付方式，"WX"为微信支付，”ALI“为支付宝支付
     */
    public void startPay(String menuId, String chargeType, String paymentType) {
        this.menuId = menuId;
        requestOrder(chargeType, paymentType);
    }

    /**
     * 向服务器下单
     *
     * @param chargeType 收费类型，如"OWN"
     * @param paymentType 支付方式，"WX"为微信支付，”ALI“为支付宝支付
     */
    private void requestOrder(String chargeType, String paymentType) {
        // This local callback shadows the PayCallback field; on network failure the user only sees
        // a toast and the PayCallback is not invoked.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                Logger.logInfo("HYPayActivity=" + body);
                handleOrderResponse(body);
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.logInfo("code=" + code + "  msg=" + message);
                ToastHelper.showShortToast("网络不给力，请稍后再试");
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("pkg", AppUtils.getAppPackageName());
        params.put("chargeType", chargeType);
        params.put("menuId", menuId);
        params.put("paymentType", paymentType);
        ApiRequest.post(activity, "https://api.example/api/v1/pay/place/order", params, callback);
    }

    /**
     * Expects top-level orderNumber and payInfo (a JSON string); payInfo must carry code "200" and
     * an entity JSON string with payment_type, plus params for WX or body for ALI. Any missing key
     * makes getString throw, and the catch below shows the exception message as a toast.
     */
    private void handleOrderResponse(String body) {
        try {
            Log.e("get server pay params:", body);
            JSONObject orderOutputDTO = new JSONObject(body);
            //如果返回值包含retcode，表示返回错误
            if (orderOutputDTO == null || orderOutputDTO.has("retcode")) {
                Logger.logInfo("返回错误" + orderOutputDTO.getString("retmsg"));
                ToastHelper.showShortToast("返回错误" + orderOutputDTO.getString("retmsg"));
                return;
            }
            // Stored before the payInfo checks, so a later failure still leaves orderNumber
            // holding the new order.
            orderNumber = orderOutputDTO.getString("orderNumber");
            String payInfo = orderOutputDTO.getString("payInfo");
            JSONObject payInfoObj = new JSONObject(payInfo);
            if (!payInfoObj.getString("code").equals("200")) {
                Logger.logInfo("服务器请求错误");
                ToastHelper.showShortToast("服务器请求错误");
                return;
            }

            String payInfoEntity = payInfoObj.getString("entity");
            JSONObject payInfoEntityObj = new JSONObject(payInfoEntity);
            String paymentType = payInfoEntityObj.getString("payment_type");
            // A payment_type other than WX or ALI matches neither branch, so nothing launches and
            // nothing is shown.
            if (paymentType.equals("WX")) {
                String params = payInfoEntityObj.getString("params");
                JSONObject jsonObject = new JSONObject(params);
                PayReq wxPayParam = new PayReq();
                wxPayParam.appId = jsonObject.getString("appid");
                wxPayParam.partnerId = jsonObject.getString("partnerid");//微信商户号
                wxPayParam.prepayId = jsonObject.getString("prepayid");//预支付订单ID
                wxPayParam.nonceStr = jsonObject.getString("noncestr");//请求随机字符串
                wxPayParam.timeStamp = jsonObject.getString("timestamp");//请求时间戳
                wxPayParam.packageValue = jsonObject.getString("package");
                wxPayParam.sign = jsonObject.getString("sign");
                wxPayParam.extData = "app data";
                // Registration is repeated on every WeChat payment, just before sendReq.
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                // The outcome of this payment arrives later in onPayFinished.
                WXPayEntryActivity.setOnPayFinishListener(this);
                wxApi.sendReq(wxPayParam);
            } else if (paymentType.equals("ALI")) {
                final String orderInfo = payInfoEntityObj.getString("body");
                // payV2 runs on a new thread; its result map goes back as a Message to aliHandler,
                // so the toasts and dialog that follow run on the handler's thread.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask aliPay = new PayTask(activity);
                        Map<String, String> result = aliPay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = MSG_ALI_PAY;
                        msg.obj = result;
                        aliHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logInfo("异常：" + e.getMessage());
            ToastHelper.showShortToast("异常：" + e.getMessage());
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs PayManager.
     */
    @SuppressLint("HandlerLeak")
    private Handler aliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALI_PAY:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        HashMap<String, String> map = new HashMap<>();
                        AnalyticsUtil.onEvent(activity.getApplicationContext(), "ali_pay_click");
                        // A client-side success is not treated as final; showProgressAndPoll
                        // confirms it with the server before reporting.
                        showProgressAndPoll();
                    } else {
                        // 6001 is shown as a cancellation; every other non-9000 status gets the
                        // generic failure toast and ends the flow without calling the PayCallback.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastHelper.showShortToast("已取消支付");
                        } else {
                            ToastHelper.showShortToast("支付失败");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onPayFinished() {
        if (callback != null) {
            callback.onOrderPaid(orderNumber);
        }
    }

    /**
     * Any message here dismisses the dialog and reports orderNumber, whether the payment
     * succeeded, failed, timed out or could not be parsed, so onOrderPaid alone does not tell
     * which outcome occurred.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (callback != null) {
                callback.onOrderPaid(orderNumber);
            }
        }
    };

    /**
     * Stays null when the activity was finishing, which is why resultHandler checks it before
     * dismissing.
     */
    ProgressDialog progressDialog = null;

    private void showProgressAndPoll() {
        pollCount = 0;
        // The dialog is skipped for a finishing activity, but polling still starts.
        if (!activity.isFinishing()) {
            progressDialog = ProgressDialog.show(activity, "", "支付中，请耐心等待...");
        }
        scheduleQuery();
    }

    /**
     * Trace: pollCount starts at 0, and each delayed run raises it and queries. Each UNPAID answer
     * calls back here, and after the fifth such answer pollCount is 5, so the flow reports and
     * shows the timeout toast instead of scheduling again, roughly five seconds in.
     */
    private void scheduleQuery() {
        if (pollCount >= 5) {
            resultHandler.sendEmptyMessage(0);
            ToastHelper.showShortToast("支付请求超时，请稍后查看金币到账情况");
            return;
        }
        // resultHandler serves only as a timer here; a posted Runnable runs in place of
        // handleMessage, so scheduling does not dismiss the dialog.
        resultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollCount++;
                queryOrderResult();
            }
        }, 1000);
    }

    /**
     * Only the pairs (1, SUCCESS), (0, UNPAID) and (2, FAIL) take action; any other result and
     * desc combination neither reports nor reschedules, leaving the dialog shown.
     */
    public void queryOrderResult() {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                // {"result":0,"desc":"UNPAID"}
                try {
                    JSONObject response = new JSONObject(body);
                    int result = response.getInt("result");
                    String desc = response.getString("desc");
                    if (1 == result) {//充值成功
                        if ("SUCCESS".equals(desc)) {
                            resultHandler.sendEmptyMessage(0);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("pay_gears_id", menuId);
                            AnalyticsUtil.onEventWithMap(activity.getApplicationContext(), "payment_gears_success_click", map);
                            ToastHelper.showShortToast("支付成功");
                        }
                    } else if (0 == result) {//等待充值
                        if ("UNPAID".equals(desc)) {
                            //等待充值，继续查询
                            scheduleQuery();
                        }
                    } else if (2 == result) {//充值失败
                        if ("FAIL".equals(desc)) {
                            resultHandler.sendEmptyMessage(0);
                            ToastHelper.showShortToast("支付失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed ends polling at once through resultHandler,
                    // with no toast.
                    resultHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // A network failure ends polling immediately rather than retrying.
                resultHandler.sendEmptyMessage(0);
                ToastHelper.showShortToast("支付失败");
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        ApiRequest.get(activity, "https://api.example/api/v1/pay/place/order/result", params, responseCallback);
    }

    /**
     * Receives the orderNumber on every ending path, including failure and timeout.
     */
    public interface PayCallback {
        void onOrderPaid(String orderNumber);
    }
}
