/*
 * Shows a room's share screen: a join code for the selected role, the course title and time, and a
 * panel of share platforms. launch passes the room id as the "roomId" extra, and onCreateCompleted
 * hands it to a SharePresenter. Radio changes call the presenter's checkStudent, checkTeacher or
 * checkAssistant methods, and the presenter answers through the show*Checked callbacks. Each
 * callback restyles the invitation card, sets a tap-to-copy listener for the code and rebuilds the
 * platform list. showShare must attach the share fragment before any show*Checked call, because
 * showShareLess and showShareAll use shareFragment without a null check.
 */
package com.ixtavan.live.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.data.Course;
import com.ixtavan.live.logic.share.ShareContract;
import com.ixtavan.live.logic.share.SharePresenter;
import com.ixtavan.live.utils.CalendarUtil;
import com.ixtavan.live.utils.FragmentAnimUtils;
import com.ixtavan.live.utils.LaunchCompat;
import com.baijiahulian.android.base.share.ErrorModel;
import com.baijiahulian.android.base.share.ShareFragment;
import com.baijiahulian.android.base.share.ShareMessage;
import com.baijiahulian.android.base.share.SharePlatform;
import com.baijiahulian.android.base.utils.FragmentDefaultAnimUtil;

import java.util.ArrayList;

public class ShareActivity extends LiveBaseNavActivity implements ShareContract.View {
    private ShareContract.Presenter presenter;

    RadioGroup rgShare;
    TextView tvCourseTitle;
    TextView tvCourseTime;
    ImageView ivStudent;
    LinearLayout llTeacher;
    TextView tvJoinCodeHint;
    TextView tvJoinCodeLabel;
    TextView tvJoinCode;
    TextView tvJoinCodeUsage;
    FrameLayout flShare;
    RelativeLayout invitationBackground;

    private ShareFragment shareFragment;

    /**
     * Holds the system clipboard from onCreateCompleted onward; the copy listeners skip copying
     * while it is null.
     */
    private ClipboardManager cb = null;

