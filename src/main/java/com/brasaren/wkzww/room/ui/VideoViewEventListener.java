package com.brasaren.wkzww.room.ui;

import android.view.View;

/**
 * Events from the video cells of GridVideoViewContainerAdapter.
 */
public interface VideoViewEventListener {
    void onItemDoubleClick(View view, Object item);
}
