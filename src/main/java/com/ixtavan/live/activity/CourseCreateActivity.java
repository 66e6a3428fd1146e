/*
 * Form screen for creating or editing a live course. The PageType extra picks the mode, and the
 * roomId extra goes to CourseCreatePresenter. Local listeners keep the course type, the
 * social-play flag thirdPlay and the start and end Calendars from the date picker in fields, and
 * the toolbar's done action checks them and calls createRoom or modifyRoom. The presenter answers
 * through the CourseCreateView callbacks, which show field errors, fill the form in edit mode
 * through showCourseInfo, or set a result code and leave so the launching activity can react.
 */
package com.ixtavan.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.R;
import com.ixtavan.live.data.Course;
import com.ixtavan.live.fragment.DatePickerFragment;
import com.ixtavan.live.logic.course.CourseCreatePresenter;
import com.ixtavan.live.logic.course.LiveCourseContract;
import com.ixtavan.live.utils.CalendarUtil;
import com.ixtavan.live.utils.FragmentAnimUtils;
import com.ixtavan.live.utils.LaunchCompat;
import com.baijiahulian.android.base.utils.FragmentDefaultAnimUtil;
import com.baijiahulian.android.base.utils.TipUtil;

import java.util.Calendar;
import java.util.Date;

public class CourseCreateActivity extends LiveBaseNavActivity implements LiveCourseContract.CourseCreateView {

    /**
     * Result codes returned to the activity that called launch: 2 for a creation without a
     * message, 3 when msg and url extras come back, and 4 after a modification.
     */
    public static final int RESULT_CODE_SUCCESS_DIALOG = 2;
    public static final int RESULT_CODE_SUCCESS_INFO_DIALOG = 3;
    public static final int RESULT_CODE_MODIFY_SUCCESS = 4;

    @BindView(R.id.activity_live_create_count)
    EditText etUserCount;

    @BindView(R.id.activity_live_create_subject)
    EditText etSubject;

    @BindView(R.id.activity_live_create_time)
    EditText etTime;

    @BindView(R.id.activity_live_create_rg)
    RadioGroup rgType;

    @BindView(R.id.activity_live_create_subject_til)
    TextInputLayout tilSubject;

    @BindView(R.id.activity_live_create_count_til)
    TextInputLayout tilUserCount;

    @BindView(R.id.activity_live_create_type_container)
    LinearLayout llType;

    @BindView(R.id.activity_live_create_social_live)
    RelativeLayout rlSoical;

    @BindView(R.id.activity_live_toggle_social)
    ToggleButton tbSocial;

    /**
     * Set to Video in onCreateCompleted, then follows the radio group.
     */
    private AppConstants.CourseType type;
    private DatePickerFragment dataPickerFragment;
    private PageType pageType;
    /**
     * Set together with endTime, either in the picker's onConfirm or in showCourseInfo, so endTime
     * is non-null whenever startTime is.
     */
    private Calendar startTime;
    private Calendar endTime;
    /**
     * 1 while the social toggle is checked and 0 otherwise; only createRoom receives it.
     */
    private int thirdPlay;
    private LiveCourseContract.CourseCreatePresenter presenter;

    @Override
    public void setPresenter(LiveCourseContract.CourseCreatePresenter presenter) {

    }

