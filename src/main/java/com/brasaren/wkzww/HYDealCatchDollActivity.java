/*
 * Shows a list of caught-doll records, lets the user select some, and either requests shipping to
 * a saved address or trades them for coins. Records come in through the static start() and feed
 * the adapter, whose item clicks replace selectedRecords. onCreate builds the list and footer,
 * then starts a refresh that runs onRefresh, which calls loadAddress to fetch the address, postage
 * and free-shipping count. refreshViews recomputes the footer from those fields and the selection;
 * it runs on resume, after user info loads, after the address loads and after each selection
 * change. A successful delivery or exchange request marks the selected records, clears the
 * selection and reloads user data.
 */
package com.brasaren.wkzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaren.wkzww.model.HYAddressModel;
import com.brasaren.wkzww.model.HYDollRecordModel;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.HYDealDollAdapter;
import com.brasaren.wkzww.other.ToastHelper;
import com.brasaren.wkzww.other.dialog.HYExchangeDialog;
import com.brasaren.wkzww.other.dialog.HYExchangeSuccessDialog;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.room.ui.dialog.DialogOnClickListener;
import com.brasaren.wkzww.room.ui.dialog.RechargeAlertDialog;
import com.brasaren.wkzww.room.ui.dialog.ShareSelectDialog;
import com.brasaren.wkzww.share.ShareHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HYDealCatchDollActivity extends HYActivity implements View.OnClickListener, HYDealDollAdapter.DealDollItemClickListener, XRecyclerView.LoadingListener {
    private HYAddressModel address;
    private XRecyclerView recyclerView;
    private HYDealDollAdapter adapter;
    private RelativeLayout addressLayout;
    private RelativeLayout errorLayout;
    private ArrayList<HYDollRecordModel> selectedRecords = new ArrayList<>();
    /**
     * Static so start() can hand the list to the next instance; it holds whatever list was last
     * passed, and initRecycler falls back to an empty list when it is null.
     */
    private static ArrayList<HYDollRecordModel> dollRecords;
    private TextView nameAndPhoneView;
    private TextView addressView;
    private TextView sendView;
    private TextView exchangeView;
    private TextView deliveryView;
    private TextView convertView;
    /**
     * Both texts stay null until loadAddress succeeds, so refreshViews shows them empty before
     * that.
     */
    private String deliveryText;
    private String convertText;
    private ImageView coinView;
    private TextView postageView;//邮费
    private TextView freeShippingView;//包邮提示
    private RechargeAlertDialog rechargeDialog;
    private ShareSelectDialog shareDialog;
    /**
     * Defaults used until the server answers; loadAddress overwrites postage and
     * packageUnderLimit, and a key missing from the response sets the value to 0.
     */
    private int postage = 600;
    /**
     * Sum of refund prices of the current selection, recomputed from zero by each refreshViews;
     * the exchange dialogs read it.
     */
    private int totalRefund;
    private int packageUnderLimit = 2;

    public static void start(Context context, ArrayList<HYDollRecordModel> dollRecords) {
        // The new activity reads the records from the static field in initRecycler.
        HYDealCatchDollActivity.dollRecords = dollRecords;
        context.startActivity(new Intent(context, HYDealCatchDollActivity.class));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydeal_catch_doll);
        address = new HYAddressModel("");

        initRecycler();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addressRl:
                HYAddressEditActivity.start(this, address);
                break;
            case R.id.sendTv://发货
                AnalyticsUtil.onEvent(getApplicationContext(), "apply_deliver_goods_button_click");
                deliverDolls();
                break;
            case R.id.exchangeTV:
                AnalyticsUtil.onEvent(this, "exchange_button_click");
                exchangeDolls();
                break;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * Takes the adapter's current selection as a whole and redraws the footer totals from it.
     */
    @Override public void onItemClick(int position, HYDollRecordModel item, ArrayList<HYDollRecordModel> selectRecords) {
        selectedRecords = selectRecords;
        refreshViews();
    }

    @Override protected void onGetUserInfoFinish() {
        super.onGetUserInfoFinish();
        refreshViews();
    }

    /**
     * Re-enables pull-to-refresh, which loadAddress turns off after every load, and starts a new
     * refresh.
     */
    @Override public void onRefresh(View view) {
        super.onRefresh(view);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.refresh();
    }

    /**
     * A refresh reloads only the address and shipping settings; the doll records come from start()
     * and are not refetched here.
     */
    @Override public void onRefresh() {
        loadAddress();
    }

    /**
     * Left empty because loading more is switched off in initRecycler.
     */
    @Override public void onLoadMore() {

    }

    private void initRecycler() {
        errorLayout = (RelativeLayout) findViewById(R.id.errOutRl);
        errorLayout.setVisibility(View.GONE);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        adapter = new HYDealDollAdapter(this);
        adapter.setListener(this);
        adapter.setItems(dollRecords != null ? dollRecords : new ArrayList<HYDollRecordModel>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        // Starts a refresh whose listener is this activity, so onRefresh and then loadAddress run
        // from here.
        recyclerView.refresh();
        // initFooter must run before any refreshViews, since refreshViews writes to the footer
        // views; onResume follows onCreate, so the first redraw finds them set.
        initFooter();
    }

    private void initFooter() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with the list as parent for its layout params but not attached; the adapter
        // shows it as the footer.
        View view = inflater.inflate(R.layout.activity_hydeal_catch_doll_foot, recyclerView, false);
        addressLayout = (RelativeLayout) view.findViewById(R.id.addressRl);
        addressLayout.setOnClickListener(this);
        nameAndPhoneView = (TextView) view.findViewById(R.id.nameAndPhoneTv);
        addressView = (TextView) view.findViewById(R.id.addressTv);
        exchangeView = (TextView) view.findViewById(R.id.exchangeTV);
        exchangeView.setOnClickListener(this);
        sendView = (TextView) view.findViewById(R.id.sendTv);
        sendView.setOnClickListener(this);
        postageView = (TextView) view.findViewById(R.id.postageTv);
        coinView = (ImageView) view.findViewById(R.id.coinIv);
        freeShippingView = (TextView) view.findViewById(R.id.freeShippingTv);

        deliveryView = (TextView) view.findViewById(R.id.deliveryTv);
        convertView = (TextView) view.findViewById(R.id.convertTv);
        adapter.setFootView(view);
    }

    private void refreshViews() {
        convertView.setText(convertText);
        deliveryView.setText(deliveryText);

        adapter.notifyDataSetChanged();
        String name = address.getReceiverName();
        String tel = address.getReceiverTel();
        // Shown when either part is set; trim removes the two-space gap when one side is an empty
        // string. If both are empty, the earlier text stays in place.
        if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(tel)) {
            String nameAndPhone = (name + "  " + tel).trim();
            nameAndPhoneView.setText(nameAndPhone);
        }

        // With no address the earlier text stays; otherwise the string resource head is prefixed.
        if (!TextUtils.isEmpty(address.getAddress())) {
            String head = getString(R.string.hy_address_head);
            String addressStr = head + address.getAddress();
            addressView.setText(addressStr);
        }

        // Reset before summing so repeated calls do not accumulate.
        totalRefund = 0;

        // Postage is visible by default and hidden only when the selection reaches the
        // free-shipping count. Example: packageUnderLimit 2 and records refunding 30 and 50 give
        // totalRefund 80, and size 2 >= 2 hides coin and postage; one record of 30 gives 30 and
        // postage stays visible.
        coinView.setVisibility(View.VISIBLE);
        postageView.setVisibility(View.VISIBLE);
        if (selectedRecords != null && selectedRecords.size() > 0) {
            for (HYDollRecordModel record : selectedRecords) {
                totalRefund += record.getProduct().getRefundPrice();
            }

            if (selectedRecords.size() >= packageUnderLimit) {//达到包邮数量，隐藏邮费
                coinView.setVisibility(View.INVISIBLE);
                postageView.setVisibility(View.INVISIBLE);
            }
        }
        postageView.setText(postage + "");

        String freeShipping = String.format(getString(R.string.hy_free_shipping), packageUnderLimit);
        freeShippingView.setText(freeShipping);
        // The hint text is still formatted above even when it is hidden here.
        if (packageUnderLimit >= 10000) {//包邮数量很大,自由配送不显示
            freeShippingView.setVisibility(View.GONE);
        } else {
            freeShippingView.setVisibility(View.VISIBLE);
        }

        // Enabling depends only on the address, not the selection; deliverDolls checks the
        // selection itself.
        updateSendButton();
    }

    private void updateSendButton() {
        // An empty address disables sending and switches the text colour; any address enables it
        // with the other colour.
        if ( TextUtils.isEmpty(address.getAddress()) ) {
            sendView.setEnabled(false);
            sendView.setTextColor(ContextCompat.getColor(this, R.color.c_ffffff));
        } else {
            sendView.setEnabled(true);
            sendView.setTextColor(ContextCompat.getColor(this, R.color.c_fdd91b));
        }
    }

    private void loadAddress() {
        ResponseCallback listener = new ResponseCallback() {
            @Override public void onSuccess(String response) {
                errorLayout.setVisibility(View.GONE);
                // Both outcomes stop the spinner and turn pull-to-refresh off, so the list cannot
                // be pulled again until onRefresh(View) turns it back on.
                recyclerView.setPullRefreshEnabled(false);
                recyclerView.refreshComplete();
                try {
                    // Only the JSONObject constructor can throw here; the opt getters return an
                    // empty string or 0 for missing keys. A body that fails to parse leaves every
                    // field unchanged, while a missing key overwrites its field with the default.
                    JSONObject jo = new JSONObject(response);
                    String addressInfo = jo.optString("addressInfo");
                    address = new HYAddressModel(addressInfo);

                    postage = jo.optInt("postage");
                    packageUnderLimit = jo.optInt("packageUnderLimit");
                    deliveryText = jo.optString("deliveryText");
                    convertText = jo.optString("convertText");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure so the footer reflects whatever values are held.
                refreshViews();
            }

            @Override public void onFailure(String errCode, String message) {
                recyclerView.setPullRefreshEnabled(false);
                recyclerView.refreshComplete();
                // On failure only the error layout is shown; the footer is not redrawn.
                errorLayout.setVisibility(View.VISIBLE);
            }
        };
        // Sent with an empty parameter map; everything needed comes back in the response.
        ApiRequest.get(this, "http://app.example/api/v1/user/address/list", new HashMap<String, String>(), listener);
    }

    private void deliverDolls() {
        if (selectedRecords.size() == 0) {
            ToastHelper.showShortToastRes(R.string.hy_please_choice_doll);
        } else {
            //只有发货才用判断余额够不够
            String balance = UserSession.getInstance().getUserInfo().balance;
            int amount;
            try {
                // A balance that is not a whole number makes parseInt throw, which shows an
                // account error and sends nothing.
                amount = Integer.parseInt(balance);
                // Postage is due only below the free-shipping count. Example: postage 600,
                // packageUnderLimit 2, one record selected and balance "500" give 1 < 2 and 500 <
                // 600, so the recharge dialog opens and no request is sent; with two records the
                // balance is not compared.
                if (selectedRecords.size() < packageUnderLimit && amount < postage) {
                    showPostageDialog();
                    return;
                }
            } catch (Exception e) {
                ToastHelper.showShortToastRes(R.string.hy_account_err);
                return;
            }
            ResponseCallback listener = new ResponseCallback() {
                @Override public void onSuccess(String response) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        int result = jo.optInt("result");
                        String desc = jo.optString("desc");
                        // result 1 means success; any other value shows the raw result and desc.
                        if (1 == result) {
                            // getUserData reloads the account, then markRecords(3) flags the
                            // records as delivered, empties the selection and redraws.
                            getUserData();
                            markRecords(3);
                            ToastHelper.showShortToastRes(R.string.hy_delivery_sucess);
                        } else {
                            ToastHelper.showShortToast("result:" + result + "  desc:" + desc);
                        }
                    } catch (JSONException e) {
                        // A body that fails to parse shows nothing to the user.
                        e.printStackTrace();
                    }
                }

                @Override public void onFailure(String errCode, String message) {
                    ToastHelper.showShortToast("code:" + errCode + "  msg:" + message);
                }
            };
            // The body is the JSON array of selected ids built by selectedIdsJson.
            ApiRequest.postJson(this, "http://app.example/api/v1/user/delivery", selectedIdsJson(), listener);
        }
    }

    private void showPostageDialog() {
        // Dismissing any earlier dialog keeps only one on screen.
        if (rechargeDialog != null) {
            rechargeDialog.dismiss();
        }
        String notEnough = getString(R.string.hy_money_not_enough_post);
        // The postage amount fills the format slot of the string resource.
        String content = String.format(notEnough, postage + "");
        // Left button opens the invitation share, right button opens the payment screen, cancel
        // does nothing.
        rechargeDialog = new RechargeAlertDialog.Builder(this).setOnclickListener(new DialogOnClickListener() {
            @Override public void clickLeftButton(View view) {
                rechargeDialog.dismiss();
                showInviteShare();
            }

            @Override public void clickRightButton(View view) {
                AnalyticsUtil.onEvent(getApplicationContext(), "postage_paymenu_click");
                rechargeDialog.dismiss();
                HYPayOtherActivity.start(HYDealCatchDollActivity.this);
            }

            @Override public void onCancel() {

            }
        }).setContentText(content)
                          .build();
        rechargeDialog.show();
    }

    //显示邀请分享
    private void showInviteShare() {
        // Any earlier share dialog is dismissed so only one remains.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }

        String desc = getString(R.string.hy_shared_not_enough);
        String url = "http://app.example/index.html";
        shareDialog = ShareSelectDialog.createInvitationShare(this, desc, url, shareListener);
        shareDialog.show();
    }

    private void exchangeDolls() {
        if (selectedRecords.size() == 0) {
            ToastHelper.showShortToastRes(R.string.hy_please_choice_doll);
        } else {
            HYExchangeDialog exchangeDialog = new HYExchangeDialog();
            // The dialog shows totalRefund as computed by the last refreshViews, which is the coin
            // total for the current selection.
            exchangeDialog.setCoinNum(totalRefund);
            exchangeDialog.setExchangeListener(new HYExchangeDialog.ExchangeListener() {
                @Override public void onExchange() {
                    convertDolls();
                }
            });
            exchangeDialog.show(getFragmentManager(), "HYDealCatchDollActivity");
        }
    }

    private void convertDolls() {
        ResponseCallback listener = new ResponseCallback() {
            @Override public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int result = jo.optInt("result");
                    String desc = jo.optString("desc");
                    if (1 == result) {
                        // Order matters: showExchangeSuccess reads totalRefund before
                        // markRecords(4) clears the selection and its refreshViews resets the
                        // total to 0.
                        showExchangeSuccess();
                        markRecords(4);
                        getUserData();
                    } else {
                        ToastHelper.showShortToast("result:" + result + "  desc:" + desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onFailure(String errCode, String message) {
                ToastHelper.showShortToast("code:" + errCode + "  msg:" + message);
            }
        };
        ApiRequest.postJson(this, "http://app.example/api/v1/user/convert", selectedIdsJson(), listener);
    }

    /**
     * Shared by the invitation and app share dialogs; it only shows toasts.
     */
    private ShareHelper.ShareCallback shareListener = new ShareHelper.ShareCallback() {
        @Override public void onStart(SHARE_MEDIA share_media) {

        }

        @Override public void onResult(SHARE_MEDIA share_media) {

            ToastHelper.showShortToast("成功了");
        }

        @Override public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            ToastHelper.showShortToast("失败");
        }

        @Override public void onCancel(SHARE_MEDIA share_media) {

            ToastHelper.showShortToast("取消了");

        }
    };

    /**
     * 3 marks delivery; any other value, such as 4 from convertDolls, marks exchange. The
     * following clear and redraw set totalRefund to 0 and show postage again.
     */
    private void markRecords(int delOrEx) {//标记发货，兑换
        for (HYDollRecordModel record : selectedRecords) {
            if (3 == delOrEx) {
                record.setDelivery();
            } else {
                record.setExchange();
            }
        }
        selectedRecords.clear();
        refreshViews();
    }

    private void showExchangeSuccess() {
        HYExchangeSuccessDialog dialog = new HYExchangeSuccessDialog();
        // The coin count is passed in now, before markRecords resets totalRefund.
        dialog.setCoinNum(totalRefund);
        dialog.show(getFragmentManager(), "HYDealCatchDollActivity");
        // The share listener is attached after showing; tapping share opens the app share dialog.
        dialog.setShareListener(new HYExchangeSuccessDialog.ExchangeSuccessShareListener() {

            @Override public void onShare() {
                showAppShare();
            }
        });
    }

    //显示应用分享
    private void showAppShare() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }

        String desc = getString(R.string.hy_shared_exchange);
        String url = "http://app.example/share.html";
        shareDialog = ShareSelectDialog.createAppShare(this, desc, url, shareListener);
        shareDialog.show();
    }

    /**
     * Builds an array such as [12,15] from the ids in selection order; both callers reach it only
     * with a non-empty selection.
     */
    private String selectedIdsJson() {
        JSONArray array = new JSONArray();
        for (HYDollRecordModel record : selectedRecords) {
            array.put(record.getId());
        }
        return array.toString();
    }
}
