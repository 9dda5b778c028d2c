/*
 * Shows a result dialog from the dialog_appeal_success layout and lets the caller react to a
 * confirmation. onCreateView wires close, cancel and two confirm views (okBtn and btn_ok) to
 * onClick, which dismisses the dialog on each of them. Both confirm views take the same path:
 * dismiss, then call the listener set through setOkListener, if one is set.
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

public class HYAppealSuccessDialog extends HYDialog implements View.OnClickListener
{
    private ImageView closeView;

    private TextView titleView;

    private TextView contentView;

    private TextView cancelButton;

    private TextView okButton;
    /**
     * A second confirm view; onClick treats it exactly like okButton, so either one in the layout
     * confirms.
     */
    private TextView confirmButton;

    private AppealSuccessOkListener okListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dialog_appeal_success, container);

        closeView = root.findViewById(R.id.closeIv);
        closeView.setOnClickListener(this);

        titleView = root.findViewById(R.id.tv_title);
        contentView = root.findViewById(R.id.tv_content);

        cancelButton = root.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        okButton = root.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        confirmButton = root.findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v)
    {
        // Close and cancel only dismiss, while the two confirm ids dismiss and then notify, so
        // onConfirm runs once per tap whichever of them was pressed.
        switch (v.getId())
        {
            case R.id.closeIv:
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.okBtn:
                dismiss();
                if (okListener != null)
                {
                    okListener.onConfirm();
                }
                break;
            case R.id.btn_ok:
                dismiss();
                if (okListener != null)
                {
                    okListener.onConfirm();
                }
                break;
        }
    }

    public void setOkListener(AppealSuccessOkListener l)
    {
        okListener = l;
    }

    public interface AppealSuccessOkListener
    {
        void onConfirm();
    }
}
