package com.ixtavan.live.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.utils.FragmentAnimUtils;
import com.ixtavan.live.utils.PseudoWheelView;
import com.baijiahulian.android.base.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom panel that picks a course's start (day, hour, minute) and its length in half hours:
 * wheel position p of the length means (p + 1) * 0.5 hours. It lies over the activity's popup
 * container and is hidden, not removed, by the activity when done.
 */
public class DatePickerFragment extends BaseFragment {

    private static final int DAYS = 30;
    private static final int MINUTE_STEP = 5;
    private static final int HALF_HOURS = 24;
    private static final int VISIBLE_ROWS = 5;
    private static final int ROW_HEIGHT_DP = 40;

    private DatePickerInterface datePickerInterface;
    private int lastDefaultPosition = 1;

    private PseudoWheelView wvDay;
    private PseudoWheelView wvHour;
    private PseudoWheelView wvMinute;
    private PseudoWheelView wvDuration;

    public interface DatePickerInterface {
        void onCancel();

        /**
         * @param time start of the course
         * @param hour length in hours, a multiple of 0.5
         */
        void onConfirm(Calendar time, float hour);
    }

    public void setDatePickerInterface(DatePickerInterface datePickerInterface) {
        this.datePickerInterface = datePickerInterface;
    }

    /**
     * Length wheel position shown the next time the panel is built: (position + 1) * 0.5 hours.
     */
    public void setLastDefaultPosition(int position) {
        lastDefaultPosition = position;
    }

    /**
     * Adds the panel to the activity's popup container, or shows it again when it was added
     * before and hidden. Back takes it away again.
     */
    public void show(FragmentManager manager, String tag) {
        FragmentAnimUtils animUtils = new FragmentAnimUtils();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(animUtils.getInAnim(this), animUtils.getOutAnim(this),
                animUtils.getInAnim(this), animUtils.getOutAnim(this));
        if (isAdded()) {
            transaction.show(this);
        } else {
            transaction.add(R.id.base_container_fl, this, tag);
        }
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_picker, container, false);
        // Touches outside the panel stay here instead of reaching the form below.
        view.setOnTouchListener(this);

        Calendar day = Calendar.getInstance();
        SimpleDateFormat dayFormat = new SimpleDateFormat("M月d日 EEE", Locale.CHINA);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < DAYS; i++) {
            days.add(dayFormat.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(String.format(Locale.CHINA, "%02d时", i));
        }
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i += MINUTE_STEP) {
            minutes.add(String.format(Locale.CHINA, "%02d分", i));
        }
        List<String> durations = new ArrayList<>();
        for (int i = 0; i < HALF_HOURS; i++) {
            durations.add(((i + 1) * 0.5f) + "小时");
        }

        // By default the course starts at the next full hour.
        int nextHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        wvDay = initWheel(view, R.id.date_picker_day, days, nextHour == 0 ? 1 : 0);
        wvHour = initWheel(view, R.id.date_picker_hour, hours, nextHour);
        wvMinute = initWheel(view, R.id.date_picker_minute, minutes, 0);
        wvDuration = initWheel(view, R.id.date_picker_duration, durations, lastDefaultPosition);

        view.findViewById(R.id.date_picker_cancel).setOnClickListener(v -> {
            if (datePickerInterface != null) {
                datePickerInterface.onCancel();
            }
        });
        view.findViewById(R.id.date_picker_confirm).setOnClickListener(v -> {
            Calendar time = Calendar.getInstance();
            time.add(Calendar.DAY_OF_MONTH, wvDay.getSelectedPosition());
            time.set(Calendar.HOUR_OF_DAY, wvHour.getSelectedPosition());
            time.set(Calendar.MINUTE, wvMinute.getSelectedPosition() * MINUTE_STEP);
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            if (datePickerInterface != null) {
                datePickerInterface.onConfirm(time, (wvDuration.getSelectedPosition() + 1) * 0.5f);
            }
        });
        return view;
    }

    private PseudoWheelView initWheel(View parent, int id, List<String> items, int position) {
        PseudoWheelView wheel = (PseudoWheelView) parent.findViewById(id);
        int rowHeight = (int) (ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);
        wheel.setItemNum(VISIBLE_ROWS);
        wheel.setStandardItemHeight(rowHeight);
        wheel.setAdapter(new WheelAdapter(items, rowHeight));
        wheel.setDefaultPosition(position);
        return wheel;
    }

    private static class WheelAdapter extends PseudoWheelView.PseudoWheelAdapter<RecyclerView.ViewHolder> {
        private final List<String> items;
        private final int rowHeight;

        WheelAdapter(List<String> items, int rowHeight) {
            this.items = items;
            this.rowHeight = rowHeight;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            textView.setGravity(Gravity.CENTER);
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
