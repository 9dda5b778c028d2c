/*
 * Draws text with a colored outline by pairing this view with a private second TextView, built
 * from the same attributes, whose paint strokes instead of fills. Layout params, measure and
 * layout are mirrored onto that copy, and its text is synced on each measure. onDraw paints the
 * copy first so the normal text lands on top of the outline.
 */
package com.brasaren.wkzww.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 带描边
 */

public class HYStrokeTextView extends AppCompatTextView {
  private TextView strokeView = null;

  public HYStrokeTextView(Context context) {
    super(context);
    strokeView = new TextView(context);
    setupStroke();
  }

  public HYStrokeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    strokeView = new TextView(context, attrs);
    setupStroke();

  }

  public HYStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    strokeView = new TextView(context, attrs, defStyleAttr);
    setupStroke();
  }

  public void setupStroke() {
    // The stroke is 6 dp wide in the outline color; gravity is copied only once here, so later
    // setGravity calls do not reach the outline.
    TextPaint strokePaint = strokeView.getPaint();
    strokePaint.setStrokeWidth(SizeUtils.dp2px(6));
    strokePaint.setStyle(Paint.Style.STROKE);
    strokeView.setTextColor(Color.parseColor("#ffab00"));
    strokeView.setGravity(getGravity());
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
    strokeView.setLayoutParams(params);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    CharSequence strokeText = strokeView.getText();
    // Text is copied only when it differs from what the outline already holds.
    if (null == strokeText || !strokeText.equals(this.getText())) {
      strokeView.setText(getText());
      postInvalidate();
    }
    strokeView.measure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    strokeView.layout(left, top, right, bottom);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Outline first, then the fill drawn by super, so the stroke shows only around the glyph
    // edges.
    strokeView.draw(canvas);
    super.onDraw(canvas);
  }


}