    /**
     * The context must be an Activity because the screen is started for a result with request code
     * 0. pageType travels as a serializable enum extra.
     */
    public static void launch(Context context, String roomId, PageType pageType) {
        Intent intent = LaunchCompat.buildIntent(context, CourseCreateActivity.class);
        intent.putExtra("type", pageType);
        intent.putExtra("roomId", roomId);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_live_create;
    }

    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        pageType = (PageType) getIntent().getSerializableExtra("type");
        // Social-play can be switched only when creating; in modify mode the toggle is disabled
        // and just shows the stored value.
        if (pageType == PageType.CREATE) {
            tbSocial.setEnabled(true);
        } else {
            tbSocial.setEnabled(false);
        }
        tbSocial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    thirdPlay = 1;
                } else {
                    thirdPlay = 0;
                }
            }
        });
        dataPickerFragment = new DatePickerFragment();
        dataPickerFragment.setDatePickerInterface(new DatePickerFragment.DatePickerInterface() {
            @Override
            public void onCancel() {
                hideFragment(dataPickerFragment);
            }

            @Override
            public void onConfirm(Calendar time, float hour) {
                hideFragment(dataPickerFragment);
                startTime = time;
                endTime = Calendar.getInstance();
                // hour is a float count of hours, so fractions work: 1.5 adds 5,400,000 ms to the
                // start.
                endTime.setTime(new Date(time.getTimeInMillis() + (long) (hour * 60 * 60 * 1000)));
                // CalendarUtil receives second timestamps, the same unit later sent to the
                // presenter.
                String startAndEndTimeByTS = CalendarUtil.getStartAndEndTimeByTS(startTime.getTimeInMillis() / 1000,
                        endTime.getTimeInMillis() / 1000);
                etTime.setText(startAndEndTimeByTS);
            }
        });

        // check() runs before the listener is attached, so the listener does not fire for it and
        // type is set by hand on the next line.
        rgType.check(R.id.activity_live_create_rb_video);
        type = AppConstants.CourseType.Video;
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves type unchanged.
                switch (checkedId) {
                    case R.id.activity_live_create_rb_video:
                        type = AppConstants.CourseType.Video;
                        break;
                    case R.id.activity_live_create_rb_audio:
                        type = AppConstants.CourseType.Audio;
                        break;
                }
            }
        });
        // TYPE_NULL keeps the keyboard from editing the time text; taps open the picker through
        // clickTime instead.
        etTime.setInputType(InputType.TYPE_NULL);
        // The presenter is created last, after the picker and listeners above exist, because
        // showCourseInfo relies on dataPickerFragment and the radio and toggle listeners.
        presenter = new CourseCreatePresenter(this, getIntent().getStringExtra("roomId"));

    }

    @Override
    protected FragmentDefaultAnimUtil initFragmentUtil() {
        return new FragmentAnimUtils();
    }

    @Override
    public void showCourseInfo(Course course) {
        // Checking a button here goes through the rgType listener, which updates type.
        if (course.type == AppConstants.CourseType.Video) {
            rgType.check(R.id.activity_live_create_rb_video);
        } else if (course.type == AppConstants.CourseType.Audio) {
            rgType.check(R.id.activity_live_create_rb_audio);
        }
        etUserCount.setText(String.valueOf(course.maxStudent));
        etSubject.setText(course.title);
        etTime.setText(CalendarUtil.getStartAndEndTimeByTS(course.startTime,
                course.endTime));
        startTime = Calendar.getInstance();
        // Course times are in seconds and are multiplied by 1000 for the Calendars.
        startTime.setTime(new Date(course.startTime * 1000));
        endTime = Calendar.getInstance();
        endTime.setTime(new Date(course.endTime * 1000));
        // Duration in half-hour steps selects the picker's default position
        Long time = (course.endTime - course.startTime)/1800;
        // For a 5400 s course the division gives 3, so position 2 is selected; position 0 stands
        // for 1800 s here.
        dataPickerFragment.setLastDefaultPosition(time.intValue() - 1);
        if (course.thirdPlay == 1) {
            // setChecked goes through the toggle's listener, so thirdPlay follows the stored
            // value.
            tbSocial.setChecked(true);
        } else {
            tbSocial.setChecked(false);
        }

    }

    @Override
    public void courseCreateSuccess(String msg, String url) {
        // A null or empty msg returns code 2 with no data. Otherwise msg and url are put on this
        // activity's own intent and returned with code 3.
        if (TextUtils.isEmpty(msg)) {
            setResult(RESULT_CODE_SUCCESS_DIALOG);
            // Leaves through the overridden onBackPressed below.
            onBackPressed();
        } else {
            Intent intent = getIntent();
            intent.putExtra("msg", msg);
            intent.putExtra("url", url);
            setResult(RESULT_CODE_SUCCESS_INFO_DIALOG, intent);
            onBackPressed();
        }
    }

    @Override
    public void courseCreateFail(String msg) {
        // Re-enables the toolbar's last menu item so the form can be submitted again after the
        // failure.
        getToolbar().getMenu().getItem(getToolbar().getMenu().size() - 1).setEnabled(true);
        new MaterialDialog.Builder(this)
                .title(getString(R.string.create_fail))
                .content(msg)
                .positiveText(getString(R.string.close))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void courseModifySuccess() {
        setResult(RESULT_CODE_MODIFY_SUCCESS);
        onBackPressed();
    }

    @Override
    public void courseModifyFail(String error) {
        // Same re-enabling as in courseCreateFail, so a corrected form can be sent again.
        getToolbar().getMenu().getItem(getToolbar().getMenu().size() - 1).setEnabled(true);
        TipUtil.showError(error);
    }

    @Override
    public void courseNameCheckFail() {
        tilSubject.setErrorEnabled(true);
        tilSubject.setError("请输入直播主题");
    }

    @Override
    public void courseMaxNumberCheckFail() {
        tilUserCount.setErrorEnabled(true);
        tilUserCount.setError("请输入正确的学生人数");
    }

    @Override
    public void courseTimeCheckFail() {
        TipUtil.showError("请选择正确的上课时间");
    }

    @Override
    public void courseNameCheckSuccess() {
        tilSubject.setErrorEnabled(false);
    }

    @Override
    public void courseMaxNumberCheckSuccess() {
        tilUserCount.setErrorEnabled(false);
    }

    @Override
    public void hideCourseType() {
        llType.setVisibility(View.GONE);
    }

    @Override
    public void showCourseType() {
        llType.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @OnClick(R.id.activity_live_create_time)
    public void clickTime() {
        // Hides any soft keyboard left open by the text fields before the picker is shown over the
        // form.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        dataPickerFragment.show(getSupportFragmentManager(), "fragment_bottom_dialog");
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolbar().setTitle(R.string.create_live_courses);
        getToolbar().setTitleTextColor(ContextCompat.getColor(this, R.color.black_big));
        getToolbar().inflateMenu(R.menu.menu_done);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_done_done) {
                    // No time has been picked yet and both Calendars are still null, so the
                    // request stops here.
                    if (startTime == null) {
                        courseTimeCheckFail();
                        return true;
                    }
                    try {
                        // A parse failure covers empty, non-numeric and out-of-int-range input,
                        // and all of it is reported as a count error.
                        Integer.parseInt(etUserCount.getText().toString());
                    } catch (Exception e) {
                        courseMaxNumberCheckFail();
                        return true;
                    }

                    // Milliseconds are cut down to seconds, the same unit showCourseInfo reads
                    // from Course.
                    long startTimeTS = startTime.getTimeInMillis() / 1000;
                    long endTimeTS = endTime.getTimeInMillis() / 1000;

                    // thirdPlay goes only to createRoom; modifyRoom gets the other fields.
                    if (pageType == PageType.CREATE) {
                        presenter.createRoom(etSubject.getText().toString(), type, Integer.parseInt(etUserCount.getText().toString()), startTimeTS, endTimeTS, thirdPlay);
                    } else if (pageType == PageType.MODIFY) {
                        presenter.modifyRoom(etSubject.getText().toString(), type, Integer.parseInt(etUserCount.getText().toString()), startTimeTS, endTimeTS);
                    }
                }
                // The click is consumed for every item, not only done.
                return true;
            }
        });
    }

    /**
     * Passed through the intent as the "type" extra, which works because enums are Serializable.
     */
    public enum PageType {
        CREATE, MODIFY
    }

    @Override
    public void onBackPressed() {
        // When the picker has been added but is hidden, the activity finishes directly instead of
        // running the default back handling.
        if (dataPickerFragment.isAdded() && dataPickerFragment.isHidden()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected Fragment getPopFragment() {
        return null;
    }
}
