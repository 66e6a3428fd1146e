/*
 * Profile editing screen with avatar, name and password rows, plus a slide-up panel for choosing
 * an avatar source. Clicks arrive through the methods that EditProFileActivity_ViewBinding
 * attaches. isShown tracks whether the panel and its masks are visible, and each handler checks it
 * before animating. Choosing camera or gallery first requests the matching permission, then opens
 * a square crop, and the cropped file goes to EditProfilePresenter, which reports back through
 * uploadSuccess or uploadFailed. Name editing runs as a result-returning activity, and on success
 * the name is reread from the current user account.
 */
package com.ixtavan.live.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.data.User;
import com.ixtavan.live.logic.editprofile.EditContract;
import com.ixtavan.live.logic.editprofile.EditProfilePresenter;
import com.ixtavan.live.utils.LaunchCompat;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.baijiahulian.common.image.CircleImageView;
import com.baijiahulian.common.image.ImageLoader;
import com.baijiahulian.common.permission.AppPermissions;

import java.util.List;

import rx.functions.Action1;

public class EditProFileActivity extends LiveBaseNavActivity implements EditContract.EditProfileView {

  /**
   * Matched in onActivityResult to recognise the return from EditNameActivity.
   */
  private static final int REQUEST_CODE_EDIT_NAME = 111;
  /**
   * True while the picture panel is open; showAnim sets it and hideAnim clears it, so repeated
   * taps do not replay the same animation.
   */
  private boolean isShown = false;
  private EditProfilePresenter mPresenter;

  View viewMask;
  CircleImageView civAvatar;
  TextView tvName;
  FrameLayout flMask;
  RelativeLayout rlPicPanel;

  private final int PHOTO_TYPE_CAMERA = 1;
  private final int PHOTO_TYPE_ABLUM = 2;

  public void onClickRlAvatar() {
    if (!isShown) {
      showAnim();
    }
  }

  public void onClickRlName() {
    Intent intent = new Intent(this, EditNameActivity.class);
    startActivityForResult(intent, REQUEST_CODE_EDIT_NAME);
  }

  public void onClickRlPassword() {
    Intent intent = LaunchCompat.buildIntent(this, ForgetPwdActivity.class);
    // Any non-empty origin makes ForgetPwdActivity title itself as a password change rather than
    // forgot-password.
    intent.putExtra(ForgetPwdActivity.INTENT_ORIGIN, "fromEditProfile");
    startActivity(intent);
  }

  public void onClickCamera() {
    // The panel is closed before the permission prompt appears.
    if (isShown) {
      hideAnim();
    }
    AppPermissions.newPermissions(this)
        .request(Manifest.permission.CAMERA)
        .subscribe(new Action1<Boolean>() {
          @Override
          public void call(Boolean aBoolean) {
            // Only a granted permission opens the camera; a refusal shows a tip and leaves the
            // avatar unchanged.
            if (aBoolean) {
              takePhoto(PHOTO_TYPE_CAMERA);
            } else {
              TipUtil.showError("未获取拍照权限");
            }
          }
        });
  }

  public void onClickGallery() {
    if (isShown) {
      hideAnim();
    }

    // Gallery access is gated on the storage write permission, with the same grant-or-tip handling
    // as the camera.
    AppPermissions.newPermissions(this)
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(new Action1<Boolean>() {
          @Override
          public void call(Boolean aBoolean) {
            if (aBoolean) {
              takePhoto(PHOTO_TYPE_ABLUM);
            } else {
              TipUtil.showError("未获取读写SD卡权限");
            }
          }
        });

  }

  public void onClickCancel() {
    if (isShown) {
      hideAnim();
    }
  }

  public void onClickMask() {
    if (isShown) {
      hideAnim();
    }
  }

  /**
   * type picks the camera or the album; a value matching neither opens nothing. Both pickers use a
   * square crop tinted with the accent colour.
   */
  private void takePhoto(int type) {
    ThemeConfig themeConfig = new ThemeConfig.Builder().setMainElementsColor(getResources().getColor(R.color.colorAccent)).build();

    if (type == PHOTO_TYPE_CAMERA) {
      BJCommonImageCropHelper.openImageSingleCamera(this, BJCommonImageCropHelper.PhotoCropType.Square, themeConfig,
          new BJCommonImageCropHelper.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(List<PhotoInfo> photoInfos) {
              // Only the first returned photo is used, matching the single-photo pickers opened
              // here.
              PhotoInfo photoInfo = photoInfos.get(0);
              //上传头像
              mPresenter.uploadAvatar(photoInfo.getPhotoPath());
            }

            @Override
            public void onHandlerFailure(String message) {
              TipUtil.showError(message);
            }
          });
    }

    if (type == PHOTO_TYPE_ABLUM) {
      BJCommonImageCropHelper.openImageSingleAblum(this, BJCommonImageCropHelper.PhotoCropType.Square, themeConfig,
          new BJCommonImageCropHelper.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(List<PhotoInfo> photoInfos) {
              PhotoInfo photoInfo = photoInfos.get(0);
              //上传头像
              mPresenter.uploadAvatar(photoInfo.getPhotoPath());
            }

            @Override
            public void onHandlerFailure(String message) {
              TipUtil.showError(message);
            }
          });
    }

  }

  private void showAnim() {
    isShown = true;
    //showAnim
    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1.0f,
        Animation.RELATIVE_TO_SELF, 0f);
    ta.setDuration(200);
    rlPicPanel.setAnimation(ta);
    rlPicPanel.startAnimation(ta);
    flMask.setVisibility(View.VISIBLE);
    viewMask.setVisibility(View.VISIBLE);
    rlPicPanel.setVisibility(View.VISIBLE);
  }

  private void hideAnim() {
    isShown = false;
    // Reverse of showAnim: from its place down by one panel height over 200 ms.
    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1.0f);
    ta.setDuration(200);
    rlPicPanel.setAnimation(ta);
    rlPicPanel.startAnimation(ta);
    rlPicPanel.setVisibility(View.GONE);
    viewMask.setVisibility(View.GONE);
    flMask.setVisibility(View.GONE);
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.activity_edit_file;
  }

  @Override
  protected void onCreateCompleted(Bundle savedInstanceState) {
    // Binding runs first so the view fields exist before the presenter can call back into this
    // activity.
    ButterKnife.bind(this);

    mPresenter = new EditProfilePresenter(this);
  }

  @Override
  protected void initToolBar() {
    super.initToolBar();
    getToolbar().setTitle(R.string.edit_title);
  }

  @Override
  protected Fragment getPopFragment() {
    return null;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Both the request code and RESULT_OK must match; a cancelled edit leaves the shown name as it
    // was.
    if (RESULT_OK == resultCode && REQUEST_CODE_EDIT_NAME == requestCode) {
      // The new name is read from the stored account, not from the returned intent, and shown from
      // its contact field.
      User user = (User) UserAccount.getInstance().getCurrentUser();
      tvName.setText(user.contact);
    }
  }

  @Override
  public void setPresenter(EditContract.EditProfilePresenter presenter) {
    //useless;
  }

  @Override
  public void uploadSuccess(String url) {
    ImageLoader.displayImage(url, civAvatar, null);
  }

  @Override
  public void uploadFailed(String msg) {
    TipUtil.showError(msg);
  }

  @Override
  public void showAvatarInit(String avatar) {
    ImageLoader.displayImage(avatar, civAvatar, null);
  }

  @Override
  public void showNameInit(String name) {
    tvName.setText(name);
  }

}
