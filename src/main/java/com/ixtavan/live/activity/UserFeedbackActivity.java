/*
 * Runs the feedback screen: the user types up to 300 characters, may attach one cropped photo from
 * the album and a contact string, then submits. The submit button's state is set by hand: a null
 * click listener plus 0.3 alpha means disabled, and submitFeedback sets alpha to 1 and installs a
 * listener that captures the current text. The text watcher and the photo callbacks choose between
 * these two states from the text and photoPath. On click, any photo is uploaded first and its
 * returned URL is sent with the feedback; without a photo the feedback is sent alone.
 */
package com.ixtavan.live.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.data.model.EmptyModel;
import com.ixtavan.live.data.model.FeedbackImageModel;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.utils.LaunchCompat;
import com.baijiahulian.android.base.activity.BaseNavigatorActivity;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.baijiayun.livecore.utils.ToastCompat;

import java.io.File;
import java.util.List;

public class UserFeedbackActivity extends BaseNavigatorActivity {

    @BindView(R.id.edit_feedback_text) EditText editFeedbackText;
    @BindView(R.id.edit_text_layout) RelativeLayout editTextLayout;
    @BindView(R.id.left_chars) TextView leftChars;
    @BindView(R.id.edit_contact) EditText editContact;
    @BindView(R.id.add_picture_layout) RelativeLayout addPicture;
    @BindView(R.id.feedback_image) ImageView feedbackImage;
    @BindView(R.id.feedback_image_and_button) RelativeLayout feedbackImageAndButton;
    @BindView(R.id.delete_image) ImageView deleteImage;
    @BindView(R.id.submit_button) Button submitButton;

