/*
 * Shows the time left until a room's promotion ends and refreshes it once a second. A postDelayed
 * loop started in every constructor reschedules itself and then calls refreshCountdown. That
 * method hides the parent view unless a promotion room model is set, and otherwise parses the
 * model's end time. It then writes HH:mm:ss, a day count from a string resource, or 00:00:00 once
 * the end has passed.
 */
package com.brasaren.wkzww.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYRoomModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间倒计时
 */

public class HYTimeTextView extends AppCompatTextView {
  private HYRoomModel roomModel;
  private SimpleDateFormat dateFormat;

  public HYTimeTextView(Context context) {
    super(context);
    initDateFormat();
  }

  public HYTimeTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initDateFormat();
  }

  public HYTimeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initDateFormat();
  }

  private void initDateFormat() {
    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    scheduleRefresh();
  }

  private void scheduleRefresh() {
    postDelayed(new Runnable() {
      @Override
      public void run() {
        scheduleRefresh();
        refreshCountdown();
      }
    }, 1000);
  }

  public void setRoomModel(HYRoomModel roomModel) {
    this.roomModel = roomModel;
    refreshCountdown();
  }

  public void refreshCountdown() {
    // The parent is cast to View and its visibility toggled, so the view must already have a
    // parent whenever a refresh runs, including the call from setRoomModel.
    View countDownView = (View) getParent();
    if (null == roomModel || !roomModel.isPromotionType()) {
      countDownView.setVisibility(INVISIBLE);
    } else {
      countDownView.setVisibility(View.VISIBLE);
      try {
        Date endDate = dateFormat.parse(roomModel.getEndTime());
        // span in seconds
        long span = TimeUtils.getTimeSpanByNow(endDate, TimeConstants.SEC);
        String countDownTime = formatCountdown(span);
        // The end is compared directly against the clock, so a past end time shows 00:00:00
        // whatever the computed span is.
        if ((endDate.getTime() > System.currentTimeMillis())) {
          setText(countDownTime);
        } else {
          setText("00:00:00");
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }

  private String formatCountdown(long countdown) {
    StringBuilder builder = new StringBuilder();
    String timeStr;
    // A span of a day or more shows only the day count. Below that, each part is zero-padded to
    // two digits: 3725 seconds gives h 1, m 125 / 60 = 2 and s 5, formatted as 01:02:05.
    int day = (int) (countdown / (24 * 3600));
    if (day > 0) {
      timeStr = builder.append(String.format(getResources().getString(R.string.hy_residue_day), day)).toString();
    } else {
      int h = (int) (countdown / 3600);
      if (h == 0) {
        builder.append("00:");
      } else if (h < 10) {
        builder.append("0" + h + ":");
      } else {
        builder.append(h + ":");
      }

      int m = (int) (countdown % 3600 / 60);
      if (m == 0) {
        builder.append("00:");
      } else if (m < 10) {
        builder.append("0" + m + ":");
      } else {
        builder.append(m + ":");
      }

      int s = (int) (countdown % 3600 % 60);
      if (s == 0) {
        builder.append("00");
      } else if (s < 10) {
        builder.append("0" + s);
      } else {
        builder.append(s);
      }
      timeStr = builder.toString();
    }
    return timeStr;
  }
}
