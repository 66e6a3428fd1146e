/*
 * Lists the lessons returned for a join code and enters the tapped lesson's interactive room. Each
 * bind sets the row text and attaches a click handler. The handler first tells the optional
 * item-click listener the row position. It then sets both SDKs' static custom domain to the
 * lesson's and calls EnterRoomUtil with the lesson's enter parameters. Entry errors come back
 * through showError as short toasts.
 */
package com.ixtavan.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixtavan.live.R;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.data.model.LessonDetailEntity;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.ixtavan.live.viewholder.LoginLessonDetailViewHolder;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.utils.ToastCompat;

import java.util.List;

/**
 * Lists the lessons of a join code; tapping a row enters that lesson's interactive class with its
 * own enter parameters, as the login presenter enters a single lesson.
 */
public class LoginLessonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is kept as given; a null list shows no rows.
     */
    private List<LessonDetailEntity> mList;
    private OnItemClickListener onItemClickListener;

    public LoginLessonListAdapter(Context context, List<LessonDetailEntity> list) {
        this.context = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_class_item, parent, false);
        return new LoginLessonDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoginLessonDetailViewHolder lessonHolder = (LoginLessonDetailViewHolder) holder;
        LessonDetailEntity lesson = mList.get(position);
        // Title and start time sit on two lines: for title "Math" and start time "10:00", the row
        // reads "Math" above "10:00".
        lessonHolder.textView.setText(lesson.title + "\n" + lesson.startTime);
        lessonHolder.textView.setOnClickListener(v -> {
            // The listener is told before the room is entered, and it may be unset.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
            // These static fields are shared across the app, so the last tapped lesson's domain
            // stays in effect after this handler returns.
            LiveSDK.customEnvironmentPrefix = lesson.customDomain;
            BJYPlayerSDK.CUSTOM_DOMAIN = lesson.customDomain;
            JoinCodeLoginModel.Params params = new JoinCodeLoginModel.Params(lesson.enterParams);
            // Only "code" enters by join code; any other type, including null, enters by room id.
            if ("code".equals(lesson.enterType)) {
                EnterRoomUtil.enterInteractiveRoomWithCode(context, params, this::showError);
            } else {
                EnterRoomUtil.enterInteractiveRoomWithRoomId(context, params, this::showError);
            }
        });
    }

    /**
     * Error callback for EnterRoomUtil: the message is shown as a short toast through ToastCompat.
     */
    private void showError(String msg) {
        ToastCompat.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Optional hook that is told the adapter position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
