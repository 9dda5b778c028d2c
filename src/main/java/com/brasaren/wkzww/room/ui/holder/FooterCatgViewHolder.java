/*
 * ViewHolder for a footer row in a RecyclerView. The constructor only records the row's context;
 * the load-more text, progress bar and no-more image are public fields that callers set and read
 * directly.
 */
package com.brasaren.wkzww.room.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class  FooterCatgViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    public TextView tvLoadmore;
    public ProgressBar pbLoading;
    public ImageView ivNomore;

    public FooterCatgViewHolder(View view) {
        super(view);
        mContext = view.getContext();
    }
}