    private String photoPath; //上传图片的本地路径
    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        // Binding has to happen before init, because init dereferences every bound view.
        ButterKnife.bind(this);
        init();
    }

    public static void launch(Context context) {
        LaunchCompat.startActivity(context, UserFeedbackActivity.class);
    }

    /**
     * Wires the input helpers, the photo picker and the delete button, and starts the submit
     * button in its disabled state.
     */
    private void init() {
        editFeedbackText.addTextChangedListener(new MessageTextWatcher());
        // Caps the feedback at 300 characters, the same limit the counter in MessageTextWatcher
        // displays.
        editFeedbackText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        editTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出软键盘
                InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editFeedbackText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        editContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The no-argument isActive reports whether any view is active for the input
                // method, so the keyboard is only requested when none is.
                if(!imm.isActive()){
                    imm.showSoftInput(editContact, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // A null listener together with 0.3 alpha is the disabled state; submitFeedback later
        // checks the alpha to tell whether it must re-enable the button.
        submitButton.setOnClickListener(null);
        submitButton.setAlpha(0.3f);
        addPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeConfig.Builder builder = new ThemeConfig.Builder();
                builder.setMainElementsColor(ContextCompat.getColor(UserFeedbackActivity.this,R.color.live_blue));
                // Opens the single-image album picker with free cropping, themed with the
                // live_blue colour; results arrive asynchronously in the callback below.
                BJCommonImageCropHelper.openImageSingleAblum(UserFeedbackActivity.this, BJCommonImageCropHelper.PhotoCropType.Free, builder.build(), new BJCommonImageCropHelper.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerSuccess(List<PhotoInfo> resultList) {
                        // Only a result of exactly one photo is used; any other size leaves the
                        // screen unchanged.
                        if(resultList.size() == 1){
                            addPicture.setVisibility(View.GONE);
                            photoPath = resultList.get(0).getPhotoPath();
                            feedbackImage.setImageURI(Uri.fromFile(new File(photoPath)));
                            feedbackImageAndButton.setVisibility(View.VISIBLE);
                            // A photo alone is enough to enable submission, so the button is armed
                            // here with whatever text is present, even empty text.
                            submitFeedback(editFeedbackText.getText().toString());
                            // A new delete listener is installed on every successful pick,
                            // replacing the previous one.
                            deleteImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    feedbackImageAndButton.setVisibility(View.GONE);
                                    addPicture.setVisibility(View.VISIBLE);
                                    // Clearing photoPath means the check below depends only on the
                                    // text: with text present the button keeps its current
                                    // listener and content.
                                    photoPath = "";
                                    if(TextUtils.isEmpty(editFeedbackText.getText()) && TextUtils.isEmpty(photoPath)){
                                        submitButton.setOnClickListener(null);
                                        submitButton.setAlpha(0.3f);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onHandlerFailure(String errorMsg) {
                       // The picker's error message is shown to the user unchanged.
                       showToastMessage(errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Enables the button and replaces its listener with one that submits this exact content. The
     * text is fixed when this is called, but the contact field is read only at click time. The
     * watcher calls this after every edit, so the most recent text wins.
     */
    private void submitFeedback(final String content) {
        if(submitButton.getAlpha() != 1.0f){
            submitButton.setAlpha(1.0f);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty photoPath (never picked, or deleted) sends the feedback alone with an
                // empty image URL.
                if(TextUtils.isEmpty(photoPath)) {
                    WebServer.getInstance().uploadUserFeedback(this, UserFeedbackActivity.this,
                            content, editContact.getText().toString(), "", new NetworkManager.NetworkListener<EmptyModel>() {
                                @Override
                                public void onSuccess(EmptyModel data, long ts) {
                                    showToastMessage("提交成功");
                                    // The screen closes only after the server confirms; on any
                                    // failure it stays open so the user can retry.
                                    finish();
                                }

                                @Override
                                public void onFailure(NetworkException exception) {
                                    showToastMessage("提交失败");
                                }
                            });
                }else{
                    // With a photo, the image upload must succeed first, because its response
                    // supplies the URL attached to the feedback.
                    WebServer.getInstance().uploadFeedbackImage(this, UserFeedbackActivity.this,
                            photoPath, new NetworkManager.NetworkProgressListener<FeedbackImageModel>() {

                                // Upload progress is ignored; the user sees only the final result.
                                @Override
                                public void onProgress(long progress, long total) {
                                }

                                @Override
                                public void onSuccess(FeedbackImageModel data, long ts) {
                                    // The second request carries data.imgUrl from the image
                                    // upload; a failure at either step shows the same "submit
                                    // failed" toast.
                                    WebServer.getInstance().uploadUserFeedback(this, UserFeedbackActivity.this,
                                            content, editContact.getText().toString(),
                                            data.imgUrl, new NetworkManager.NetworkListener<EmptyModel>() {
                                                @Override
                                                public void onSuccess(EmptyModel data, long ts) {
                                                    showToastMessage("提交成功");
                                                    finish();
                                                }

                                                @Override
                                                public void onFailure(NetworkException exception) {
                                                    showToastMessage("提交失败");
                                                }
                                            });
                                }

                                @Override
                                public void onFailure(NetworkException exception) {
                                    showToastMessage("提交失败");
                                }
                            });
                }

            }
        });

    }

    /**
     * Keeps the character counter and the submit button's state in step with the feedback text.
     */
    private class MessageTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against the cap, for example 12 characters gives "12/300".
            leftChars.setText(String.valueOf(s.length()) + "/300");
            // Red at the 300 limit, the layout's colour below it.
            if (s.length() >= 300) {
                leftChars.setTextColor(getResources().getColor(R.color.red));
            } else {
                leftChars.setTextColor(getResources().getColor(R.color.textcolor_black_light));
            }
            // Every edit briefly restores full opacity; afterTextChanged runs next and sets the
            // final state.
            if(submitButton.getAlpha() != 1.0f){
                submitButton.setAlpha(1.0f);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is disabled only when both the text and photoPath are empty. Otherwise it
            // is re-armed with the new text, so typing "ab" installs a listener for "a" and then
            // one for "ab".
            if(TextUtils.isEmpty(s) && TextUtils.isEmpty(photoPath)){
                submitButton.setOnClickListener(null);
                submitButton.setAlpha(0.3f);
            }else{
                submitFeedback(s.toString());
            }
        }
    }

    private void showToastMessage(String s) {
        ToastCompat.showToast(this, s, Toast.LENGTH_SHORT);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolbar().setTitle(R.string.user_feedback);
        // The title and its colour are set after the base toolbar setup so they are not
        // overwritten by it.
        getToolbar().setTitleTextColor(ContextCompat.getColor(this, R.color.black_big));

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_user_feedback;
    }

    @Override
    protected Fragment getPopFragment() {
        return null;
    }
}
