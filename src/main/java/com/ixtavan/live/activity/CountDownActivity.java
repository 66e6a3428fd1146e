/*
 * Shows a countdown screen before a live class. The activity creates a CountDownPresenter from the
 * "code" and "nickName" intent extras and forwards its pause, resume and destroy lifecycle to it.
 * It renders what the presenter pushes back through the CountDownContract.View callbacks: the
 * course title and time range, the remaining seconds, the early-entry hint and the enter button.
 * Tapping enter hands control to the presenter, and the navigate callbacks open a normal or
 * interactive room through EnterRoomUtil.
 */
package com.ixtavan.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtavan.live.R;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.logic.count.CountDownContract;
import com.ixtavan.live.logic.count.CountDownPresenter;
import com.ixtavan.live.utils.CalendarUtil;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.ixtavan.live.utils.LaunchCompat;
import com.baijiahulian.android.base.utils.TipUtil;

public class CountDownActivity extends LiveBaseNavActivity implements CountDownContract.View {

    @BindView(R.id.activity_count_down_class_name)
    TextView tvTitle;

    @BindView(R.id.activity_count_down_class_time)
    TextView tvTime;

    @BindView(R.id.activity_count_down_time)
    TextView tvCountDown;

    @BindView(R.id.activity_count_down_hint)
    TextView tvCountDownHint;

    @BindView(R.id.activity_count_down_enter)
    Button btnEnter;

    /**
     * Created in onCreateCompleted from the intent extras; onDestroy, onPause, onResume and
     * enterClick all call it and assume it is already set.
     */
    private CountDownContract.Presenter presenter;

    @Override
    public void setPresenter(CountDownContract.Presenter presenter) {
    }

    /**
     * Starts this screen with the join code and nickname stored under the "code" and "nickName"
     * keys, the same keys onCreateCompleted reads back.
     */
    public static void launch(Context context, String code, String nickName) {
        Intent intent = LaunchCompat.buildIntent(context, CountDownActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("nickName", nickName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_count_down;
    }

    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        // Binding comes first so the view fields exist before the presenter, which receives this
        // activity as its view, can call any show method.
        ButterKnife.bind(this);
        presenter = new CountDownPresenter(this, getIntent().getStringExtra("code"), getIntent().getStringExtra("nickName"));
    }

    @Override
    protected Fragment getPopFragment() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base class tears down; this also runs after the
        // finish() in enterClick.
        presenter.destroy();
    }

    @OnClick(R.id.activity_count_down_enter)
    public void enterClick() {
        // finish() follows right after the presenter is asked to enter, so the screen closes as
        // soon as that call returns and onDestroy later destroys the presenter.
        presenter.enterRoom();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void showEnter() {
        // Only made visible here; nothing in this class hides the button again.
        btnEnter.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCountDown(long second) {
        SpannableString msp;
        // With a day or more left, only days are shown, counted up by the +1: 90000 s gives 90000
        // / 86400 = 1, displayed as 2天.
        if (second / 86400 >= 1) {
            String str = "直播倒计时:" + (second / 86400 + 1) + "天";
            msp = new SpannableString(str);
            // Index 6 skips the six characters of the "直播倒计时:" prefix, and length - 1 stops before
            // "天", so only the day number turns red.
            msp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), 6, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            long hour = second / 3600;
            // Below a day the hour is at most 23, so a leading zero keeps every field two digits
            // wide; 5 becomes "05". Minutes and seconds are padded the same way.
            String hourAm = String.valueOf(hour).length() == 2 ? String.valueOf(hour) : "0" + hour;
            long mins = second / 60 % 60;
            String minAm = String.valueOf(mins).length() == 2 ? String.valueOf(mins) : "0" + mins;
            long secs = second % 60;
            String secAm = String.valueOf(secs).length() == 2 ? String.valueOf(secs) : "0" + secs;
            // The spans below count back from the fixed-width "HH时MM分SS秒" tail: length-9..-7 is
            // the hours, -6..-4 the minutes and -3..-1 the seconds. For 3725 s the text ends
            // "01时02分05秒".
            String str = "直播倒计时:" + hourAm + "时" + minAm + "分" + secAm + "秒";
            msp = new SpannableString(str);
            // Highlight the hour, minute and second digits
            msp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), str.length() - 9, str.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), str.length() - 6, str.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), str.length() - 3, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvCountDown.setText(msp);
    }

    @Override
    public void showPreEnterTime(long preMinutes) {
        // The value is divided by 60 with integer division before it is formatted into
        // count_down_hint, so 1800 gives "30" and 59 gives "0".
        tvCountDownHint.setText(String.format(getString(R.string.count_down_hint), String.valueOf(preMinutes / 60)));
    }

    @Override
    public void showCourseInfo(String title, long start, long end) {
        tvTitle.setText(title);
        tvTime.setText(CalendarUtil.getStartAndEndTimeByTS(start,
                end));
    }

    @Override
    public void showCourseInfoFail(String msg) {
        TipUtil.showError(msg);
    }

    @Override
    public void navigateToRoom(JoinCodeLoginModel model) {
        // A normal room needs only the room field of the login model.
        EnterRoomUtil.enterRoom(this, model.room);
    }

    @Override
    public void navigateToInteractiveRoom(JoinCodeLoginModel.Params params, String type) {
        // Only the exact string "code" joins by code; any other type, including null, joins by
        // room id.
        if ("code".equals(type)) {
            EnterRoomUtil.enterInteractiveRoomWithCode(this, params, null);
        } else {
            EnterRoomUtil.enterInteractiveRoomWithRoomId(this, params, null);
        }
    }


    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The toolbar shows the app name rather than the course title, which goes into tvTitle.
        getToolbar().setTitle(R.string.app_name);
        getToolbar().setTitleTextColor(ContextCompat.getColor(this, R.color.black_big));
    }
}
