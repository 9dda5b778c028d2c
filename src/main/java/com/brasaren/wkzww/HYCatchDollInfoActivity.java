/*
 * Shows the details of one caught doll, taking the record from a static field rather than from the
 * intent: start stores the record and then launches the screen. onCreate looks up the views once,
 * and every onResume refills them from that stored record. The record's state code picks one of
 * three helpers, which sets the status text and decides which of the courier and refund rows are
 * visible.
 */
package com.brasaren.wkzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaren.wkzww.model.HYDollRecordModel;
import com.brasaren.wkzww.model.HYProductModel;
import com.brasaren.wkzww.other.http.ApiRequest;

/**
 * 抓娃娃信息界面
 */

public class HYCatchDollInfoActivity extends HYActivity {
    /**
     * Shared by all instances and never cleared here. It is the only data source, so a later start
     * call changes what an existing instance shows the next time that instance resumes.
     */
    public static HYDollRecordModel dollRecord;//抓到的娃娃信息

    public static void start(Context context, HYDollRecordModel dollRecord) {
        // The record is stored before startActivity, so it is already in place when the new
        // instance runs onCreate and onResume.
        HYCatchDollInfoActivity.dollRecord = dollRecord;
        Intent intent = new Intent(context, HYCatchDollInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hycatch_doll_info);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    private ImageView iconView;
    private TextView nameView;
    private TextView timeView;
    private RelativeLayout gameNumberLayout;
    private TextView gameNumberView;
    private RelativeLayout orderNumberLayout;
    private TextView orderNumberView;
    private RelativeLayout stateLayout;
    private TextView stateView;
    private RelativeLayout expressCompanyLayout;
    private TextView expressCompanyView;
    private RelativeLayout expressNumberLayout;
    private TextView expressNumberView;
    private RelativeLayout refundPriceLayout;
    private TextView refundPriceView;

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.iconIv);
        nameView = (TextView) findViewById(R.id.nameTv);
        timeView = (TextView) findViewById(R.id.timeTv);
        gameNumberLayout = (RelativeLayout) findViewById(R.id.gameNumberRl);
        gameNumberView = (TextView) findViewById(R.id.gameNumberTv);
        orderNumberLayout = (RelativeLayout) findViewById(R.id.orderNumberRl);
        orderNumberView = (TextView) findViewById(R.id.orderNumberTv);
        stateLayout = (RelativeLayout) findViewById(R.id.stateRl);
        stateView = (TextView) findViewById(R.id.stateTv);
        expressCompanyLayout = (RelativeLayout) findViewById(R.id.expressCompanyRl);
        expressCompanyView = (TextView) findViewById(R.id.expressCompanyTv);
        expressNumberLayout = (RelativeLayout) findViewById(R.id.expressNumberRl);
        expressNumberView = (TextView) findViewById(R.id.expressNumberTv);
        refundPriceLayout = (RelativeLayout) findViewById(R.id.refundPriceRl);
        refundPriceView = (TextView) findViewById(R.id.refundPriceTv);
    }

    /**
     * Does nothing when no record was stored. The product returned by getProduct is read without a
     * check, so a record is expected to carry one.
     */
    private void refreshData() {
        if (dollRecord != null) {
            HYProductModel product = dollRecord.getProduct();
            nameView.setText(product.getName());
            timeView.setText(dollRecord.getCreateTime());
            ApiRequest.loadImage(this, product.getImages(), iconView);
            gameNumberView.setText(dollRecord.getGameNumber());
            orderNumberView.setText(dollRecord.getOrderNumber());
            // TextUtils.isEmpty treats null and "" alike, so the order-number row is hidden for
            // either and shown for any non-empty number.
            if (TextUtils.isEmpty(dollRecord.getOrderNumber())) {
                orderNumberLayout.setVisibility(View.GONE);
            } else {
                orderNumberLayout.setVisibility(View.VISIBLE);
            }
            expressCompanyView.setText(dollRecord.getExpressCompany());
            expressNumberView.setText(dollRecord.getExpressNumber());
            // The refund price is turned into a String by appending "" and is then placed into the
            // coin-unit format string. The row holding it becomes visible only in state 4.
            refundPriceView.setText(String.format(getString(R.string.hy_wawa_coin_unit), product.getRefundPrice() + ""));
            // Only states 3, 4 and 5 change anything. Any other code leaves the status text and
            // the courier and refund rows as the layout or an earlier refresh left them.
            switch (dollRecord.getState()) {
                case 3:
                    showDealedState();
                    break;
                case 4:
                    showExchangeState();
                    break;
                case 5:
                    showSendState();
                    break;
            }
        }
    }

    /**
     * State 3 hides all three optional rows: courier company, tracking number and refund price.
     */
    private void showDealedState() {
        stateView.setText(R.string.hy_dealed);
        expressCompanyLayout.setVisibility(View.GONE);
        expressNumberLayout.setVisibility(View.GONE);
        refundPriceLayout.setVisibility(View.GONE);
    }

    /**
     * State 4 shows the refund-price row and hides both courier rows.
     */
    private void showExchangeState() {
        stateView.setText(R.string.hy_doll_status_exchange);
        expressCompanyLayout.setVisibility(View.GONE);
        expressNumberLayout.setVisibility(View.GONE);
        refundPriceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * State 5 is the reverse of state 4: the courier company and tracking number are shown and the
     * refund price is hidden.
     */
    private void showSendState() {
        stateView.setText(R.string.hy_doll_status_send);
        expressCompanyLayout.setVisibility(View.VISIBLE);
        expressNumberLayout.setVisibility(View.VISIBLE);
        refundPriceLayout.setVisibility(View.GONE);
    }
}
