/*
 * Connects HYAppealActivity's fields and handlers to the views of its layout through ButterKnife's
 * Unbinder contract. The constructor looks up each required view under a root view and casts it
 * into the activity's field. It then attaches listeners: the eight reason rows and the commit
 * button all call commit, and the eighth reason box calls myChecked on each check change. Views
 * that got a listener are also kept in this object's own fields, because unbind clears the
 * activity's fields first and still needs those views to detach the listeners. Bind once after the
 * layout is set, and unbind at most once.
 */
package com.brasaren.wkzww;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the appeal form's views, the commit click of the button and the eight reason rows, and the
 * checked change of reason 8.
 */
public class HYAppealActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks the bindings as already
   * released.
   */
  private HYAppealActivity target;

  /**
   * This field and the next nine hold only the views that were given listeners, so unbind can
   * still detach them after the target's own fields are gone.
   */
  private View viewLlAppeal1;

  private View viewLlAppeal2;

  private View viewLlAppeal3;

  private View viewLlAppeal4;

  private View viewLlAppeal5;

  private View viewLlAppeal6;

  private View viewLlAppeal7;

  private View viewLlAppeal8;

  private View viewCbReason8;

  private View viewBtnCommit;

  @UiThread
  public HYAppealActivity_ViewBinding(HYAppealActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set; otherwise
    // the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HYAppealActivity_ViewBinding(final HYAppealActivity target, View source) {
    this.target = target;

    // One debounced listener serves every view bound to commit(View).
    DebouncingOnClickListener commitListener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so commit can tell a reason row from the commit button by
        // its id.
        target.commit(p0);
      }
    };
    View view;
    view = Utils.findRequiredView(source, R.id.ll_appeal_1, "field 'll_appeal_1' and method 'commit'");
    // castView fails with this description if the id belongs to a view that is not a LinearLayout.
    target.ll_appeal_1 = Utils.castView(view, R.id.ll_appeal_1, "field 'll_appeal_1'", LinearLayout.class);
    viewLlAppeal1 = view;
    view.setOnClickListener(commitListener);
    view = Utils.findRequiredView(source, R.id.ll_appeal_2, "field 'll_appeal_2' and method 'commit'");
    target.ll_appeal_2 = Utils.castView(view, R.id.ll_appeal_2, "field 'll_appeal_2'", LinearLayout.class);
    viewLlAppeal2 = view;
    view.setOnClickListener(commitListener);
    view = Utils.findRequiredView(source, R.id.ll_appeal_3, "field 'll_appeal_3' and method 'commit'");
    target.ll_appeal_3 = Utils.castView(view, R.id.ll_appeal_3, "field 'll_appeal_3'", LinearLayout.class);
    viewLlAppeal3 = view;
    view.setOnClickListener(commitListener);
    view = Utils.findRequiredView(source, R.id.ll_appeal_4, "field 'll_appeal_4' and method 'commit'");
    target.ll_appeal_4 = Utils.castView(view, R.id.ll_appeal_4, "field 'll_appeal_4'", LinearLayout.class);
    viewLlAppeal4 = view;
    view.setOnClickListener(commitListener);
    view = Utils.findRequiredView(source, R.id.ll_appeal_5, "field 'll_appeal_5' and method 'commit'");
    target.ll_appeal_5 = Utils.castView(view, R.id.ll_appeal_5, "field 'll_appeal_5'", LinearLayout.class);
    viewLlAppeal5 = view;
    view.setOnClickListener(commitListener);
    view = Utils.findRequiredView(source, R.id.ll_appeal_6, "field 'll_appeal_6' and method 'commit'");
    target.ll_appeal_6 = Utils.castView(view, R.id.ll_appeal_6, "field 'll_appeal_6'", LinearLayout.class);
    viewLlAppeal6 = view;
    view.setOnClickListener(commitListener);
    view = Utils.findRequiredView(source, R.id.ll_appeal_7, "field 'll_appeal_7' and method 'commit'");
    target.ll_appeal_7 = Utils.castView(view, R.id.ll_appeal_7, "field 'll_appeal_7'", LinearLayout.class);
    viewLlAppeal7 = view;
    view.setOnClickListener(commitListener);
    view = Utils.findRequiredView(source, R.id.ll_appeal_8, "field 'll_appeal_8' and method 'commit'");
    target.ll_appeal_8 = Utils.castView(view, R.id.ll_appeal_8, "field 'll_appeal_8'", LinearLayout.class);
    viewLlAppeal8 = view;
    view.setOnClickListener(commitListener);
    // Reasons 1 to 7 get no listener, so no view reference is kept for them and unbind only clears
    // their fields.
    target.cb_reason_1 = Utils.findRequiredViewAsType(source, R.id.cb_reason_1, "field 'cb_reason_1'", CheckBox.class);
    target.cb_reason_2 = Utils.findRequiredViewAsType(source, R.id.cb_reason_2, "field 'cb_reason_2'", CheckBox.class);
    target.cb_reason_3 = Utils.findRequiredViewAsType(source, R.id.cb_reason_3, "field 'cb_reason_3'", CheckBox.class);
    target.cb_reason_4 = Utils.findRequiredViewAsType(source, R.id.cb_reason_4, "field 'cb_reason_4'", CheckBox.class);
    target.cb_reason_5 = Utils.findRequiredViewAsType(source, R.id.cb_reason_5, "field 'cb_reason_5'", CheckBox.class);
    target.cb_reason_6 = Utils.findRequiredViewAsType(source, R.id.cb_reason_6, "field 'cb_reason_6'", CheckBox.class);
    target.cb_reason_7 = Utils.findRequiredViewAsType(source, R.id.cb_reason_7, "field 'cb_reason_7'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.cb_reason_8, "field 'cb_reason_8' and method 'myChecked'");
    target.cb_reason_8 = Utils.castView(view, R.id.cb_reason_8, "field 'cb_reason_8'", CheckBox.class);
    viewCbReason8 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The changed view must really be an AppCompatCheckBox at run time, or castParam throws on
        // the first check change; p1 is the new checked state.
        target.myChecked(Utils.castParam(p0, "onCheckedChanged", 0, "myChecked", 0, AppCompatCheckBox.class), p1);
      }
    });
    // The two text fields get no listeners, so only their target fields are set here and later
    // cleared.
    target.et_contact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'et_contact'", EditText.class);
    target.et_other = Utils.findRequiredViewAsType(source, R.id.et_other, "field 'et_other'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'commit'");
    target.btn_commit = Utils.castView(view, R.id.btn_commit, "field 'btn_commit'", Button.class);
    viewBtnCommit = view;
    view.setOnClickListener(commitListener);
  }

  @Override
  @CallSuper
  public void unbind() {
    HYAppealActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before anything else, so any call that runs while this one is still working
    // sees the bindings as released.
    this.target = null;

    // After this the activity's view fields are null, so activity code that still uses them must
    // not run after unbind.
    target.ll_appeal_1 = null;
    target.ll_appeal_2 = null;
    target.ll_appeal_3 = null;
    target.ll_appeal_4 = null;
    target.ll_appeal_5 = null;
    target.ll_appeal_6 = null;
    target.ll_appeal_7 = null;
    target.ll_appeal_8 = null;
    target.cb_reason_1 = null;
    target.cb_reason_2 = null;
    target.cb_reason_3 = null;
    target.cb_reason_4 = null;
    target.cb_reason_5 = null;
    target.cb_reason_6 = null;
    target.cb_reason_7 = null;
    target.cb_reason_8 = null;
    target.et_contact = null;
    target.et_other = null;
    target.btn_commit = null;

    // Detaching removes the listeners that capture the activity, so a view that outlives the
    // activity no longer holds it or calls commit.
    viewLlAppeal1.setOnClickListener(null);
    viewLlAppeal1 = null;
    viewLlAppeal2.setOnClickListener(null);
    viewLlAppeal2 = null;
    viewLlAppeal3.setOnClickListener(null);
    viewLlAppeal3 = null;
    viewLlAppeal4.setOnClickListener(null);
    viewLlAppeal4 = null;
    viewLlAppeal5.setOnClickListener(null);
    viewLlAppeal5 = null;
    viewLlAppeal6.setOnClickListener(null);
    viewLlAppeal6 = null;
    viewLlAppeal7.setOnClickListener(null);
    viewLlAppeal7 = null;
    viewLlAppeal8.setOnClickListener(null);
    viewLlAppeal8 = null;
    ((CompoundButton) viewCbReason8).setOnCheckedChangeListener(null);
    viewCbReason8 = null;
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
