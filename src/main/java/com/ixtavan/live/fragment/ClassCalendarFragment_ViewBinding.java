/*
 * Fills the calendar fragment's view fields from an inflated view, and clears them again on
 * unbind. The constructor looks up each id in source, casts the view to the field's type and
 * writes it straight into the fragment's field. Those fields therefore have to be reachable from
 * this package. unbind nulls the same fields so the fragment holds no views after its view is
 * gone.
 */
package com.ixtavan.live.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavan.live.R;
import com.ixtavan.live.view.TouchGridLayout;

/**
 * Binds the calendar fragment's fifteen views by id. Every one is required: a missing id or a view
 * of another type makes binding throw. The fragment sets its click listeners itself.
 */
public class ClassCalendarFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; it also serves as the flag that stops a second unbind.
   */
  private ClassCalendarFragment target;

  public ClassCalendarFragment_ViewBinding(ClassCalendarFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the error text when a lookup or cast fails.
    target.mCalendarContent = Utils.findRequiredViewAsType(source, R.id.calendar_content, "field 'mCalendarContent'", TouchGridLayout.class);
    target.mSelectedDateTv = Utils.findRequiredViewAsType(source, R.id.selected_date_tv, "field 'mSelectedDateTv'", TextView.class);
    target.mMonthTv = Utils.findRequiredViewAsType(source, R.id.month_tv, "field 'mMonthTv'", TextView.class);
    target.mMonthSpinner = Utils.findRequiredViewAsType(source, R.id.month_spinner, "field 'mMonthSpinner'", Spinner.class);
    target.mNextMonth = Utils.findRequiredViewAsType(source, R.id.next_month, "field 'mNextMonth'", ImageView.class);
    target.mPreviousMonth = Utils.findRequiredViewAsType(source, R.id.previous_month, "field 'mPreviousMonth'", ImageView.class);
    target.mClassesCount = Utils.findRequiredViewAsType(source, R.id.classes_count, "field 'mClassesCount'", TextView.class);
    target.mYearTv = Utils.findRequiredViewAsType(source, R.id.year_tv, "field 'mYearTv'", TextView.class);
    target.mYearSpinner = Utils.findRequiredViewAsType(source, R.id.year_spinner, "field 'mYearSpinner'", Spinner.class);
    target.mTodayBtn = Utils.findRequiredViewAsType(source, R.id.today_btn, "field 'mTodayBtn'", TextView.class);
    target.mDailyClass = Utils.findRequiredViewAsType(source, R.id.daily_class, "field 'mDailyClass'", RecyclerView.class);
    target.mNoLessonView = Utils.findRequiredViewAsType(source, R.id.no_lesson_view, "field 'mNoLessonView'", LinearLayout.class);
    target.mClassesForDay = Utils.findRequiredViewAsType(source, R.id.classes_for_day, "field 'mClassesForDay'", LinearLayout.class);
    target.enterRoomCodeTv = Utils.findRequiredViewAsType(source, R.id.enter_room_code_tv, "field 'enterRoomCodeTv'", TextView.class);
    target.partnerSpinner = Utils.findRequiredViewAsType(source, R.id.partnerSpinner, "field 'partnerSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    ClassCalendarFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer refers to the fragment either.
    this.target = null;

    target.mCalendarContent = null;
    target.mSelectedDateTv = null;
    target.mMonthTv = null;
    target.mMonthSpinner = null;
    target.mNextMonth = null;
    target.mPreviousMonth = null;
    target.mClassesCount = null;
    target.mYearTv = null;
    target.mYearSpinner = null;
    target.mTodayBtn = null;
    target.mDailyClass = null;
    target.mNoLessonView = null;
    target.mClassesForDay = null;
    target.enterRoomCodeTv = null;
    target.partnerSpinner = null;
  }
}