    public static void launch(Context context, String roomId) {
        Intent intent = LaunchCompat.buildIntent(context, ShareActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        // Binding has to happen first, because the next lines use rgShare and the other bound
        // views.
        ButterKnife.bind(this);

        presenter = new SharePresenter(this, getIntent().getStringExtra("roomId"));
        // The radio button is checked before registerListener runs, so this first selection does
        // not reach the presenter through the change listener.
        rgShare.check(R.id.activity_share_radio_btn_stu);

        cb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        registerListener();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolbar().setTitle(R.string.share);
    }

    private void registerListener() {
        rgShare.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to one presenter call; any other id does nothing.
                switch (checkedId) {
                    case R.id.activity_share_radio_btn_stu:
                        presenter.checkStudent();
                        break;
                    case R.id.activity_share_radio_btn_tch:
                        presenter.checkTeacher();
                        break;
                    case R.id.activity_share_radio_btn_asi:
                        presenter.checkAssistant();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference lets the presenter and everything it holds be collected after the
        // activity is gone.
        presenter = null;
    }

    @Override
    protected Fragment getPopFragment() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_share;
    }

    /**
     * Left empty because the presenter is created directly in onCreateCompleted instead of being
     * injected here.
     */
    @Override
    public void setPresenter(ShareContract.Presenter shareContract) {

    }

    @Override
    public void showStudentChecked(final int checkedType, final String code) {
        // View.setBackground only exists from Jelly Bean on, so older devices keep the layout's
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            invitationBackground.setBackground(getResources().getDrawable(R.drawable.ic_bg_share));
        }
        tvJoinCodeHint.setVisibility(View.GONE);
        // Type 1 shows only the student image and the app-secret usage text; any other value, such
        // as 0 or 2, shows the code box with the student label and the given code.
        if (checkedType == 1) {
            ivStudent.setVisibility(View.VISIBLE);
            llTeacher.setVisibility(View.GONE);
            tvJoinCodeUsage.setText(getString(R.string.join_code_app_secret));
        } else {
            ivStudent.setVisibility(View.GONE);
            llTeacher.setVisibility(View.VISIBLE);
            tvJoinCodeLabel.setText(getString(R.string.join_code_student));
            tvJoinCode.setText(code);
            tvJoinCodeUsage.setText("");
            // Setting the listener again replaces the earlier one, so a tap always copies the code
            // from the latest callback.
            llTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb != null) {
                        // The clip label is null, and the clip text is exactly the captured code
                        // string.
                        ClipData mClipData = ClipData.newPlainText(null, code);
                        cb.setPrimaryClip(mClipData);
                        showToast("参加码复制成功");
                    }
                }
            });
        }

        // Student mode offers all four platforms, while teacher and assistant modes offer three.
        showShareAll();
    }

    @Override
    public void showTeacherChecked(final String teacherCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            invitationBackground.setBackground(getResources().getDrawable(R.drawable.ic_bg_share_teacher));
        }
        ivStudent.setVisibility(View.GONE);
        llTeacher.setVisibility(View.VISIBLE);
        tvJoinCodeHint.setVisibility(View.GONE);
        tvJoinCodeLabel.setText(getString(R.string.join_code_teacher));
        tvJoinCodeUsage.setText(getString(R.string.join_code_teacher_hint));
        tvJoinCode.setText(teacherCode);
        llTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb != null) {
                    ClipData mClipData = ClipData.newPlainText(null, teacherCode);
                    cb.setPrimaryClip(mClipData);
                    showToast("参加码复制成功");
                }

            }
        });
        // Teacher codes get the shorter list, which leaves out the friend-circle platform.
        showShareLess();
    }

    @Override
    public void showAssistantChecked(final String assistantCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            invitationBackground.setBackground(getResources().getDrawable(R.drawable.ic_bg_share_teacher));
        }
        ivStudent.setVisibility(View.GONE);
        llTeacher.setVisibility(View.VISIBLE);
        tvJoinCodeHint.setVisibility(View.GONE);
        tvJoinCodeLabel.setText(getString(R.string.join_code_assistant));
        tvJoinCodeUsage.setText(getString(R.string.join_code_assistant_hint));
        tvJoinCode.setText(assistantCode);
        llTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb != null) {
                    ClipData mClipData = ClipData.newPlainText(null, assistantCode);
                    cb.setPrimaryClip(mClipData);
                    showToast("参加码复制成功");
                }

            }
        });
        showShareLess();
    }

    @Override
    public void showContent(Course course) {
        tvCourseTitle.setText(course.title);
        // The start and end timestamps are formatted together into the single time line.
        tvCourseTime.setText(CalendarUtil.getStartAndEndTimeByTS(course.startTime, course.endTime));
    }

    @Override
    public void showShare() {
        // Attaches the share fragment into the container view and keeps the reference that
        // setShareData and the showShare* helpers rely on.
        shareFragment = ShareFragment.attachShare(this, R.id.activity_share_container);
        shareFragment.setShareListener(new ShareFragment.ShareFragmentLisener() {
            @Override
            public void onClick(SharePlatform platform) {
                // The message for the tapped platform comes from the presenter, so the copied or
                // shared link always matches the current selection.
                try {
                    shareFragment.setShareMessage(presenter.getShareMessageByPlatform(platform));
                    if (platform == SharePlatform.COPY) {
                        showToast("链接复制成功");
                    }
                } catch (Exception e) {
                    // Only the copy platform reports failure to the user; errors on other
                    // platforms are dropped without a message.
                    if (platform == SharePlatform.COPY) {
                        showToast("链接复制失败");
                    }
                }

            }

            @Override
            public void onShare(SharePlatform platform, ErrorModel errorModel) {
                // An error code of 0 counts as success, and only the copy platform shows a toast
                // for it.
                if (platform == SharePlatform.COPY && errorModel.code == 0) {
                    showToast("链接复制成功");
                }

            }
        });
    }

    @Override
    public void setShareData(ShareMessage message) {
        // Share data may arrive before showShare has attached the fragment, and in that case the
        // message is not stored.
        if (shareFragment != null) {
            shareFragment.setShareMessage(message);
        }
    }

    /**
     * Builds the three-platform list of WeChat, QQ and copy.
     */
    private void showShareLess() {
        ArrayList<SharePlatform> platforms = new ArrayList<>();
        platforms.add(SharePlatform.WECHAT);
        platforms.add(SharePlatform.QQ);
        platforms.add(SharePlatform.COPY);

        // The fragment is hidden while its platform list is replaced and then shown again.
        hideFragment(shareFragment);
        shareFragment.setSharePlatforms(platforms);
        showFragment(shareFragment);
    }

    /**
     * Builds the four-platform list; friend circle sits between WeChat and QQ, so it appears in
     * that position.
     */
    private void showShareAll() {
        ArrayList<SharePlatform> platforms = new ArrayList<>();
        platforms.add(SharePlatform.WECHAT);
        platforms.add(SharePlatform.FRIEND_CIRCLE);
        platforms.add(SharePlatform.QQ);
        platforms.add(SharePlatform.COPY);

        hideFragment(shareFragment);
        shareFragment.setSharePlatforms(platforms);
        showFragment(shareFragment);
    }

    @Override
    protected FragmentDefaultAnimUtil initFragmentUtil() {
        return new FragmentAnimUtils();
    }

}
