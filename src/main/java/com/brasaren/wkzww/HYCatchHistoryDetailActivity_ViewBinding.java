/*
 * Binds the detail screen's views and its appeal-button click to HYCatchHistoryDetailActivity, and
 * releases them again in unbind. The constructor looks up each id under the given root view;
 * ButterKnife's required-view helpers throw if a view is missing or has the wrong type. unbind
 * nulls the target's fields and removes the click listener, and it may run only once.
 */
package com.brasaren.wkzww;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HYCatchHistoryDetailActivity_ViewBinding implements Unbinder {
  private HYCatchHistoryDetailActivity target;

  private View appealButtonView;

  @UiThread
  public HYCatchHistoryDetailActivity_ViewBinding(HYCatchHistoryDetailActivity target) {
    // This form uses the window's decor view as the root, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HYCatchHistoryDetailActivity_ViewBinding(final HYCatchHistoryDetailActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_appeal, "field 'btn_appeal' and method 'onAppealClick'");
    target.btn_appeal = Utils.castView(view, R.id.btn_appeal, "field 'btn_appeal'", Button.class);
    // Kept so that unbind can still remove the listener after it has nulled the target's button
    // field.
    appealButtonView = view;
    // DebouncingOnClickListener ignores clicks that follow one another too quickly, so a double
    // tap opens the appeal screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAppealClick();
      }
    });
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'iconIv'", ImageView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'statusTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HYCatchHistoryDetailActivity target = this.target;
    // The first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_appeal = null;
    target.tv_tip = null;
    target.tv_number = null;
    target.iconIv = null;
    target.nameEt = null;
    target.timeTv = null;
    target.statusTv = null;

    appealButtonView.setOnClickListener(null);
    appealButtonView = null;
  }
}
