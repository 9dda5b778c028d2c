/*
 * Prompts the user to log in and, if they agree, opens the login screen. onCreateView finds the
 * three buttons, and bindListeners sends their taps to onClick, where cancel and close only
 * dismiss. The login button builds an intent for HYLoginActivity and copies in any extras from the
 * intent given through setExtraIntent. It then starts that intent through the host activity before
 * dismissing.
 */
package com.brasaren.wkzww.other.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.brasaren.wkzww.HYActivity;
import com.brasaren.wkzww.HYLoginActivity;
import com.brasaren.wkzww.R;

public class HYLoginHintDialog extends HYDialog implements View.OnClickListener
{
    private Button cancelButton;
    private Button loginButton;
    private ImageButton closeButton;
    /**
     * Only its extras are used: fillExtras copies them into the login intent, and a null value
     * adds nothing.
     */
    private Intent extraIntent;

    public HYLoginHintDialog()
    {
        super();
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dialog_widget_loginhint, container);

        cancelButton = root.findViewById(R.id.bt_docancel);
        loginButton = root.findViewById(R.id.bt_gologin);
        closeButton = root.findViewById(R.id.ib_close);

        bindListeners();

        return root;
    }

    private void bindListeners()
    {
        closeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_docancel:
            case R.id.ib_close:
                dismiss();
                break;
            case R.id.bt_gologin:
                // The cast assumes the host is an HYActivity, which provides
                // startActivityWithNotUserInfo; any other host throws ClassCastException.
                HYActivity activity = (HYActivity) getActivity();
                Intent intent = new Intent(activity, HYLoginActivity.class);
                fillExtras(intent);
                activity.startActivityWithNotUserInfo(intent);
                dismiss();
                break;
        }
    }

    public void setExtraIntent(Intent intent)
    {
        this.extraIntent = intent;
    }

    private void fillExtras(Intent intent)
    {
        if (extraIntent != null) intent.putExtras(extraIntent);
    }
}
