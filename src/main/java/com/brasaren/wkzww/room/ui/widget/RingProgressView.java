/*
 * Draws a ring that empties as time passes, with the missing arc growing as currentProgress nears
 * maxProgress. setCurrentProgress starts a Timer that, every refreshtime milliseconds, raises the
 * progress by step and asks for a redraw. The timer stops itself once progress reaches the
 * maximum. Hiding the view or calling destroyTimer also stops the count, and initTimer cancels any
 * previous timer before creating its own.
 */
package com.brasaren.wkzww.room.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.room.ui.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 刷子倒计时view
 */
public class RingProgressView extends View{
  private int width;
  private int ringColor = 0xff02ff00;
  private int ringProgressColor = 0xff02ff00;
  private int ringWidth = 10;
  private Context context;
  private Paint paint;
  private float currentProgress = 0.00f;
  private float maxProgress = 30.00f;
  private float refreshtime = 200f;
  /**
   * Progress added per tick: with a 200 ms refresh, 1 / (1000 / 200) = 0.2, so progress advances
   * one unit per second and a maxProgress of 30 lasts 30 seconds.
   */
  private float step = 1f / (1000f / refreshtime);

  public RingProgressView(Context context) {
    this(context, null);
  }

  public RingProgressView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // Attributes are read by index within the RingProgressView styleable array; ringWidth is then
    // fixed at 5 dp whatever the layout sets.
    final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView);

    ringColor = ta.getColor(0, ringColor);
    ringProgressColor = ta.getColor(1, ringProgressColor);
    currentProgress= ta.getFloat(5, currentProgress);
    maxProgress = ta.getFloat(6, 30.00f);

    ta.recycle();

    ringWidth = UiUtils.dp2px(context, 5);
    paint = new Paint();
    paint.setAntiAlias(true);
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Only the measured width is kept; onDraw uses it for both sides, so the ring fits a square of
    // that width.
    width = getMeasuredWidth();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float centerpoint =  width / 2;
    float centerRadius = width / 2 - ringWidth / 2;
    RectF arcRectF = new RectF(ringWidth / 2, ringWidth / 2, width - ringWidth / 2, width - ringWidth / 2);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(ringWidth);
    paint.setColor(ringProgressColor);

    // Starts at the top (-90 degrees) plus the consumed fraction and sweeps the remainder:
    // progress 15 of 30 gives start 90 and sweep 180, leaving the left half drawn.
    canvas.drawArc(arcRectF, -90 + currentProgress * 360 / maxProgress, 360 - currentProgress * 360 / maxProgress, false, paint);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (visibility != View.VISIBLE) {
      destroyTimer();
    }
  }

  public float getCurrentProgress() {
    return currentProgress;
  }

  public void setCurrentProgress(float currentProgress) {
    this.currentProgress = currentProgress;
    initTimer();
  }

  public void decreeCurrentProgress() {
    this.currentProgress += step;
    // Runs on the Timer thread, so postInvalidate is used to schedule the redraw on the UI thread.
    postInvalidate();
  }

  public float getMaxProgress() {
    return maxProgress;
  }

  public void setMaxProgress(float maxProgress) {
    this.maxProgress = maxProgress;
  }

  Timer mTimer;
  TimerTask mCountTimerTask;

  /**
   * 开始计时，开启动画效果
   */
  public void initTimer() {
    destroyTimer();
    mCountTimerTask = new TimerTask() {
      @Override
      public void run() {
        decreeCurrentProgress();
        if (currentProgress >= maxProgress) {
          destroyTimer();
        }
      }
    };
    mTimer = new Timer();
    mTimer.schedule(mCountTimerTask, 0, (long)refreshtime);
  }

  /**
   * 销毁定时器
   */
  public void destroyTimer() {
    Logger.logDebug("niodata", "ringprogressview ====== destroyTimer");
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }

    if (mCountTimerTask != null) {
      mCountTimerTask.cancel();
      mCountTimerTask = null;
    }
  }
}
