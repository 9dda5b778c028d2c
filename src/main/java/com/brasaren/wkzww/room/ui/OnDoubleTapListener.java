/*
 * Feeds each touch of the view it is set on into a GestureDetector and turns the detector's
 * callbacks into two abstract hooks: onDoubleTap, which gets the view that was touched, and
 * onSingleTapUp. A subclass supplies both, and nothing arrives until the listener is set with
 * setOnTouchListener.
 */
package com.brasaren.wkzww.room.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports double taps and single tap-ups of the touched view.
 */
public abstract class OnDoubleTapListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    private View touchedView;

    public OnDoubleTapListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true, so the view keeps getting the
                // rest of the gesture; returning false here would let no tap ever be detected.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                OnDoubleTapListener.this.onDoubleTap(touchedView, e);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                OnDoubleTapListener.this.onSingleTapUp();
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchedView = view;
        return gestureDetector.onTouchEvent(event);
    }

    public abstract void onDoubleTap(View view, MotionEvent e);

    public abstract void onSingleTapUp();
}
