/*
 * Shows a month grid of class days, lets the user move through months within a three-year window,
 * and lists the lessons of a chosen day. onCreateView binds the views and creates the presenter,
 * then initCalendar wires the year, month, today, grid and partner controls. Every date change
 * ends in initCalendarContent, which refills the grid cells from CalendarUtil, asks the presenter
 * for per-day lesson counts over the shown range and repaints through resetCalendarContent. The
 * presenter answers through the ClassCalendarContract.View callbacks: counts fill the cell badges
 * and a day's lesson list fills the RecyclerView. The partner choice is shared through the
 * activity-scoped BJYPlaybackVm and a cached position, and a successful partner switch rebuilds
 * the grid.
 */
package com.ixtavan.live.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.activity.SimpleLoginActivity;
import com.ixtavan.live.adapter.ClassListAdapter;
import com.ixtavan.live.data.model.ClassCalendarModel;
import com.ixtavan.live.data.model.LessonDetailEntity;
import com.ixtavan.live.data.model.PartnerModel;
import com.ixtavan.live.data.model.SwitchLoginModel;
import com.ixtavan.live.datepicker.date.ItemPickerDialogFragment;
import com.ixtavan.live.datepicker.date.MonthPickerDialogFragment;
import com.ixtavan.live.logic.classcalendar.ClassCalendarContract;
import com.ixtavan.live.logic.classcalendar.ClassCalendarPresenter;
import com.ixtavan.live.utils.CalendarUtil;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.ixtavan.live.utils.LocalCache;
import com.ixtavan.live.view.TouchGridLayout;
import com.ixtavan.live.viewmodel.BJYPlaybackVm;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.utils.Screenutil;
import com.baijiahulian.android.base.utils.TipUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view; the presenter is built here directly, so setPresenter ignores its
 * argument.
 */
public class ClassCalendarFragment extends Fragment implements ClassCalendarContract.View {
    public static final String TAG = "ClassCalendarFragment";
    @BindView(R.id.calendar_content)
    TouchGridLayout mCalendarContent;

    @BindView(R.id.selected_date_tv)
    TextView mSelectedDateTv;

    @BindView(R.id.month_tv)
    TextView mMonthTv;

    @BindView(R.id.month_spinner)
    Spinner mMonthSpinner;

    @BindView(R.id.next_month)
    ImageView mNextMonth;

    @BindView(R.id.previous_month)
    ImageView mPreviousMonth;

    @BindView(R.id.classes_count)
    TextView mClassesCount;

    @BindView(R.id.year_tv)
    TextView mYearTv;

    @BindView(R.id.year_spinner)
    Spinner mYearSpinner;

    @BindView(R.id.today_btn)
    TextView mTodayBtn;

    @BindView(R.id.daily_class)
    RecyclerView mDailyClass;

    @BindView(R.id.no_lesson_view)
    LinearLayout mNoLessonView;
    @BindView(R.id.classes_for_day)
    LinearLayout mClassesForDay;

    @BindView(R.id.enter_room_code_tv)
    TextView enterRoomCodeTv;

    @BindView(R.id.partnerSpinner)
    Spinner partnerSpinner;

    private SimpleEnterRoomDialogFragment enterRoomDialogFragment;

    private ClassCalendarPresenter mPresenter;

    private ArrayAdapter<PartnerModel> arrayAdapter;

    private CalendarUtil mCalendarUtil;

    /**
     * Dates of the grid cells for the shown month as returned by CalendarUtil.initData; entry i
     * belongs to the i-th child of mCalendarContent.
     */
    private List<CalendarUtil.DateInfo> mDateInfoList;

    /**
     * Shown year; mMonth is 1 to 12, not Calendar's 0-based month, and mDay is the last day read
     * from a cell.
     */
    private int mYear;

    private int mMonth;

    private int mDay;

    /**
     * The highlighted date checked by isSelectedDate; the month here is also 1-based.
     */
    private int mSelectedYear;

    private int mSelectedMonth;

    private int mSelectedDay;

    /**
     * Three labels ordered next year, this year, last year, so spinner or picker position p maps
     * to year + 1 - p.
     */
    private String[] mYearRange;

    private ClassListAdapter mAdapter;

    /**
     * Same dates as mDateInfoList in grid order, rebuilt on each initCalendarContent; its first
     * and last entries bound the lesson-count request, and onGetDailyLessonCountSuccess aligns
     * counts to it.
     */
    private List<Date> mDateList;// 缓存获取了课程数量的日期

