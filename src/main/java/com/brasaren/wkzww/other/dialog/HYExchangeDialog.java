/*
 * Asks the user to confirm a coin exchange, showing the amount twice, and passes a confirmation to
 * the caller. The caller sets the amount with setCoinNum and the callback with setExchangeListener
 * before the dialog is shown. onCreateView writes the amount into both text views once, and
 * onClick handles close, cancel and ok. Only ok reaches the caller, after an analytics event is
 * logged.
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

public class HYExchangeDialog extends HYDialog implements View.OnClickListener
{
    private ImageView closeView;

    private TextView coinNumView;
    private TextView coinNum1View;

    private TextView cancelButton;

    private TextView okButton;

    /**
     * Read only in onCreateView, so a value set after the view exists is not shown; it is 0 if
     * never set.
     */
    private int coinNum;

    private ExchangeListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dialog_exchange, container);

        closeView = root.findViewById(R.id.closeIv);
        closeView.setOnClickListener(this);

        coinNumView = root.findViewById(R.id.coinNumTV);
        coinNum1View = root.findViewById(R.id.coinNum1TV);

        cancelButton = root.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        okButton = root.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        // Concatenating with an empty string turns the int into text, e.g. setCoinNum(50) shows
        // "50" in both views.
        coinNumView.setText(coinNum + "");
        coinNum1View.setText(coinNum + "");

        return root;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.closeIv:
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.okBtn:
                dismiss();
                // The analytics event is logged only when a listener is set, so a tap with no
                // listener closes the dialog without recording it.
                if (listener != null)
                {
                    AnalyticsUtil.onEvent(getActivity(), "exchange_dialog_exchange_button_click");
                    listener.onExchange();
                }
                break;
        }
    }

    public void setCoinNum(int coinNum)
    {
        this.coinNum = coinNum;
    }

    public void setExchangeListener(ExchangeListener l)
    {
        listener = l;
    }

    public interface ExchangeListener
    {
        void onExchange();
    }
}
