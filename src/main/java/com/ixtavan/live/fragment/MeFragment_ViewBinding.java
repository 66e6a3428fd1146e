/*
 * Assigns MeFragment's four TextView fields from views found by id in the inflated layout, and
 * clears them again on unbind. findRequiredViewAsType fails when a view is missing or has a
 * different type, and uses the quoted field name in its message.
 */
package com.ixtavan.live.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mIconNameTv = Utils.findRequiredViewAsType(source, R.id.icon_name, "field 'mIconNameTv'", TextView.class);
    target.mRoleTv = Utils.findRequiredViewAsType(source, R.id.role, "field 'mRoleTv'", TextView.class);
    target.mLogout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'mLogout'", TextView.class);
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // A binding can be cleared only once: the target is nulled on the next line, so a second
    // unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mIconNameTv = null;
    target.mRoleTv = null;
    target.mLogout = null;
  }
}
