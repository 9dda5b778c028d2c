package com.brasaren.wkzww.other.dialog;

import android.app.DialogFragment;

import com.brasaren.wkzww.R;

/**
 * Base of the app's dialogs, shown with the activity's getFragmentManager(). Subclasses build their
 * view in onCreateView and call init() from their constructor for the shared style.
 */
public class HYDialog extends DialogFragment
{
    public HYDialog()
    {
    }

    protected void init()
    {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyle);
    }
}
