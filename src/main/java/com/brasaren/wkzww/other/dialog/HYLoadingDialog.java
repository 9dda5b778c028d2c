/*
 * Shows a loading dialog whose frame animation starts as soon as the view is created; it has no
 * buttons or callbacks.
 */
package com.brasaren.wkzww.other.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasaren.wkzww.R;

public class HYLoadingDialog extends HYDialog
{
    private ImageView progressView;

    public HYLoadingDialog()
    {
        super();

        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dialog_loading, container);

        progressView = root.findViewById(R.id.progerssIv);

        // The cast needs the image in dialog_loading to hold an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        AnimationDrawable anim = (AnimationDrawable) progressView.getDrawable();
        anim.start();

        return root;
    }
}
