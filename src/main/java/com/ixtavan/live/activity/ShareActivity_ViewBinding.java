/*
 * Finds the eleven views of ShareActivity's invitation screen in the source view, stores them in
 * its fields, and nulls the same fields on unbind. Every lookup is required: a missing id or a
 * view of another class throws with the field's name, so the layout must carry all eleven. Both
 * constructors are marked for the UI thread, and unbind is marked so that subclasses must call it.
 */
package com.ixtavan.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

/**
 * Binds the invitation card's views from the decor view. Clicks are wired by the activity itself.
 */
public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // The decor view spans the whole window, so this works only after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any view holding all eleven ids can be the source, not just the decor view.
   */
  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    target.rgShare = Utils.findRequiredViewAsType(source, R.id.activity_share_rg, "field 'rgShare'", RadioGroup.class);
    target.tvCourseTitle = Utils.findRequiredViewAsType(source, R.id.activity_share_course_title, "field 'tvCourseTitle'", TextView.class);
    target.tvCourseTime = Utils.findRequiredViewAsType(source, R.id.activity_share_course_time, "field 'tvCourseTime'", TextView.class);
    target.ivStudent = Utils.findRequiredViewAsType(source, R.id.activity_share_student_iv, "field 'ivStudent'", ImageView.class);
    target.llTeacher = Utils.findRequiredViewAsType(source, R.id.activity_share_code_ll, "field 'llTeacher'", LinearLayout.class);
    target.tvJoinCodeHint = Utils.findRequiredViewAsType(source, R.id.activity_share_code_hint, "field 'tvJoinCodeHint'", TextView.class);
    target.tvJoinCodeLabel = Utils.findRequiredViewAsType(source, R.id.activity_share_code_label, "field 'tvJoinCodeLabel'", TextView.class);
    target.tvJoinCode = Utils.findRequiredViewAsType(source, R.id.activity_share_code, "field 'tvJoinCode'", TextView.class);
    target.tvJoinCodeUsage = Utils.findRequiredViewAsType(source, R.id.activity_share_code_usage, "field 'tvJoinCodeUsage'", TextView.class);
    target.flShare = Utils.findRequiredViewAsType(source, R.id.activity_share_container, "field 'flShare'", FrameLayout.class);
    target.invitationBackground = Utils.findRequiredViewAsType(source, R.id.activity_share_invitation, "field 'invitationBackground'", RelativeLayout.class);
  }

  /**
   * A subclass overriding unbind must call this, or the fields stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding no longer refers to the activity.
    this.target = null;

    target.rgShare = null;
    target.tvCourseTitle = null;
    target.tvCourseTime = null;
    target.ivStudent = null;
    target.llTeacher = null;
    target.tvJoinCodeHint = null;
    target.tvJoinCodeLabel = null;
    target.tvJoinCode = null;
    target.tvJoinCodeUsage = null;
    target.flShare = null;
    target.invitationBackground = null;
  }
}
