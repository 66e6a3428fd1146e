/*
 * Connects EditNameActivity's fields and click handlers to the views of its layout and undoes that
 * on unbind. The one-argument constructor searches the window's decor view. Every lookup is
 * required, so a missing id fails at bind time with the quoted field description. Clicks pass
 * through debouncing listeners to onClickDelete and onClickConfirm.
 */
package com.ixtavan.live.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class EditNameActivity_ViewBinding implements Unbinder {
  private EditNameActivity target;

  /**
   * Kept only so unbind can detach the listeners from these views.
   */
  private View ivDeleteView;
  private View btnConfirmView;

  public EditNameActivity_ViewBinding(EditNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditNameActivity_ViewBinding(final EditNameActivity target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.activity_edit_name_et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_edit_name_iv_delete, "field 'ivDelete' and method 'onClickDelete'");
    target.ivDelete = Utils.castView(view, R.id.activity_edit_name_iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_edit_name_btn_confirm, "field 'btnConfirm' and method 'onClickConfirm'");
    target.btnConfirm = Utils.castView(view, R.id.activity_edit_name_btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    EditNameActivity target = this.target;
    // A second unbind is rejected with an exception rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.ivDelete = null;
    target.btnConfirm = null;

    // Listeners are removed so these views no longer reference the activity through the anonymous
    // click handlers.
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
