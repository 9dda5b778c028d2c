/*
 * Shows the outcome of a coin exchange with the amount and a share action. The amount from
 * setCoinNum is written into two text views in onCreateView, and onClick reacts only to the share
 * and close views; there is no cancel button here. Sharing dismisses the dialog, logs an analytics
 * event and hands off to the listener from setShareListener.
 */
package com.brasaren.wkzww.other.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.other.AnalyticsUtil;

public class HYExchangeSuccessDialog extends HYDialog implements View.OnClickListener
{
    private ImageView closeView;

    private TextView coinNumView;
    private TextView coinNum1View;

    private ImageView shareView;

    /**
     * Must be set before the view is created, as onCreateView copies it into the text views once;
     * it is 0 if never set.
     */
    private int coinNum;

    private ExchangeSuccessShareListener listener;

    public HYExchangeSuccessDialog()
    {
        super();
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dialog_exchange_success, container);

        closeView = root.findViewById(R.id.closeIv);
        closeView.setOnClickListener(this);

        coinNumView = root.findViewById(R.id.coinNumTV);
        coinNum1View = root.findViewById(R.id.coinNum1TV);

        shareView = root.findViewById(R.id.shareIv);
        shareView.setOnClickListener(this);

        coinNumView.setText(coinNum + "");
        coinNum1View.setText(coinNum + "");

        return root;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.shareIv:
                // The dialog closes on share even without a listener; the event and onShare run
                // only when one is set.
                dismiss();
                if (listener != null)
                {
                    AnalyticsUtil.onEvent(getActivity(), "exchange_success_share_button_click");
                    listener.onShare();
                }
                break;
            case R.id.closeIv:
                dismiss();
                break;
        }
    }

    public void setCoinNum(int coinNum)
    {
        this.coinNum = coinNum;
    }

    public void setShareListener(ExchangeSuccessShareListener l)
    {
        listener = l;
    }

    public interface ExchangeSuccessShareListener
    {
        void onShare();
    }
}
