/*
 * Spaces RecyclerView items with a fixed 22-pixel gap on each item's right side and no other
 * offsets.
 */
package com.brasaren.wkzww.room.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * recycleview分割线 itemdecoration
 */
public class CstItemDecoration extends RecyclerView.ItemDecoration {

  private int space;
  private Context mContext;

  public CstItemDecoration(Context context, int space) {
    this.space = space;
    mContext = context;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.left = 0;
    outRect.right = 22;
    outRect.bottom = 0;
    outRect.top = 0;

    // Only the item at adapter position 3 gets no right gap; every other position keeps the 22
    // pixels.
    if (parent.getChildAdapterPosition(view) == 3) {
      outRect.right = 0;
    }

  }
}
