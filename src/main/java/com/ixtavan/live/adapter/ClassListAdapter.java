/*
 * Shows one day's lessons in a RecyclerView and acts on a tapped row. setData swaps in the list
 * and redraws every row. onBindViewHolder fills the row's title, time span, teacher and status
 * text, then sets a click listener that calls enter for that lesson. enter picks the action from
 * the lesson's status. For a lesson open to entry, it first sets both SDKs' static custom domain,
 * then hands the lesson's enter parameters to EnterRoomUtil.
 */
package com.ixtavan.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.activity.CountDownActivity;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.data.model.LessonDetailEntity;
import com.ixtavan.live.utils.CalendarUtil;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons of one calendar day, one row each with title, time, teacher and status. Tapping a
 * row enters the lesson as the login screen enters an interactive lesson.
 */
public class ClassListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed directly by the status number: 1, 2 and 3 map to the three labels and 0 to an empty
     * label. The bind step shows an empty label for a status past the end of the array.
     */
    private static final String[] STATUS = {"", "未开始", "上课中", "已结束"};

    private List<LessonDetailEntity> mList = new ArrayList<>();
    private Context mContext;

    public ClassListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_list_item, parent, false);
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; the row's
        // views are looked up by id at every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LessonDetailEntity lesson = mList.get(position);
        // Each converted timestamp is divided by 1000 before getStartAndEndTimeByTS formats the
        // span. A lesson with no teacher shows empty teacher text.
        View item = holder.itemView;
        ((TextView) item.findViewById(R.id.lesson_title)).setText(lesson.title);
        ((TextView) item.findViewById(R.id.lesson_time)).setText(CalendarUtil.getStartAndEndTimeByTS(
                CalendarUtil.convertToTimeStamp(lesson.startTime) / 1000, CalendarUtil.convertToTimeStamp(lesson.endTime) / 1000));
        ((TextView) item.findViewById(R.id.lesson_teacher)).setText(lesson.teacher == null ? "" : lesson.teacher.name);
        ((TextView) item.findViewById(R.id.lesson_status)).setText(lesson.status < STATUS.length ? STATUS[lesson.status] : "");
        // The listener captures this row's lesson, and a recycled holder gets a fresh listener at
        // each bind.
        item.setOnClickListener(v -> enter(lesson));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<LessonDetailEntity> list) {
        // The list is kept as given, not copied, so the caller's later changes to it show only
        // after another notify.
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * status 1 opens the count-down, 3 means ended, and any other value enters the interactive
     * room with the lesson's domain, by code when its enter type says so, else by room id.
     */
    private void enter(LessonDetailEntity lesson) {
        if (lesson.status == 1) {
            CountDownActivity.launch(mContext, lesson.enterParams.code, lesson.enterParams.userName);
        } else if (lesson.status == 3) {
            TipUtil.showError("该课程已结束");
        } else {
            // Both custom domains are static fields. They are set to this lesson's domain before
            // entering, and they stay in effect for later entries until overwritten.
            LiveSDK.customEnvironmentPrefix = lesson.customDomain;
            BJYPlayerSDK.CUSTOM_DOMAIN = lesson.customDomain;
            JoinCodeLoginModel.Params params = new JoinCodeLoginModel.Params(lesson.enterParams);
            // Only the exact string "code" enters by join code; a null or any other enter type
            // enters by room id. Failures from either path go to TipUtil.showError.
            if ("code".equals(lesson.enterType)) {
                EnterRoomUtil.enterInteractiveRoomWithCode(mContext, params, TipUtil::showError);
            } else {
                EnterRoomUtil.enterInteractiveRoomWithRoomId(mContext, params, TipUtil::showError);
            }
        }
    }
}
