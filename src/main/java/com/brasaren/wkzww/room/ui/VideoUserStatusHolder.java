package com.brasaren.wkzww.room.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one video cell; the cell view itself is the FrameLayout the SurfaceView goes into.
 */
public class VideoUserStatusHolder extends RecyclerView.ViewHolder {

    public VideoUserStatusHolder(View itemView) {
        super(itemView);
    }
}
