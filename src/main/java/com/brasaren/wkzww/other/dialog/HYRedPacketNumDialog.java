/*
 * Shows how much a red packet held; a tap anywhere on the outer layout closes it.
 */
package com.brasaren.wkzww.other.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaren.wkzww.R;

public class HYRedPacketNumDialog extends HYDialog
{
    private TextView numView;

    /**
     * Holds the formatted text until the view exists so onCreateView can apply it; it stays null
     * if showAmount was never called.
     */
    private String amountText;

    public HYRedPacketNumDialog()
    {
        super();
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dialog_red_packet_num, container);

        numView = root.findViewById(R.id.numTv);
        numView.setText(amountText);

        RelativeLayout out = root.findViewById(R.id.outRl);
        out.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        return root;
    }

    /**
     * Formats the amount into the hy_redpacket_amount string resource and applies it at once if
     * the view is already built, so it works before or after the dialog is shown; for an amount of
     * 5, the resource's format argument is filled with 5.
     */
    public void showAmount(Context context, int amount)
    {
        amountText = String.format(context.getString(R.string.hy_redpacket_amount), amount);
        if (numView != null)
        {
            numView.setText(amountText);
        }
    }
}
