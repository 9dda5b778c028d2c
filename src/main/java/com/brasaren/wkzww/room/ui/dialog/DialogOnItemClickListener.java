/*
 * Callback that receives the tapped button and its position.
 */
package com.brasaren.wkzww.room.ui.dialog;

import android.widget.Button;

public interface DialogOnItemClickListener {
    void onItemClick(Button view,int position);
}
