/*
 * Binds EditProFileActivity's five view fields and seven click handlers to its layout and releases
 * them on unbind. Views are looked up by id in the given source, by default the window's decor
 * view. Every lookup is required, so a missing id fails at bind time naming the field or method.
 * The mask view is both a field and a click target, while the three rows and three picture buttons
 * only get listeners; each listener is debounced before calling the matching onClick method.
 */
package com.ixtavan.live.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;
import com.baijiahulian.common.image.CircleImageView;

public class EditProFileActivity_ViewBinding implements Unbinder {
  private EditProFileActivity target;

  /**
   * These references exist only so unbind can detach their listeners; for most of them the
   * activity has no field.
   */
  private View maskView;
  private View rlAvatarView;
  private View rlNameView;
  private View rlPasswordView;
  private View tvPictureCameraView;
  private View tvPictureGalleryView;
  private View tvPictureCancelView;

  public EditProFileActivity_ViewBinding(EditProFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditProFileActivity_ViewBinding(final EditProFileActivity target, View source) {
    this.target = target;

    View view;
    // Tapping the dim mask closes the picture panel through onClickMask.
    view = Utils.findRequiredView(source, R.id.activity_edit_mask, "field 'viewMask' and method 'onClickMask'");
    target.viewMask = view;
    maskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMask();
      }
    });
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.activity_edit_civ_avatar, "field 'civAvatar'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.activity_edit_tv_name, "field 'tvName'", TextView.class);
    target.flMask = Utils.findRequiredViewAsType(source, R.id.activity_edit_fl_mask, "field 'flMask'", FrameLayout.class);
    target.rlPicPanel = Utils.findRequiredViewAsType(source, R.id.activity_edit_rl_pic_panel, "field 'rlPicPanel'", RelativeLayout.class);
    // The avatar row has no field on the activity and is looked up only to attach onClickRlAvatar.
    view = Utils.findRequiredView(source, R.id.activity_edit_rl_avatar, "method 'onClickRlAvatar'");
    rlAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRlAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_edit_rl_name, "method 'onClickRlName'");
    rlNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRlName();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_edit_rl_password, "method 'onClickRlPassword'");
    rlPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRlPassword();
      }
    });
    // The three picture-panel buttons follow: camera, gallery and cancel.
    view = Utils.findRequiredView(source, R.id.activity_edit_tv_picture_camera, "method 'onClickCamera'");
    tvPictureCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_edit_tv_picture_gallery, "method 'onClickGallery'");
    tvPictureGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_edit_tv_picture_cancel, "method 'onClickCancel'");
    tvPictureCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    EditProFileActivity target = this.target;
    // Unbinding twice throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewMask = null;
    target.civAvatar = null;
    target.tvName = null;
    target.flMask = null;
    target.rlPicPanel = null;

    // Each stored view drops its listener so the activity is not kept reachable through it.
    maskView.setOnClickListener(null);
    maskView = null;
    rlAvatarView.setOnClickListener(null);
    rlAvatarView = null;
    rlNameView.setOnClickListener(null);
    rlNameView = null;
    rlPasswordView.setOnClickListener(null);
    rlPasswordView = null;
    tvPictureCameraView.setOnClickListener(null);
    tvPictureCameraView = null;
    tvPictureGalleryView.setOnClickListener(null);
    tvPictureGalleryView = null;
    tvPictureCancelView.setOnClickListener(null);
    tvPictureCancelView = null;
  }
}
