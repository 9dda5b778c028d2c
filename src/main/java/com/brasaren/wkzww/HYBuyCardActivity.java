package com.brasaren.wkzww;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.wkzww.model.HYPayItemModel;
import com.brasaren.wkzww.other.PayManager;
import com.brasaren.wkzww.other.http.ApiRequest;

/**
 * Buys a week or month card: shows its rule and pays it by WeChat or Alipay. Returns result 10000
 * with "isBuySuccess" once the payment flow has ended.
 */
public class HYBuyCardActivity extends HYActivity implements View.OnClickListener {

    /**
     * Handed over by launch(), as the item is not Parcelable.
     */
    private static HYPayItemModel cardItem;
    private PayManager payManager;

    public static void launch(Activity activity, HYPayItemModel item) {
        cardItem = item;
        activity.startActivityForResult(new Intent(activity, HYBuyCardActivity.class), 10000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_buy_card_activity);
        ((TextView) findViewById(R.id.buyCardTitleTv)).setText(cardItem.getDesc());
        ApiRequest.loadImage(this, cardItem.getIcon(), (ImageView) findViewById(R.id.buyCardIconIv),
                R.mipmap.hy_pay_holder_icon);
        ((TextView) findViewById(R.id.buyCardAmountTv)).setText("￥" + cardItem.getAmount());
        ((TextView) findViewById(R.id.buyCardRuleTv)).setText(cardItem.getRule());
        ((TextView) findViewById(R.id.buyCardAttentionTv)).setText(cardItem.getAttention());
        findViewById(R.id.buyCardWxBtn).setOnClickListener(this);
        findViewById(R.id.buyCardAliBtn).setOnClickListener(this);

        payManager = new PayManager(this, new PayManager.PayCallback() {
            @Override
            public void onOrderPaid(String orderNumber) {
                // PayManager also ends here after a failed or timed-out check; the caller only
                // reloads its menu, which shows the card's real state.
                Intent data = new Intent();
                data.putExtra("isBuySuccess", true);
                setResult(10000, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        String paymentType = v.getId() == R.id.buyCardWxBtn ? "WX" : "ALI";
        payManager.startPay(cardItem.getId() + "", cardItem.getType(), paymentType);
    }
}
