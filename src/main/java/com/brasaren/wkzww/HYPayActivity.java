/*
 * Runs the coin recharge screen. Menu items load into a two-column grid, with a head view showing
 * the balance and a foot view holding the payment buttons. A WeChat or Alipay tap places an order
 * for the selected menu item, and startPayment launches the matching SDK from the order response.
 * An Alipay success status, or a local broadcast with ACTION_ORDER_RESULT, starts polling the
 * order-result endpoint. Polling runs at most five times, one second apart. The polling methods
 * share retryCount, and orderNumber set by startPayment is what queryOrderResult sends. Each
 * pollHandler message closes the progress dialog and reloads the list.
 */
package com.brasaren.wkzww;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.AppUtils;
import com.brasaren.wkzww.model.HYPayItemModel;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.HYPayAdapter;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:支付
 */
public class HYPayActivity extends HYActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    private IWXAPI wxApi;

    private XRecyclerView recyclerView;
    private HYPayAdapter payAdapter;
    private TextView coinCountText;
    private Button weixinButton;
    private Button alipayButton;
    private Button otherButton;
    private EditText amountEdit;
    private TextView tipText;
    private TextView detailedText;

    private ImageButton backButton;
    private OrderResultReceiver orderResultReceiver;
    private RelativeLayout errorLayout;

    /**
     * The same list instance is handed to the adapter and refilled in place by parseMenuItems.
     */
    private ArrayList<HYPayItemModel> payItems = new ArrayList<>();
    private View headView;
    private View footView;
    /**
     * Empty until startPayment stores the server's order number; queryOrderResult sends whatever
     * value is current.
     */
    private String orderNumber = "";
    /**
     * Reset by startPollingOrder and incremented before each order query; scheduleOrderPoll stops
     * once it reaches five.
     */
    private int retryCount = 0;
    /**
     * A local broadcast with this action starts order polling through OrderResultReceiver.
     */
    public static final String ACTION_ORDER_RESULT = "check_user_orderresult";
    private static final int MSG_PAY_RESULT = 1;

    /**
     * Ignores the message content: any message closes the progress dialog and refreshes the list.
     * Calls to removeCallbacksAndMessages also cancel its pending poll runnables.
     */
    private Handler pollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) progressDialog.dismiss();
            refreshList();
        }
    };
    /**
     * Shown while polling and dismissed by a pollHandler message or in onDestroy.
     */
    ProgressDialog progressDialog  = null;

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    //支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        HashMap<String, String> params = new HashMap<>();
                        AnalyticsUtil.onEvent(getApplicationContext(),"ali_pay_click");
                        startPollingOrder();
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(HYPayActivity.this,"已取消支付",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(HYPayActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // The head and foot views stay hidden while no menu has loaded, so the balance and pay
        // buttons don't appear over an empty grid.
        if (payItems.size() == 0) {
            headView.setVisibility(View.INVISIBLE);
            footView.setVisibility(View.INVISIBLE);
        } else {
            headView.setVisibility(View.VISIBLE);
            footView.setVisibility(View.VISIBLE);
        }
        reloadData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hypay);
        registerOrderReceiver();

        // The same app id is registered again in startPayment just before a WeChat request is
        // sent.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID");

        initBaseViews();
    }

    private void registerOrderReceiver(){
        orderResultReceiver = new OrderResultReceiver();
        IntentFilter filter = new IntentFilter(ACTION_ORDER_RESULT);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(orderResultReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showBalance() {
        // The balance is read from the session user, so this is called once the base class reports
        // that user info has finished loading.
        coinCountText.setText("" + UserSession.getInstance().getUserInfo().balance);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back button, the detail link and the three payment buttons in
        // the foot view, routed by view id.
        switch (v.getId()) {
            case R.id.backBtn: {
                finish();
            }
            break;
            case R.id.detailedTv: {
                Logger.logInfo("账单明细。。。。");
                HYConsumeInfoActivity.start(this);
            }
            break;
            case R.id.weinxinBtn: {
                payByWeixin();
            }
            break;
            case R.id.alipayBtn: {
                payByAlipay();
            }
            break;
            case R.id.otherBtn: {
                payByOther();
            }
            break;
        }
    }

    @Override
    public void onRefresh(View v) {
        super.onRefresh(v);
        // Retry from the error layout: it is hidden first and only reappears if the menu request
        // fails again.
        errorLayout.setVisibility(View.GONE);
        refreshList();
    }

    private void refreshList() {
        // Every menu load turns pull-to-refresh off, so it is switched back on here before the
        // refresh is triggered.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.refresh();
    }

    private void initBaseViews() {
        errorLayout = findViewById(R.id.errOutRl);
        errorLayout.setVisibility(View.GONE);
        // The adapter must exist before initRecyclerView, because the head and foot views are
        // attached to it.
        payAdapter = new HYPayAdapter(this);

        detailedText = findViewById(R.id.detailedTv);
        detailedText.setOnClickListener(this);
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        initRecyclerView();
    }

    @Override
    protected void onGetUserInfoFinish() {
        super.onGetUserInfoFinish();
        showBalance();
    }

    /**
     * Calling refresh() makes XRecyclerView invoke onRefresh, which performs the first menu load;
     * load-more stays off because onLoadMore does nothing.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        initHeadView();
        initFootView();
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(payAdapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.refresh();
        payAdapter.setItems(payItems);
    }

    private void initHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.hy_pay_head_view, null);
        coinCountText = headView.findViewById(R.id.numCoinTv);
        payAdapter.setHeadView(headView);
    }

    private void initFootView() {
        footView = LayoutInflater.from(this).inflate(R.layout.hy_pay_foot_view, null);
        weixinButton = footView.findViewById(R.id.weinxinBtn);
        weixinButton.setOnClickListener(this);
        alipayButton = footView.findViewById(R.id.alipayBtn);
        alipayButton.setOnClickListener(this);
        otherButton = footView.findViewById(R.id.otherBtn);
        otherButton.setOnClickListener(this);
        payAdapter.setFootView(footView);
    }

    /**
     * Refreshes the user data (and with it the balance) and reloads the recharge menu together.
     */
    private void reloadData() {
        getUserData();
        // get pay menus
        loadPayMenu();
    }

    private void loadPayMenu() {
        String url = "https://api.example/api/v1/pay/recharge/menu";
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.logInfo("HYPayActivity=" + response);
                // Parsing runs before notifyDataSetChanged so the grid redraws with the new items.
                // Pull-to-refresh is then disabled until refreshList turns it back on.
                parseMenuItems(response);
                recyclerView.refreshComplete();
                payAdapter.notifyDataSetChanged();
                headView.setVisibility(View.VISIBLE);
                footView.setVisibility(View.VISIBLE);
                recyclerView.setPullRefreshEnabled(false);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Logger.logInfo(message);
                payAdapter.notifyDataSetChanged();
                // On failure the error layout appears; the head and foot views keep the visibility
                // set in onRefresh.
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
                recyclerView.setPullRefreshEnabled(false);
            }
        };

        ApiRequest.get(this, url, null, callback);
    }

    private void startPollingOrder(){
        retryCount = 0;
        // The progress dialog is skipped while the activity is finishing, since it would have no
        // live window to attach to.
        if(!isFinishing()){
            progressDialog = ProgressDialog.show(this,"","支付中，请耐心等待...");
        }
        scheduleOrderPoll();
    }
    private void scheduleOrderPoll(){
        // Trace: the count starts at 0. Each delayed query raises it to 1 through 5, and each
        // "UNPAID" reply schedules again. After the fifth query the count is 5, so this branch
        // closes the dialog and shows the timeout toast instead.
        if(retryCount >= 5){
            pollHandler.sendEmptyMessage(0);
            Toast.makeText(HYPayActivity.this,"支付请求超时，请稍后查看金币到账情况",Toast.LENGTH_LONG).show();
        }else{
            pollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount ++;
                    queryOrderResult();
                }
            },1000);
        }


    }
    public void queryOrderResult(){
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // result: 1 paid, 0 unpaid (poll again), 2 failed
                    int result = object.getInt("result");
                    String desc = object.getString("desc");
                    // Only the pairs 1/"SUCCESS", 0/"UNPAID" and 2/"FAIL" act. Any other
                    // combination takes no branch, and the dialog stays open.
                    if(1 == result){
                        if("SUCCESS".equals(desc)){
                            // On success, user data is reloaded for the new balance, and the
                            // selected menu item's id is sent with the analytics event.
                            getUserData();
                            pollHandler.sendEmptyMessage(0);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("pay_gears_id", ""+payAdapter.getSelectedItem().getId());
                            AnalyticsUtil.onEventWithMap(getApplicationContext(), "payment_gears_success_click", params);
                            Toast.makeText(getApplicationContext(),"支付成功", Toast.LENGTH_LONG).show();
                        }
                    }else if(result == 0){
                        if("UNPAID".equals(desc)){
                            scheduleOrderPoll();
                        }
                    }else if(2 == result){
                        if("FAIL".equals(desc)){
                            pollHandler.sendEmptyMessage(0);
                            Toast.makeText(getApplicationContext(),"支付失败", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply or a missing key ends polling by closing the dialog,
                    // without a toast.
                    pollHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // A network failure on any poll ends polling immediately rather than retrying.
                pollHandler.sendEmptyMessage(0);
                Toast.makeText(getApplicationContext(),"支付失败", Toast.LENGTH_LONG).show();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        ApiRequest.get(this, "https://api.example/api/v1/pay/place/order/result", params, callback);
    }

    private void parseMenuItems(String response) {
        try {
            // The array is parsed before the list is cleared, so unparseable text leaves the
            // previous items in place. Each element is passed to HYPayItemModel as its string
            // form.
            JSONArray array = new JSONArray(response);
            payItems.clear();

            for (int i = 0; i < array.length(); i++) {
                HYPayItemModel itemModel = new HYPayItemModel(array.optString(i));
                payItems.add(itemModel);
            }
            payAdapter.setItems(payItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void createOrder(String chargeType, String paymentType) {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.logInfo("HYPayActivity=" + response);
                startPayment(response);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Logger.logInfo("code=" + errorCode + "  msg=" + message);
                Toast.makeText(getApplicationContext(), "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        };

        // Both payment buttons send "OWN" as the charge type; only the payment type differs. The
        // menu id comes from the adapter's current selection.
        HashMap<String, String> params = new HashMap<>();
        params.put("pkg", AppUtils.getAppPackageName());
        params.put("chargeType", chargeType);
        params.put("menuId", "" + payAdapter.getSelectedItem().getId());
        params.put("paymentType", paymentType);

        ApiRequest.post(this, "https://api.example/api/v1/pay/place/order", params, callback);
    }


    private void startPayment(String response) {
        JSONObject jsonObject = null;

        try {
            Log.e("get server pay params:", response);
            jsonObject = new JSONObject(response);
            // A response containing "retcode" is treated as an error, and its "retmsg" is shown in
            // the else branch.
            if(null != jsonObject && !jsonObject.has("retcode")) {
                // The order number is stored before the payment starts so that later polls query
                // this order.
                orderNumber = jsonObject.getString("orderNumber");
                String payInfoStr = jsonObject.getString("payInfo");
                // "payInfo" and "entity" are JSON objects encoded as strings, so each is parsed
                // separately; only code "200" goes on to payment.
                JSONObject payInfo = new JSONObject(payInfoStr);
                if(payInfo.getString("code").equals("200")){
                    String entityStr = payInfo.getString("entity");
                    JSONObject entity = new JSONObject(entityStr);

                    String type = entity.getString("payment_type");
                    // "WX" builds a WeChat PayReq from the nested params, and "ALI" hands the body
                    // to Alipay. Any other payment_type does nothing.
                    if(type.equals("WX")){
                        String paramsStr = entity.getString("params");
                        JSONObject param = new JSONObject(paramsStr);
                        PayReq request = new PayReq();
                        request.appId = param.getString("appid");
                        request.partnerId = param.getString("partnerid");
                        request.prepayId = param.getString("prepayid");
                        request.nonceStr = param.getString("noncestr");
                        request.timeStamp = param.getString("timestamp");
                        request.packageValue = param.getString("package");
                        request.sign = param.getString("sign");
                        request.extData = "app data"; // optional
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        wxApi.registerApp("YOUR_WX_APP_ID");
                        wxApi.sendReq(request);
                    }else if(type.equals("ALI")){
                        final String body = entity.getString("body");

                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(HYPayActivity.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(body,true);
                                Message msg = new Message();
                                msg.what = MSG_PAY_RESULT;
                                msg.obj = result;
                                // The result goes back to the main thread through payHandler,
                                // because the views and toasts can't be touched from this worker
                                // thread.
                                payHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    }
                }else{
                    Log.d("PAY_GET", "服务器请求错误");
                    Toast.makeText(getApplicationContext(), "服务器请求错误", Toast.LENGTH_SHORT).show();
                }
            }else{
                Log.d("PAY_GET", "返回错误" + jsonObject.getString("retmsg"));
                Toast.makeText(getApplicationContext(), "返回错误" + jsonObject.getString("retmsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(getApplicationContext(), "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }




    private void payByWeixin() {
        Logger.logInfo("微信支付");
        createOrder("OWN", "WX");
    }

    private void payByAlipay() {
        Logger.logInfo("支付宝支付");
        createOrder("OWN", "ALI");
    }

    private void payByOther() {
        Logger.logInfo("找人代付");
    }

    @Override
    protected void onDestroy() {
        if (orderResultReceiver != null) {
            // The receiver is unregistered, mirroring registerOrderReceiver in onCreate.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(orderResultReceiver);
        }
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        // Clears delayed poll runnables and queued messages so no query or list refresh runs after
        // destruction.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class OrderResultReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the registered filter already limits
            // deliveries to ACTION_ORDER_RESULT.
            if(ACTION_ORDER_RESULT.equals(intent.getAction())){
                startPollingOrder();
            }
        }
    }
}
