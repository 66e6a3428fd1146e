/*
 * Binds UserFeedbackActivity's nine view fields from a root view and clears them again, as a
 * Butterknife Unbinder. The one-argument constructor searches the activity's decor view, so it can
 * only run once the content view is set. The two-argument form takes any root. unbind() may run
 * once: it nulls the fields and forgets the target, and a second call throws.
 */
package com.ixtavan.live.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

/**
 * Looks up UserFeedbackActivity's nine views. The activity sets its listeners itself.
 */
public class UserFeedbackActivity_ViewBinding implements Unbinder {
  private UserFeedbackActivity target;

  public UserFeedbackActivity_ViewBinding(UserFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserFeedbackActivity_ViewBinding(UserFeedbackActivity target, View source) {
    this.target = target;

    // Each lookup is required: Utils.findRequiredViewAsType throws when the id is missing under
    // source or the view is not of the given class. The quoted field name appears in that error,
    // so the layout ids and view types must stay in step with these lines.
    target.editFeedbackText = Utils.findRequiredViewAsType(source, R.id.edit_feedback_text, "field 'editFeedbackText'", EditText.class);
    target.editTextLayout = Utils.findRequiredViewAsType(source, R.id.edit_text_layout, "field 'editTextLayout'", RelativeLayout.class);
    target.leftChars = Utils.findRequiredViewAsType(source, R.id.left_chars, "field 'leftChars'", TextView.class);
    target.editContact = Utils.findRequiredViewAsType(source, R.id.edit_contact, "field 'editContact'", EditText.class);
    target.addPicture = Utils.findRequiredViewAsType(source, R.id.add_picture_layout, "field 'addPicture'", RelativeLayout.class);
    target.feedbackImage = Utils.findRequiredViewAsType(source, R.id.feedback_image, "field 'feedbackImage'", ImageView.class);
    target.feedbackImageAndButton = Utils.findRequiredViewAsType(source, R.id.feedback_image_and_button, "field 'feedbackImageAndButton'", RelativeLayout.class);
    target.deleteImage = Utils.findRequiredViewAsType(source, R.id.delete_image, "field 'deleteImage'", ImageView.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submitButton'", Button.class);
  }

  @Override
  public void unbind() {
    UserFeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so a repeated unbind fails at the check above
    // without touching the activity again.
    this.target = null;

    target.editFeedbackText = null;
    target.editTextLayout = null;
    target.leftChars = null;
    target.editContact = null;
    target.addPicture = null;
    target.feedbackImage = null;
    target.feedbackImageAndButton = null;
    target.deleteImage = null;
    target.submitButton = null;
  }
}
