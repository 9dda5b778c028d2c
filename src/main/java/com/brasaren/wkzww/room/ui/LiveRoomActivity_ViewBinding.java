/*
 * Connects a LiveRoomActivity to its layout: the constructor looks up each view by ID under a root
 * view, stores it in the matching field of the activity, and attaches click listeners that call
 * onViewClicked or touch listeners that call onViewTouch. unbind undoes this once, clearing the
 * activity's fields and detaching every listener it attached, so the views no longer reach the
 * activity. Build it after the activity's layout is set, and call unbind at most once.
 */
package com.brasaren.wkzww.room.ui;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.room.ui.widget.RingProgressView;

import master.flame.danmaku.ui.widget.DanmakuView;

public class LiveRoomActivity_ViewBinding implements Unbinder {
  private LiveRoomActivity target;

  /**
   * The interactive views are kept here as well, because unbind clears the activity's fields first
   * and still needs these references to detach the listeners.
   */
  private View viewBackBtn;

  private View viewHelpBtn;

  private View viewIbCatch;

  private View viewIbLeft;

  private View viewIbUp;

  private View viewIbRight;

  private View viewIbDown;

  private View viewIbDanmu;

  private View viewIbStart;

  private View viewIbChong;

  private View viewIbSwitch;

  @UiThread
  public LiveRoomActivity_ViewBinding(LiveRoomActivity target) {
    // Uses the window's decor view as the root, so every required ID must already be in the layout
    // set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * This lint warning concerns touch listeners that never call performClick; the four direction
   * buttons below take raw touch listeners.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public LiveRoomActivity_ViewBinding(final LiveRoomActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the field and method in this
    // description string when the ID is missing under source.
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    // castView likewise fails with a description of the field when the found view is not an
    // ImageButton.
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageButton.class);
    viewBackBtn = view;
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so a fast double tap calls onViewClicked only once; the gate is shared by all such
    // listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // v is the pressed view itself, so onViewClicked learns which button fired through this
        // argument.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.helpBtn, "field 'helpBtn' and method 'onViewClicked'");
    target.helpBtn = Utils.castView(view, R.id.helpBtn, "field 'helpBtn'", TextView.class);
    viewHelpBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no handler are found and cast in one call and need no saved reference for unbind.
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rlBottom, "field 'rlBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_catch, "field 'ibCatch' and method 'onViewClicked'");
    target.ibCatch = Utils.castView(view, R.id.ib_catch, "field 'ibCatch'", ImageButton.class);
    viewIbCatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlCatch = Utils.findRequiredViewAsType(source, R.id.rlCatch, "field 'rlCatch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_left, "field 'ibLeft' and method 'onViewTouch'");
    target.ibLeft = Utils.castView(view, R.id.ib_left, "field 'ibLeft'", ImageButton.class);
    viewIbLeft = view;
    // The direction buttons get raw touch events rather than clicks, so the activity sees both
    // press and release; the boolean it returns decides whether the button consumes the gesture,
    // and false on ACTION_DOWN stops later events of that gesture reaching it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onViewTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_up, "field 'ibUp' and method 'onViewTouch'");
    target.ibUp = Utils.castView(view, R.id.ib_up, "field 'ibUp'", ImageButton.class);
    viewIbUp = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onViewTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_right, "field 'ibRight' and method 'onViewTouch'");
    target.ibRight = Utils.castView(view, R.id.ib_right, "field 'ibRight'", ImageButton.class);
    viewIbRight = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onViewTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_down, "field 'ibDown' and method 'onViewTouch'");
    target.ibDown = Utils.castView(view, R.id.ib_down, "field 'ibDown'", ImageButton.class);
    viewIbDown = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onViewTouch(v, event);
      }
    });
    target.rlCtrl = Utils.findRequiredViewAsType(source, R.id.rlCtrl, "field 'rlCtrl'", RelativeLayout.class);
    target.tvTimecount = Utils.findRequiredViewAsType(source, R.id.tv_timecount, "field 'tvTimecount'", TextView.class);
    target.tvCatchTips = Utils.findRequiredViewAsType(source, R.id.tv_catch_tips, "field 'tvCatchTips'", TextView.class);
    target.rlGame = Utils.findRequiredViewAsType(source, R.id.rlGame, "field 'rlGame'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_danmu, "field 'ibDanmu' and method 'onViewClicked'");
    target.ibDanmu = Utils.castView(view, R.id.ib_danmu, "field 'ibDanmu'", ImageButton.class);
    viewIbDanmu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_start, "field 'ibStart' and method 'onViewClicked'");
    target.ibStart = Utils.castView(view, R.id.ib_start, "field 'ibStart'", ImageButton.class);
    viewIbStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_chong, "field 'ibChong' and method 'onViewClicked'");
    target.ibChong = Utils.castView(view, R.id.ib_chong, "field 'ibChong'", ImageButton.class);
    viewIbChong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlmenu = Utils.findRequiredViewAsType(source, R.id.rlmenu, "field 'rlmenu'", RelativeLayout.class);
    target.tvCoinNumber = Utils.findRequiredViewAsType(source, R.id.tv_coinNumber, "field 'tvCoinNumber'", TextView.class);
    target.rlCoin = Utils.findRequiredViewAsType(source, R.id.rlCoin, "field 'rlCoin'", RelativeLayout.class);
    target.rlReady = Utils.findRequiredViewAsType(source, R.id.rlReady, "field 'rlReady'", RelativeLayout.class);
    // A DanmakuView here and a RingProgressView below are bound like the other views, so the
    // layout must declare those exact types at these IDs.
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.sv_danmaku, "field 'mDanmakuView'", DanmakuView.class);
    target.tvUserCount = Utils.findRequiredViewAsType(source, R.id.tv_userCount, "field 'tvUserCount'", TextView.class);
    target.rcvIcon = Utils.findRequiredViewAsType(source, R.id.rcv_icon, "field 'rcvIcon'", RecyclerView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_switch, "field 'ibSwitch' and method 'onViewClicked'");
    target.ibSwitch = Utils.castView(view, R.id.ib_switch, "field 'ibSwitch'", ImageButton.class);
    viewIbSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivPlayer = Utils.findRequiredViewAsType(source, R.id.iv_player, "field 'ivPlayer'", ImageView.class);
    target.tvPlayer = Utils.findRequiredViewAsType(source, R.id.tv_player, "field 'tvPlayer'", TextView.class);
    target.rlPlayer = Utils.findRequiredViewAsType(source, R.id.rl_player, "field 'rlPlayer'", RelativeLayout.class);
    target.rpvTimecount = Utils.findRequiredViewAsType(source, R.id.rpv_timecount, "field 'rpvTimecount'", RingProgressView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'rlBack'", RelativeLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'rlTitle'", RelativeLayout.class);
    target.tvproduct = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tvproduct'", TextView.class);
    target.ivProduct = Utils.findRequiredViewAsType(source, R.id.iv_Product, "field 'ivProduct'", ImageView.class);
    // A missing or mistyped view at any step throws before later fields are bound, leaving the
    // earlier fields already set.
    target.rlProduct = Utils.findRequiredViewAsType(source, R.id.rl_Product, "field 'rlProduct'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets this.target be cleared first, so a second unbind hits the null check and
    // throws instead of repeating the work.
    LiveRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding these views after unbinding; any later
    // use of them by the activity finds null.
    target.backBtn = null;
    target.helpBtn = null;
    target.rlBottom = null;
    target.ibCatch = null;
    target.rlCatch = null;
    target.ibLeft = null;
    target.ibUp = null;
    target.ibRight = null;
    target.ibDown = null;
    target.rlCtrl = null;
    target.tvTimecount = null;
    target.tvCatchTips = null;
    target.rlGame = null;
    target.ibDanmu = null;
    target.ibStart = null;
    target.tvPrice = null;
    target.ibChong = null;
    target.rlmenu = null;
    target.tvCoinNumber = null;
    target.rlCoin = null;
    target.rlReady = null;
    target.mDanmakuView = null;
    target.tvUserCount = null;
    target.rcvIcon = null;
    target.main = null;
    target.ibSwitch = null;
    target.ivPlayer = null;
    target.tvPlayer = null;
    target.rlPlayer = null;
    target.rpvTimecount = null;
    target.rlBack = null;
    target.rlTitle = null;
    target.tvproduct = null;
    target.ivProduct = null;
    target.rlProduct = null;

    // Each listener captured the activity, so detaching it drops the view's hold on the activity;
    // click views clear the click listener and direction views the touch listener, matching what
    // the constructor set.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewHelpBtn.setOnClickListener(null);
    viewHelpBtn = null;
    viewIbCatch.setOnClickListener(null);
    viewIbCatch = null;
    viewIbLeft.setOnTouchListener(null);
    viewIbLeft = null;
    viewIbUp.setOnTouchListener(null);
    viewIbUp = null;
    viewIbRight.setOnTouchListener(null);
    viewIbRight = null;
    viewIbDown.setOnTouchListener(null);
    viewIbDown = null;
    viewIbDanmu.setOnClickListener(null);
    viewIbDanmu = null;
    viewIbStart.setOnClickListener(null);
    viewIbStart = null;
    viewIbChong.setOnClickListener(null);
    viewIbChong = null;
    viewIbSwitch.setOnClickListener(null);
    viewIbSwitch = null;
  }
}
