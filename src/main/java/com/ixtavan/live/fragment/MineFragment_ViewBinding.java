/*
 * Connects MineFragment's fields to views in its layout by id and turns taps on those views into
 * calls to the fragment's click methods. Each clickable view is also kept in a field of this
 * binding, so unbind can detach its listener. DebouncingOnClickListener drops a tap that arrives
 * while a previous tap's handling is still pending, so a quick double tap on one entry runs its
 * method once. findRequiredView and its variants fail when an id is missing, and the quoted text
 * names the field or method in the error.
 */
package com.ixtavan.live.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;
import com.baijiahulian.common.image.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Each field holds one view that received a click listener; unbind uses these to remove the
   * listeners.
   */
  private View activityMineNameView;
  private View activityMineAvatarView;
  private View activityMineInstructionView;
  private View activityMineDownloadingView;
  private View activityMineConditionsView;
  private View activityMineUpgradeView;
  private View activityMineBusinessView;
  private View activityUserFeedbackView;
  private View activityMineHomepageView;
  private View activityMineLogoutView;
  private View mineEditIvView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The name view is both a field and a click target, so it is found once, cast to TextView, and
    // given a listener. The message names both uses.
    view = Utils.findRequiredView(source, R.id.activity_mine_name, "field 'tvName' and method 'onClickName'");
    target.tvName = Utils.castView(view, R.id.activity_mine_name, "field 'tvName'", TextView.class);
    // Stored so that unbind can remove this listener later.
    activityMineNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener calls through the final target captured by the constructor, not through
        // this.target, which unbind nulls.
        target.onClickName();
      }
    });
    // Room capacity and version are display-only, so they get no listener and no stored view.
    target.tvRoomCapacity = Utils.findRequiredViewAsType(source, R.id.activity_mine_room, "field 'tvRoomCapacity'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.activity_mine_version, "field 'tvVersion'", TextView.class);
    // The avatar is handled like the name: one lookup serves both the CircleImageView field and
    // its click handler.
    view = Utils.findRequiredView(source, R.id.activity_mine_avatar, "field 'civAvatar' and method 'onClickAvatar'");
    target.civAvatar = Utils.castView(view, R.id.activity_mine_avatar, "field 'civAvatar'", CircleImageView.class);
    activityMineAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Tapping the avatar leads to the same profile editor as tapping the name.
        target.onClickAvatar();
      }
    });
    // The home page URL label is display-only; taps on the surrounding row are bound separately
    // below.
    target.tvHomePageUrl = Utils.findRequiredViewAsType(source, R.id.activity_mine_homepage_url, "field 'tvHomePageUrl'", TextView.class);
    // From here on, views are looked up only to receive clicks, so the fragment gets no field for
    // them and the message names only the method.
    view = Utils.findRequiredView(source, R.id.activity_mine_instruction, "method 'clickInstruction'");
    activityMineInstructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInstruction();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_mine_downloading, "method 'clickDownload'");
    activityMineDownloadingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_mine_conditions, "method 'clickCondition'");
    activityMineConditionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCondition();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_mine_upgrade, "method 'clickUpgrade'");
    activityMineUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUpgrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_mine_business, "method 'clickBusinessConsulting'");
    activityMineBusinessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBusinessConsulting();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_feedback, "method 'clickUserFeedback'");
    activityUserFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUserFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_mine_homepage, "method 'clickHomePage'");
    activityMineHomepageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHomePage();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_mine_logout, "method 'clickLogout'");
    activityMineLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogout();
      }
    });
    // The edit icon is a third way into the profile editor; all three use REQUEST_CODE_EDIT.
    view = Utils.findRequiredView(source, R.id.mine_edit_iv, "method 'clickEditProfile'");
    mineEditIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEditProfile();
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled, so it no longer keeps the layout's views after
    // unbinding.
    target.tvName = null;
    target.tvRoomCapacity = null;
    target.tvVersion = null;
    target.civAvatar = null;
    target.tvHomePageUrl = null;

    // Each listener is removed before its stored view is nulled, so later taps no longer reach the
    // fragment.
    activityMineNameView.setOnClickListener(null);
    activityMineNameView = null;
    activityMineAvatarView.setOnClickListener(null);
    activityMineAvatarView = null;
    activityMineInstructionView.setOnClickListener(null);
    activityMineInstructionView = null;
    activityMineDownloadingView.setOnClickListener(null);
    activityMineDownloadingView = null;
    activityMineConditionsView.setOnClickListener(null);
    activityMineConditionsView = null;
    activityMineUpgradeView.setOnClickListener(null);
    activityMineUpgradeView = null;
    activityMineBusinessView.setOnClickListener(null);
    activityMineBusinessView = null;
    activityUserFeedbackView.setOnClickListener(null);
    activityUserFeedbackView = null;
    activityMineHomepageView.setOnClickListener(null);
    activityMineHomepageView = null;
    activityMineLogoutView.setOnClickListener(null);
    activityMineLogoutView = null;
    mineEditIvView.setOnClickListener(null);
    mineEditIvView = null;
  }
}
