/*
 * Shows a red packet the user can open or close. The background image is the open control: tapping
 * it dismisses the dialog and then calls the listener from setOpenListener, if one is set. The
 * close button only dismisses, so the caller hears nothing in that case.
 */
package com.brasaren.wkzww.other.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brasaren.wkzww.R;

public class HYRedPacketDialog extends HYDialog
{
    private ImageView backgroundView;

    private Button closeButton;

    /**
     * Null until setOpenListener is called; the background tap checks for null before calling
     * onOpen.
     */
    private RedPacketOpenListener listener;

    public HYRedPacketDialog()
    {
        super();
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dialog_red_packet, container);

        backgroundView = root.findViewById(R.id.bgIv);
        closeButton = root.findViewById(R.id.closeBtn);

        backgroundView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissal comes first, so onOpen runs with the dialog already closing.
                dismiss();
                if (listener != null) listener.onOpen();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        return root;
    }

    public void setOpenListener(RedPacketOpenListener l)
    {
        listener = l;
    }

    public interface RedPacketOpenListener
    {
        void onOpen();
    }
}
