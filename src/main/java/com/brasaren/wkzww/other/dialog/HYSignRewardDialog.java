/*
 * Shows a reward dialog with a tip line and the amount in a stroked text view, and a tap on the
 * background image closes it. The tip and amount must be set through setTip and setRewardAmount
 * before the view is created, because onCreateView reads them only once.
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
import com.brasaren.wkzww.view.HYStrokeTextView;

public class HYSignRewardDialog extends HYDialog
{
    private ImageView bgView;

    private TextView tipView;

    private HYStrokeTextView iconView;

    /**
     * Stays null if setTip is never called, in which case the tip view shows empty text.
     */
    private String tip;

    private int rewardAmount;

    public HYSignRewardDialog()
    {
        super();

        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dialog_sign_reward, container);

        bgView = root.findViewById(R.id.bgIv);
        tipView = root.findViewById(R.id.tipTv);
        iconView = root.findViewById(R.id.iconTv);

        tipView.setText(tip);
        // The amount always gets a plus sign, e.g. setRewardAmount(20) shows "+20"; an unset
        // amount shows "+0".
        iconView.setText("+" + rewardAmount);

        bgView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        return root;
    }

    public void setTip(String tip)
    {
        this.tip = tip;
    }

    public void setRewardAmount(int rewardAmount)
    {
        this.rewardAmount = rewardAmount;
    }
}
