/*
 * Shows a confirm-or-cancel dialog built from the dialog_appeal layout and reports a confirmation
 * to the caller. onCreateView inflates the layout and sends taps on close, cancel and ok to
 * onClick. The listener given through setOkListener is the only way out to the caller. Close and
 * cancel just dismiss, so the caller hears nothing when the user backs out.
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

public class HYAppealDialog extends HYDialog implements View.OnClickListener
{
    private ImageView closeView;

    private TextView titleView;

    private TextView contentView;

    private TextView cancelButton;

    private TextView okButton;

    /**
     * Stays null unless setOkListener is called; onClick checks for null, so confirming without a
     * listener only closes the dialog.
     */
    private AppealOkListener okListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dialog_appeal, container);

        closeView = root.findViewById(R.id.closeIv);
        closeView.setOnClickListener(this);

        titleView = root.findViewById(R.id.tv_title);
        contentView = root.findViewById(R.id.tv_content);

        cancelButton = root.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        okButton = root.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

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
                // Dismiss runs first, so the dialog is already closing when onConfirm fires.
                dismiss();
                if (okListener != null)
                {
                    okListener.onConfirm();
                }
                break;
        }
    }

    public void setOkListener(AppealOkListener l)
    {
        okListener = l;
    }

    public interface AppealOkListener
    {
        void onConfirm();
    }
}