    /**
     * One format both builds the request dates and looks up keys in the returned count map, so
     * both must use yyyy-MM-dd.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private List<PartnerModel> partnerModelList = new ArrayList();

    /**
     * Time of the last handled tap on the enter-room text, used to ignore taps within one second.
     */
    private long lastClickLoginTime = 0;

    /**
     * Index of the selected partner, seeded from the "position" argument and kept equal to the
     * spinner, the shared view model and the "SELECTED_PARTNER_POSITION" cache entry.
     */
    private int partnerPosition = 0;

    /**
     * Each flag makes its spinner listener drop the first onItemSelected it gets, so the initial
     * selection does not rebuild the grid a second time.
     */
    private boolean isYearInited = false;
    private boolean isMonthInited = false;
    private BJYPlaybackVm globalVm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must exist before initCalendar, which may request the partner list and
        // always requests lesson counts through it.
        View root = inflater.inflate(R.layout.fragment_class_calendar, null);
        ButterKnife.bind(this, root);
        mCalendarUtil = new CalendarUtil();
        mPresenter = new ClassCalendarPresenter(this);
        initCalendar();
        mAdapter = new ClassListAdapter(getActivity());
        mDailyClass.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDailyClass.setAdapter(mAdapter);

        return root;
    }

    private void initCalendar() {
        // Scoped to the activity, so other fragments of the same activity share these LiveData
        // values.
        globalVm = ViewModelProviders.of(getActivity()).get(BJYPlaybackVm.class);
        if (getArguments() != null) {
            partnerPosition = getArguments().getInt("position");
        }
        initYear();
        initMonth();
        initDay();
        initTodayBtn();
        initCalendarContent();
        initPartnerSpinner();
        enterRoomCodeTv.setOnClickListener(v -> {
            // Taps are ignored within 1000 ms of the last one that opened something; the timestamp
            // is only updated after the dialog is shown or the activity launched.
            if (System.currentTimeMillis() - lastClickLoginTime < 1000) {
                return;
            }
            // Tablets reuse one dialog and skip if it is already added; other devices open a
            // separate login activity.
            if (EnterRoomUtil.isPad(getContext())) {
                if (enterRoomDialogFragment == null) {
                    enterRoomDialogFragment = new SimpleEnterRoomDialogFragment();
                }
                if (enterRoomDialogFragment.isAdded()) {
                    return;
                }
                enterRoomDialogFragment.showDialogFragment(getChildFragmentManager());
            } else {
                SimpleLoginActivity.launch(getActivity());
            }
            lastClickLoginTime = System.currentTimeMillis();
        });
        // Another observer publishing a different position selects it here and caches it; the
        // equality check stops this from re-triggering, since onItemSelected publishes its own
        // position back.
        globalVm.getNotifySpinner().observe(this, integer -> {
            if (integer != null) {
                if (integer != partnerPosition) {
                    partnerPosition = integer;
                    partnerSpinner.setSelection(integer, true);
                    CacheManager.getInstance().put("SELECTED_PARTNER_POSITION", String.valueOf(partnerPosition));
                }
            }
        });
        // A successful partner switch reloads the grid for the new account and then tells the
        // activity if it implements OnSwitchLoginCallback.
        globalVm.getSwitchLoginSuccess().observe(this, switchLoginModel -> {
            initCalendarContent();
            if (getActivity() != null && getActivity() instanceof OnSwitchLoginCallback) {
                ((OnSwitchLoginCallback) getActivity()).onSwitchLogin();
            }
        });
    }


    /**
     * Partners come from the arguments; with none, the presenter is asked and the answer arrives
     * in updatePartnerList. The adapter wraps partnerModelList itself so later refills show after
     * notifyDataSetChanged.
     */
    private void initPartnerSpinner() {
        if (getArguments() != null) {
            partnerModelList.clear();
            List<PartnerModel> menuModels = getArguments().getParcelableArrayList("partnerList");
            if (menuModels != null) {
                partnerModelList.addAll(menuModels);
            }
        }
        if (partnerModelList.isEmpty()) {
            mPresenter.getPartnerList();
        }
        arrayAdapter = new ArrayAdapter<PartnerModel>(getContext(), android.R.layout.simple_spinner_item, partnerModelList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // With one partner the spinner loses its background, stretches up to the enter-room text
        // and swallows all touches, so its dropdown cannot open.
        if (partnerModelList.size() == 1) {
            partnerSpinner.setBackground(null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.LEFT_OF, R.id.enter_room_code_tv);
            partnerSpinner.setLayoutParams(params);

            partnerSpinner.setOnTouchListener((v, event) -> true);
        }
        partnerSpinner.setAdapter(arrayAdapter);
        partnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PartnerModel partnerModel = arrayAdapter.getItem(position);
                // Login is only switched when the position differs from partnerPosition, so
                // re-selecting the stored position at startup does not switch; the position is
                // always published to the view model.
                if (partnerModel != null && position != partnerPosition) {
                    mPresenter.switchLogin(partnerModel.superPartnerId);
                    partnerPosition = position;
                    CacheManager.getInstance().put("SELECTED_PARTNER_POSITION", String.valueOf(partnerPosition));
                }
                globalVm.getNotifySpinner().setValue(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        partnerSpinner.setSelection(partnerPosition, true);
    }

    private void initYear() {
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        mYear = year;
        // Labels carry the "年" suffix, which containYear relies on when matching.
        mYearRange = new String[]{(year + 1) + "年", year + "年", (year - 1) + "年"};
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mYearRange);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mYearSpinner.setAdapter(adapter);
        // Position 1 is the current year.
        mYearSpinner.setSelection(1);
        mYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isYearInited) {
                    isYearInited = true;
                    return;
                }
                // year is the value captured when initYear ran, so position 0 gives year + 1 and
                // position 2 gives year - 1.
                mYear = year + 1 - position;
                initCalendarContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mYearTv.setText(year + "年");
        // The picker is refilled with the same three labels and opened at year + 1 - mYear, the
        // inverse of the position mapping used in the chooser callback.
        mYearTv.setOnClickListener(v -> {
            ItemPickerDialogFragment dialogFragment = new ItemPickerDialogFragment();
            dialogFragment.setOnItemChooseListener((value, position) -> {
                mYear = year + 1 - position;
                mYearTv.setText(value);
                initCalendarContent();
            });
            dialogFragment.show(getChildFragmentManager(), "ItemPickerDialogFragment");
            dialogFragment.addItem((year + 1) + "年");
            dialogFragment.addItem(year + "年");
            dialogFragment.addItem((year - 1) + "年");
            dialogFragment.setSelectedPosition(year + 1 - mYear);
        });
        // Tablets pick year and month with spinners; other devices use text views that open picker
        // dialogs.
        if (LocalCache.INSTANCE.isTabletDevice(getActivity())) {
            mYearSpinner.setVisibility(View.VISIBLE);
            mYearTv.setVisibility(View.GONE);
        } else {
            mYearSpinner.setVisibility(View.GONE);
            mYearTv.setVisibility(View.VISIBLE);
        }

    }

    private void initMonth() {
        // Calendar.MONTH is 0-based, so January reads 0 and becomes 1.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        mMonth = month;
        String[] monthrange = new String[]{"1月", "2月", "3月", "4月", "5月", "6月",
                "7月", "8月", "9月", "10月", "11月", "12月"};
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, monthrange);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMonthSpinner.setAdapter(adapter);
        mMonthSpinner.setSelection(month - 1);
        mMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isMonthInited) {
                    isMonthInited = true;
                    return;
                }
                mMonth = position + 1;
                initCalendarContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Going past month 12 wraps to January of the next year, but only if that year is one of
        // the three labels; otherwise an error tip shows and nothing changes.
        if (mNextMonth != null) {
            mNextMonth.setOnClickListener(v -> {
                boolean isChanged = false;
                int tempYear = mYear;
                int tempMonth = mMonth + 1;
                if (tempMonth == 13) {
                    tempYear += 1;
                    if (!containYear(tempYear + "年")) {
                        TipUtil.showError("超出选择范围");
                        return;
                    }
                    tempMonth = 1;
                    isChanged = true;
                }
                mYear = tempYear;
                mMonth = tempMonth;
                // The year spinner lists newest first, so moving to the next year lowers its
                // position by one.
                mMonthSpinner.setSelection(mMonth - 1);
                if (isChanged) {
                    mYearSpinner.setSelection(mYearSpinner.getSelectedItemPosition() - 1);
                }
                initCalendarContent();
                mYearTv.setText(mYear + "年");
                mMonthTv.setText(mMonth + "月 ");
            });
        }

        if (mPreviousMonth != null) {
            mPreviousMonth.setOnClickListener(v -> {
                boolean isChanged = false;
                int tempYear = mYear;
                int tempMonth = mMonth - 1;
                // Going before month 1 wraps to December of the previous year within the label
                // range; the year spinner position then rises by one.
                if (tempMonth == 0) {
                    tempYear -= 1;
                    tempMonth = 12;
                    if (!containYear(tempYear + "年")) {
                        TipUtil.showError("超出选择范围");
                        return;
                    }
                    isChanged = true;
                }
                mYear = tempYear;
                mMonth = tempMonth;
                mMonthSpinner.setSelection(mMonth - 1);
                if (isChanged) {
                    mYearSpinner.setSelection(mYearSpinner.getSelectedItemPosition() + 1);
                }
                initCalendarContent();
                mYearTv.setText(mYear + "年");
                mMonthTv.setText(mMonth + "月 ");
            });
        }

        mMonthTv.setText(month + "月 ");
        mMonthTv.setOnClickListener(v -> {
            MonthPickerDialogFragment monthPickerDialogFragment = new MonthPickerDialogFragment();
            // The month picker opens on the month being shown and rebuilds the grid on choice.
            monthPickerDialogFragment.setSelectedMonth(mMonth);
            monthPickerDialogFragment.setOnMonthChooseListener(month1 -> {
                mMonth = month1;
                mMonthTv.setText(month1 + "月 ");
                initCalendarContent();
            });
            monthPickerDialogFragment.show(getChildFragmentManager(), "MonthPickerDialogFragment");
        });

        if (LocalCache.INSTANCE.isTabletDevice(getActivity())) {
            mMonthSpinner.setVisibility(View.VISIBLE);
            mMonthTv.setVisibility(View.GONE);
        } else {
            mMonthSpinner.setVisibility(View.GONE);
            mMonthTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches by exact string, so the argument must use the same year-plus-"年" format as
     * mYearRange.
     */
    private boolean containYear(String year) {
        if (mYearRange != null) {
            for (String aMYearRange : mYearRange) {
                if (year.equals(aMYearRange)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initDay() {
        // Calendar.DATE is the day of the month.
        int day = Calendar.getInstance().get(Calendar.DATE);
        mDay = day;
    }

    private void initTodayBtn() {
        if (mTodayBtn != null) {
            mTodayBtn.setOnClickListener(v -> {
                // Resets the year, month and day to the current date and redraws. Not the whole
                // initCalendar, which would register its LiveData observers once more.
                initYear();
                initMonth();
                initDay();
                initCalendarContent();
            });
        }
    }

    private void initCalendarContent() {
        // Rebuilt on each call so it always matches the cells filled below.
        mDateList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Day 1, so that a day past the new month's end cannot carry the grid into the month
        // after. Calendar months are 0-based, hence mMonth - 1.
        calendar.set(mYear, mMonth - 1, 1);
        mDateInfoList = mCalendarUtil.initData(calendar.getTime());
        // Bounded by both the date list and the number of grid children, whichever is smaller.
        for (int i = 0; i < mDateInfoList.size() && i < mCalendarContent.getChildCount(); i++) {
            FrameLayout frameLayout = (FrameLayout) mCalendarContent.getChildAt(i);
            TextView textView = (TextView) mCalendarContent.getChildAt(i).findViewById(R.id.day_date);
            TextView background = (TextView) mCalendarContent.getChildAt(i).findViewById(R.id.background_calendar_item);
            CalendarUtil.DateInfo dateInfo = mDateInfoList.get(i);
            mDateList.add(dateInfo.getDate());
            if (textView != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(dateInfo.getDate());
                textView.setText(String.valueOf(c.get(Calendar.DATE)));
            }
            final int index = i;
            // Tapping a cell selects it; if it belongs to a neighbouring month, cells before index
            // 14 move to the previous month and later cells to the next, which rebuilds the grid.
            // Otherwise only the highlight is repainted.
            frameLayout.setOnClickListener(v -> {
                selectDate(index);
                if (!isCurrentMonth(dateInfo.getDate())) {
                    if (index < 14) {
                        if (mPreviousMonth != null) {
                            mPreviousMonth.performClick();
                        }
                    } else {
                        if (mNextMonth != null) {
                            mNextMonth.performClick();
                        }
                    }
                } else {
                    resetCalendarContent();
                }
            });

            // Every highlight is hidden first; resetCalendarContent shows it again on the selected
            // cell.
            background.setVisibility(View.GONE);
            if (CalendarUtil.isToday(dateInfo.getDate())) {
                final int currentIndex = i;
                // Today's cell, when it is in the grid, is selected after the current layout pass,
                // which also loads that day's lessons.
                mCalendarContent.post(() -> {
                    selectDate(currentIndex);
                    resetCalendarContent();
                });
            }
        }

        // A swipe reported as right moves to the next month, otherwise to the previous one,
        // through the same arrow handlers.
        mCalendarContent.setMoveListener(isRight -> {
            if (isRight) {
                if (mNextMonth != null) {
                    mNextMonth.performClick();
                }
            } else {
                if (mPreviousMonth != null) {
                    mPreviousMonth.performClick();
                }
            }
        });

        // Counts arrive later in onGetDailyLessonCountSuccess; the repaint here uses whatever
        // badge texts the cells already hold.
        getDailyLessonCount();
        resetCalendarContent();
    }

    /**
     * The day comes from the cell's text set in initCalendarContent; year and month come from
     * Date's getters, which count years from 1900 and months from 0, hence the offsets.
     */
    private void selectDate(int index) {
        TextView textV = (TextView) mCalendarContent.getChildAt(index).findViewById(R.id.day_date);
        TextView classCount = (TextView) mCalendarContent.getChildAt(index).findViewById(R.id.class_count_day);
        mDay = Integer.parseInt((String) textV.getText());
        mSelectedYear = mDateInfoList.get(index).getDate().getYear() + 1900;
        mSelectedMonth = mDateInfoList.get(index).getDate().getMonth() + 1;
        mSelectedDay = mDay;
        mSelectedDateTv.setText(mSelectedMonth + "月" + mSelectedDay + "日");
        // Shows the cell's badge count until the lesson list arrives and onGetDayLessonListSuccess
        // replaces it with the list size.
        mClassesCount.setText("课节数: " + classCount.getText());
        String date = dateFormat.format(mDateInfoList.get(index).getDate());
        mPresenter.getDayLessonList(date);
    }

    private void getDailyLessonCount() {
        // The request spans the first to the last grid cell inclusive, so days of the neighbouring
        // months shown in the grid are counted too.
        Date startDate = mDateList.get(0);
        Date endDate = mDateList.get(mDateList.size() - 1);
        String startTime = dateFormat.format(startDate);
        String endTime = dateFormat.format(endDate);
        mPresenter.getDailyLessonCount(startTime, endTime);
    }

    /**
     * 日历重置
     */
    private void resetCalendarContent() {
        // Per cell: a "0" badge is hidden; the selected cell gets its background and white digits,
        // and on tablets its badge is hidden too; days outside the shown month then take their own
        // colour, overriding the selected white, and today, when not selected, gets an accent
        // colour.
        boolean isTabletDevice = LocalCache.INSTANCE.isTabletDevice(getActivity());
        for (int i = 0; i < mCalendarContent.getChildCount(); i++) {
            TextView textView = (TextView) mCalendarContent.getChildAt(i).findViewById(R.id.day_date);
            TextView background = (TextView) mCalendarContent.getChildAt(i).findViewById(R.id.background_calendar_item);
            TextView classCount = (TextView) mCalendarContent.getChildAt(i).findViewById(R.id.class_count_day);
            if ("0".equals(classCount.getText())) {
                classCount.setVisibility(View.INVISIBLE);
            } else {
                classCount.setVisibility(View.VISIBLE);
            }
            if (isSelectedDate(mDateList.get(i))) {
                background.setVisibility(View.VISIBLE);
                textView.setTextColor(Color.WHITE);
                if (isTabletDevice) {
                    classCount.setVisibility(View.INVISIBLE);
                }
                // The background's text is only visible on a tablet when the selected cell is
                // today.
                if (isTabletDevice && CalendarUtil.isToday(mDateInfoList.get(i).getDate())) {
                    background.setTextColor(Color.WHITE);
                } else {
                    background.setTextColor(Color.TRANSPARENT);
                }
            } else {
                background.setVisibility(View.GONE);
                textView.setTextColor(Color.parseColor("#333333"));
                background.setTextColor(Color.TRANSPARENT);
            }
            if (!isCurrentMonth(mDateList.get(i))) {
                textView.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                if (CalendarUtil.isToday(mDateList.get(i)) && !isSelectedDate(mDateList.get(i))) {
                    textView.setTextColor(Color.parseColor("#DC1A4C"));
                }
            }
        }
    }

    @Override
    public void setPresenter(ClassCalendarContract.Presenter presenter) {
    }

    @Override
    public void onGetDailyLessonCountSuccess(Map<String, ClassCalendarModel.DailyCount> dailyCountMap) {
        // Builds counts aligned with mDateList by formatting each date and looking it up in the
        // map; a missing key, a null map or an empty map all give 0.
        int[] count = new int[mDateList.size()];
        if (dailyCountMap == null || dailyCountMap.size() == 0) {
            for (int i = 0; i < mDateList.size(); i++) {
                count[i] = 0;
            }
        } else {
            for (int i = 0; i < mDateList.size(); i++) {
                Date date = mDateList.get(i);
                String time = dateFormat.format(date);
                if (dailyCountMap.keySet().contains(time)) {
                    count[i] = dailyCountMap.get(time).totalCount;
                } else {
                    count[i] = 0;
                }
            }
        }
        setCalendarClassCount(count);
    }

    @Override
    public void onFail(String errorMsg) {
        TipUtil.showError(errorMsg);
    }

    /**
     * Count i goes to grid child i, matching the order of mDateList, and the cells are repainted
     * so zero badges hide.
     */
    private void setCalendarClassCount(int[] count) {
        for (int i = 0; i < mCalendarContent.getChildCount(); i++) {
            TextView classCount = (TextView) mCalendarContent.getChildAt(i).findViewById(R.id.class_count_day);
            classCount.setText("" + count[i]);
            resetCalendarContent();
        }
    }

    @Override
    public void onGetDayLessonListSuccess(List<LessonDetailEntity> list, int classType) {
        // The day's list replaces the adapter data and its size replaces the badge-based count
        // label.
        mAdapter.setData(list);
        mClassesCount.setText("课节数: " + list.size());
        if (list.size() == 0) {
            mDailyClass.setVisibility(View.GONE);
            mNoLessonView.setVisibility(View.VISIBLE);
        } else {
            mDailyClass.setVisibility(View.VISIBLE);
            mNoLessonView.setVisibility(View.GONE);
        }
        try {
            // Reserves 90 dp per lesson; a failure in the conversion is printed and the height is
            // left unchanged.
            mDailyClass.setMinimumHeight(Screenutil.dp2px(getActivity(), list.size() * 90));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwitchLogin(SwitchLoginModel switchLoginModel) {
        // Published to the shared view model, whose observer in initCalendar rebuilds the grid and
        // notifies the activity.
        globalVm.getSwitchLoginSuccess().setValue(switchLoginModel);
    }

    @Override
    public void updatePartnerList(List<PartnerModel> partnerModelList) {
        // the adapter is backed by the field's list, so refill it in place
        if (this.partnerModelList != partnerModelList) {
            this.partnerModelList.clear();
            this.partnerModelList.addAll(partnerModelList);
        }
        // Applies the same single-partner styling as initPartnerSpinner when the list arrives late
        // from the presenter.
        if (this.partnerModelList.size() == 1) {
            partnerSpinner.setBackground(null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.LEFT_OF, R.id.enter_room_code_tv);
            partnerSpinner.setLayoutParams(params);

            partnerSpinner.setOnTouchListener((v, event) -> true);
        }
        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * 是否当前月
     */
    private boolean isCurrentMonth(Date date) {
        // Compares the month only; within the grid that is enough to tell the shown month from its
        // neighbours.
        return date.getMonth() == mMonth - 1;
    }

    /**
     * 是否选中日期
     */
    private boolean isSelectedDate(Date date) {
        // Day, 0-based month and 1900-based year must all match the stored 1-based selection.
        return date.getDate() == mSelectedDay && date.getMonth() == mSelectedMonth - 1
                && date.getYear() + 1900 == mSelectedYear;
    }

    /**
     * Implemented by the host activity to learn that a partner switch has finished and the
     * calendar was reloaded.
     */
    public interface OnSwitchLoginCallback {
        void onSwitchLogin();
    }
}
