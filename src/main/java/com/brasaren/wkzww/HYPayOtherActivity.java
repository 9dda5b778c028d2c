/*
 * Runs the recharge screen, a two-column pull-to-refresh list built from banners, charge items,
 * week/month cards and pay-for-others items, each fetched by its own GET request. Every pull
 * refresh calls loadAllData, which fires the requests together. Each of the three list responses
 * clears and refills its own list and then rebuilds items, so the list is redrawn once per
 * response, in whatever order the responses arrive. Adapter callbacks store the tapped item in
 * selectedItem and then start a payment through PayManager, a card purchase or claim, or a shared
 * pay-for-friend link. A finished payment records its order number, may open a red packet dialog
 * whose claim posts that number, and refreshes the list.
 */
package com.brasaren.wkzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaren.wkzww.share.ShareHelper;
import com.brasaren.wkzww.model.HYBannerModel;
import com.brasaren.wkzww.model.HYPayItemModel;
import com.brasaren.wkzww.model.UserInfoModel;
import com.brasaren.wkzww.other.ListItem;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.HYPayOtherAdapter;
import com.brasaren.wkzww.other.PayManager;
import com.brasaren.wkzww.other.ToastHelper;
import com.brasaren.wkzww.other.dialog.HYRedPacketDialog;
import com.brasaren.wkzww.other.dialog.HYRedPacketNumDialog;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.room.ui.dialog.ShareSelectDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HYPayOtherActivity extends HYActivity implements View.OnClickListener, HYPayOtherAdapter.OnPayItemListener,
        XRecyclerView.LoadingListener {
    public static final String CHECK_ORDER_RESULT = "check_user_orderresult";

    private TextView numCoinView;
    private TextView detailedView;
    private RelativeLayout errorLayout;
    private XRecyclerView recyclerView;
    private HYPayOtherAdapter adapter;
    /**
     * The item last passed to a pay callback; payWechat, payAlipay, onOtherPay and onOrderPaid all
     * read it, so a pay callback must set it before any of them runs.
     */
    private HYPayItemModel selectedItem;
    private PayManager payManager;

    /**
     * Rows handed to the adapter in onCreate; rebuildList clears and refills this same list in
     * place, and it is never reassigned.
     */
    private ArrayList<ListItem> items = new ArrayList<>();
    /**
     * Charge entries followed by card entries from the pay menu; rebuildList splits them by type
     * into week/month cards and own cards, and entries of any other type are not shown.
     */
    private ArrayList<HYPayItemModel> chargeItems = new ArrayList<>();
    /**
     * Pay-for-others entries; parseReplaceMenu gives any entry with an empty type the value
     * "REPLACE".
     */
    private ArrayList<HYPayItemModel> replaceItems = new ArrayList<>();
    private ArrayList<HYBannerModel> banners = new ArrayList<>();
    /**
     * Order number from the last onOrderPaid; it stays empty until a payment completes and is sent
     * as-is by requestRedPacket.
     */
    private String orderNumber = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, HYPayOtherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter must exist before initViews, which attaches it to the list and starts the
        // first refresh at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hypay_other);
        adapter = new HYPayOtherAdapter(this);
        adapter.updateData(items, chargeItems, replaceItems);
        adapter.setListener(this);
        initViews();
        setupPayManager();
    }

    @Override
    protected void onResume() {
        // Redraws the balance from the cached session user info each time the screen comes back,
        // for example after a purchase in another activity.
        super.onResume();
        refreshBalance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.detailedTv://账单明细
                Logger.logInfo("账单明细。。。。");
                HYConsumeInfoActivity.start(this);
                break;
        }
    }

    @Override
    public void onRefresh(View view) {
        // Retry path from the base class: hides the error layout that a failed pay-menu load
        // shows, then starts a fresh refresh.
        super.onRefresh(view);
        errorLayout.setVisibility(View.GONE);
        refreshList();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh entry point from XRecyclerView; reloads every section.
        loadAllData();
    }

    /**
     * Loading more is turned off in initViews, so this is left empty.
     */
    @Override
    public void onLoadMore() {
    }

    private void setupPayManager() {
        payManager = new PayManager(this, new PayManager.PayCallback() {
            // Called when PayManager reports a paid order.
            @Override
            public void onOrderPaid(String orderNo) {
                // Kept for requestRedPacket, which posts it when the user opens the red packet.
                orderNumber = orderNo;
                // For red packet items the dialog opens one second later on the UI thread through
                // the view's handler, while the list refresh below starts at once.
                if (selectedItem.isRedpacket()){
                    numCoinView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showRedPacketDialog();
                        }
                    }, 1000);
                }
                refreshList();
            }
        });
    }

    private void initViews() {
        numCoinView = (TextView) findViewById(R.id.numCoinTv);
        detailedView = (TextView) findViewById(R.id.detailedTv);
        detailedView.setOnClickListener(this);
        errorLayout = (RelativeLayout) findViewById(R.id.errOutRl);
        errorLayout.setVisibility(View.GONE);

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        // Pull refresh is on and load-more is off: the list is a single page, and every reload
        // comes through onRefresh.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        // Starts the first load the same way a user pull does, reaching onRefresh and so
        // loadAllData.
        recyclerView.refresh();
    }

    @Override
    protected void onGetUserInfoFinish() {
        super.onGetUserInfoFinish();
        refreshBalance();
    }

    private void refreshBalance() {
        // The balance text is left as it is while no user info is cached; onGetUserInfoFinish
        // fills it in later.
        if (UserSession.getInstance().getUserInfo() != null){
            numCoinView.setText(UserSession.getInstance().getUserInfo().balance + "");
        }
    }

    private void refreshList() {
        // rebuildList and the pay-menu failure path both switch pull refresh off, so it is
        // switched back on here before refresh() starts a new load.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.refresh();
    }

    private void loadAllData() {
        // Four independent requests with no ordering between them; each list response rebuilds on
        // its own.
        getUserData();
        loadPayMenu();
        loadReplaceMenu();
        loadBanners();
    }

    /**
     * Row order is: banner row; week/month cards, then header row; own cards, then own footer row;
     * then replace header, replace items and replace footer. A section with no entries adds no
     * rows at all, including its header or footer. Example: 2 banners, 1 WEEK card, 3 OWN cards
     * and no replace items give 1 + 1 + 1 + 3 + 1 = 7 rows.
     */
    private void rebuildList() {
        items.clear();
        if (banners.size() > 0) {
            items.add(bannerItem);
        }
        if (filterWeekMonthCards().size() > 0) {
            items.addAll(filterWeekMonthCards());
            items.add(headerItem);
        }
        if (filterOwnCards().size() > 0) {
            items.addAll(filterOwnCards());
            items.add(ownFooterItem);
        }
        if (replaceItems.size() > 0) {
            items.add(replaceHeaderItem);
            items.addAll(replaceItems);
            items.add(replaceFooterItem);
        }
        // Ends the spinner and turns pull refresh off until refreshList turns it on again; this
        // runs after each response, so the first one to arrive ends the spinner.
        recyclerView.refreshComplete();
        adapter.notifyDataSetChanged();
        recyclerView.setPullRefreshEnabled(false);
        refreshBalance();
    }

    private void loadBanners() {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.logInfo("getBannerData=" + data);
                parseBanners(data);
            }

            // Failure only logs: banners keep their earlier contents and no rebuild happens.
            @Override
            public void onFailure(String error_no, String error_msg) {
                Logger.logInfo(error_msg);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "4");
        ApiRequest.get(this, "http://ww.clawmachine.example/api/v1/room/banners", params, callback);
    }

    /**
     * Each array element is passed to HYBannerModel as a JSON string. If the data is not a JSON
     * array, banners stays empty; a parse error part-way keeps the entries added so far. Either
     * way the list is rebuilt.
     */
    private void parseBanners(String data) {
        banners.clear();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                banners.add(new HYBannerModel(jsonArray.optString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rebuildList();
    }

    private void loadPayMenu() {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.logInfo("getPayData=" + data);
                parsePayMenu(data);
            }

            @Override
            public void onFailure(String error_no, String error_msg) {
                Logger.logInfo(error_msg);
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
                recyclerView.setPullRefreshEnabled(false);
            }
        };
        ApiRequest.get(this, "http://ww.clawmachine.example/api/v1/pay/recharge/menu", null, callback);
    }

    /**
     * Expects an object with optional "charge" and "cards" arrays; the null check in each loop
     * condition skips a missing array. Charge entries come before card entries in chargeItems, and
     * both feed the type filters in rebuildList.
     */
    private void parsePayMenu(String data) {
        chargeItems.clear();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray recharge = jsonObject.optJSONArray("charge");
            for (int i = 0; recharge != null && i < recharge.length(); i++) {
                chargeItems.add(new HYPayItemModel(recharge.optString(i)));
            }
            JSONArray cards = jsonObject.optJSONArray("cards");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                chargeItems.add(new HYPayItemModel(cards.optString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rebuildList();
    }

    private void loadReplaceMenu() {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.logInfo("getReplaceData=" + data);
                parseReplaceMenu(data);
            }

            @Override
            public void onFailure(String error_no, String error_msg) {
                Logger.logInfo(error_msg);
            }
        };
        ApiRequest.get(this, "http://ww.clawmachine.example/api/v1/pay/recharge/menu/replace", null, callback);
    }

    /**
     * Expects a bare JSON array; the list is rebuilt even when parsing fails.
     */
    private void parseReplaceMenu(String data) {
        replaceItems.clear();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                HYPayItemModel item = new HYPayItemModel(jsonArray.optString(i));
                // TextUtils.isEmpty covers both null and "", so an entry with no type at all also
                // becomes "REPLACE".
                if (TextUtils.isEmpty(item.getType())) {
                    item.setType("REPLACE");
                }
                replaceItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rebuildList();
    }

    private ArrayList<HYPayItemModel> filterWeekMonthCards() {
        ArrayList<HYPayItemModel> weekMonth = new ArrayList<>();
        for (HYPayItemModel item : chargeItems) {
            // Matching is exact and case-sensitive, so "week" would not count as a week card.
            if (TextUtils.equals("WEEK", item.getType()) || TextUtils.equals("MONTH", item.getType())) {
                weekMonth.add(item);
            }
        }
        return weekMonth;
    }

    private ArrayList<HYPayItemModel> filterOwnCards() {
        ArrayList<HYPayItemModel> owns = new ArrayList<>();
        for (HYPayItemModel item : chargeItems) {
            // TextUtils.equals("", null) is false, so an item with a null type is left out, while
            // one whose type is "" is kept as an own card.
            if (TextUtils.equals("OWN", item.getType()) || TextUtils.equals("", item.getType())) {
                owns.add(item);
            }
        }
        return owns;
    }

    @Override
    public void onWeixinPay(HYPayItemModel itemModel) {
        // A null item is ignored and leaves selectedItem unchanged.
        if (itemModel != null){
            Logger.logInfo("微信支付" + itemModel.getId());
            selectedItem = itemModel;
            payWechat();
        }
    }

    @Override
    public void onAliPay(HYPayItemModel itemModel) {
        if (itemModel != null) {
            Logger.logInfo("支付宝支付" + itemModel.getId());
            selectedItem = itemModel;
            payAlipay();
        }
    }

    @Override
    public void onOtherPay(HYPayItemModel itemModel) {
        if (itemModel != null) {
            Logger.logInfo("代付款" + itemModel.getId());
            selectedItem = itemModel;
            // Builds a pay-for-friend page link for the tapped item and opens the share dialog
            // with it.
            UserInfoModel userInfo = UserSession.getInstance().getUserInfo();
            String nickName = userInfo.nickname;
            try {
                // The nickname is URL-encoded as UTF-8, so "a b" becomes "a+b"; if encoding
                // throws, the raw nickname is used. userid, item id and picture are appended
                // without encoding.
                nickName = URLEncoder.encode(userInfo.nickname, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = "http://ww.clawmachine.example/payforfriend.html?userid=" + userInfo.userid + "&id=" + selectedItem.getId()
                    + "&nickname=" + nickName + "&avatar=" + userInfo.picture;
            ShareSelectDialog.create(this,
                    getString(R.string.app_name),
                    getString(R.string.hy_other_pay_tip),
                    "http://img.clawmachine.example/lc06_iptv/201712/13/20/09/312.jpg",
                    url, shareListener)
                    .show();
            Logger.logInfo("代付分享地址=" + url);
        }
    }

    @Override
    public void onWeekCardBuy(HYPayItemModel itemModel) {
        Logger.logInfo("周卡购买");
        // Both card types open the same purchase screen with the tapped item.
        HYBuyCardActivity.launch(this, itemModel);
    }

    @Override
    public void onMonthCardBuy(HYPayItemModel itemModel) {
        Logger.logInfo("月卡购买");
        HYBuyCardActivity.launch(this, itemModel);
    }

    @Override
    public void onWeekCardGet() {
        // Claiming a card needs no item; only the card type is posted to buyCard.
        buyCard("WEEK");
    }

    @Override
    public void onMonthCardGet() {
        buyCard("MONTH");
    }

    @Override
    public void onAgreementClick() {
        HYWebActivity.start(this, getString(R.string.hy_pay_other_agreement), "http://ww.clawmachine.example/recharge_rules.html");
    }

    private void payWechat() {
        Logger.logInfo("微信支付");
        // The item id is turned into a string; PayManager reports a paid order back through
        // onOrderPaid.
        payManager.startWechatPay(selectedItem.getId() + "");
    }

    private void payAlipay() {
        Logger.logInfo("支付宝支付");
        payManager.startAliPay(selectedItem.getId() + "");
    }

    /**
     * Posts the card type while the loading dialog is shown; both callbacks hide it. On a parsed
     * response the "desc" text is toasted whatever the result, and only result 1 refreshes the
     * list. A missing "result" reads as 0 through optInt, so it does not refresh.
     */
    private void buyCard(String type) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.logInfo("sign=" + data);
                hideLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int result = jsonObject.optInt("result");
                    ToastHelper.showShortToast(jsonObject.optString("desc"));
                    if (1 == result) {
                        refreshList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showShortToast("数据异常");
                }
            }

            @Override
            public void onFailure(String error_no, String error_msg) {
                Logger.logInfo(error_msg);
                hideLoadingDialog();
                ToastHelper.showShortToast("网络异常");
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        showLoadingDialog();
        ApiRequest.post(this, "http://ww.clawmachine.example/api/v1/user/card", params, responseCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the request and result codes are both 10000 and the returned intent
        // carries isBuySuccess true.
        if (10000 == requestCode
                && 10000 == resultCode) {
            if (data.getBooleanExtra("isBuySuccess", false)) {
                refreshList();
            }
        }
    }

    /**
     * Data-less marker rows that rebuildList places around the sections; only getItemType tells
     * them apart.
     */
    private ListItem headerItem = new ListItem() {
        @Override
        public int getItemType() {
            return 5;
        }

        @Override
        public Object getData() {
            return null;
        }
    };
    private ListItem replaceHeaderItem = new ListItem() {
        @Override
        public int getItemType() {
            return 6;
        }

        @Override
        public Object getData() {
            return null;
        }
    };
    /**
     * getData returns the banners field itself, so the row always shows banners as last parsed.
     */
    private ListItem<ArrayList<HYBannerModel>> bannerItem = new ListItem() {
        @Override
        public Object getData() {
            return getBanners();
        }

        @Override
        public int getItemType() {
            return 1;
        }

        public ArrayList<HYBannerModel> getBanners() {
            return banners;
        }
    };

    private ListItem ownFooterItem = new ListItem() {
        @Override
        public int getItemType() {
            return 3;
        }

        @Override
        public Object getData() {
            return null;
        }
    };

    private ListItem replaceFooterItem = new ListItem() {
        @Override
        public int getItemType() {
            return 4;
        }

        @Override
        public Object getData() {
            return null;
        }
    };

    private ShareHelper.ShareCallback shareListener = new ShareHelper.ShareCallback() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Opening the red packet in this dialog claims it for orderNumber.
     */
    private void showRedPacketDialog() {
        HYRedPacketDialog dialog = new HYRedPacketDialog();
        dialog.setOpenListener(new HYRedPacketDialog.RedPacketOpenListener() {
            @Override
            public void onOpen() {
                requestRedPacket();
            }
        });
        dialog.show(getFragmentManager(), HYPayOtherActivity.class.getName());
    }

    /**
     * Posts orderNumber while the loading dialog is shown. Result 1 shows the amount and refreshes
     * the list; any other result, including a missing one read as 0, toasts "desc". A missing
     * "redpacketAmount" reads as 0.
     */
    private void requestRedPacket() {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.logInfo("getRedPacket=" + data);
                hideLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int result = jsonObject.optInt("result");
                    String desc = jsonObject.optString("desc");
                    int amount = jsonObject.optInt("redpacketAmount");
                    if (1 == result) {
                        showRedPacketNum(amount);
                        refreshList();
                    } else {
                        ToastHelper.showShortToast(desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showShortToast("数据异常");
                }
            }

            @Override
            public void onFailure(String error_no, String error_msg) {
                Logger.logInfo(error_msg);
                hideLoadingDialog();
                ToastHelper.showShortToast("网络异常");
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        showLoadingDialog();
        ApiRequest.post(this, "http://ww.clawmachine.example/api/v1/user/redpacket", params, responseCallback);
    }

    private void showRedPacketNum(int amount){
        // Shows the claimed amount in a separate dialog.
        HYRedPacketNumDialog dialog = new HYRedPacketNumDialog();
        dialog.showAmount(this, amount);
        dialog.show(getFragmentManager(), HYPayOtherActivity.class.getName());
    }
}
