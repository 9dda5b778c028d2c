/*
 * Resizes an activity's content view to the part of the window still visible, so that a soft
 * keyboard shrinks the layout. On each global layout pass it measures the visible display frame.
 * When that height has changed, it sets the first content child's layout height and requests a new
 * layout.
 */
package com.brasaren.wkzww.room.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹起布局不刷新问题解决
 */
public class AndroidBug5497Workaround {

  // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

  public static void assistActivity(Activity activity) {
    new AndroidBug5497Workaround(activity);
  }

  private View mChildOfContent;
  /**
   * Last visible height acted on; starting at 0 means the first layout pass always applies a
   * height.
   */
  private int usableHeightPrevious;
  private FrameLayout.LayoutParams frameLayoutParams;

  private AndroidBug5497Workaround(Activity activity) {
    FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
    mChildOfContent = content.getChildAt(0);
    mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      public void onGlobalLayout() {
        possiblyResizeChildOfContent();
      }
    });
    frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
  }

  private void possiblyResizeChildOfContent() {

    int usableHeightNow = computeUsableHeight();
    if (usableHeightNow != usableHeightPrevious) {

      int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
      int heightDifference = usableHeightSansKeyboard - usableHeightNow;
      // A loss above a quarter of the root height counts as a keyboard. With a root of 1920 and
      // 1100 visible, the difference is 820 > 480, so the height becomes 1100. With 1800 visible
      // the difference is 120, so the height stays 1920.
      if (heightDifference > (usableHeightSansKeyboard / 4)) {
        frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
      } else {
        frameLayoutParams.height = usableHeightSansKeyboard;
      }
      mChildOfContent.requestLayout();
      usableHeightPrevious = usableHeightNow;
    }
  }

  private int computeUsableHeight() {
    Rect r = new Rect();

    mChildOfContent.getWindowVisibleDisplayFrame(r);
    return r.bottom - r.top;
  }
}
