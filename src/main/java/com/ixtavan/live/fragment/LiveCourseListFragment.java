/*
 * Shows a presenter's course list and passes every row action to it; the presenter answers through
 * the LiveCourseListView methods here. All row data comes from presenter lookups by position, so
 * the adapter keeps no list of its own. setPresenter has to run before onCreateView, because
 * initList binds the presenter's refresh and loadMore and the search box calls the presenter.
 */
package com.ixtavan.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.R;
import com.ixtavan.live.activity.CourseCreateActivity;
import com.ixtavan.live.activity.ShareActivity;
import com.ixtavan.live.data.Course;
import com.ixtavan.live.data.User;
import com.ixtavan.live.logic.course.LiveCourseContract;
import com.ixtavan.live.utils.CalendarUtil;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.baijiahulian.android.base.user.UserAccount;

import java.util.ArrayList;

/**
 * The company's live courses: search by title, pull to refresh, pull up for the next page. Each
 * row shares, modifies, enters (as teacher) or deletes its course. The presenter is handed in by
 * the home screen and outlives this fragment's views.
 */
public class LiveCourseListFragment extends CourseListFragment implements LiveCourseContract.LiveCourseListView {

    /**
     * Kept when the view is created again; each onCreateView binds a new list to it.
     */
    private LiveCourseContract.LiveCourseListPresenter presenter;

    @Override
    public void setPresenter(LiveCourseContract.LiveCourseListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_course_list, container, false);
        EditText etSearch = (EditText) view.findViewById(R.id.fragment_live_course_search);
        // Only the keyboard's search action starts a search and consumes the event; any other
        // action returns false so default handling goes on.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.search(v.getText().toString());
                return true;
            }
            return false;
        });
        // presenter::refresh binds the presenter object right here, so a null presenter throws
        // NullPointerException; initList then loads the first page.
        initList(view, new CourseAdapter(), presenter::refresh, presenter::loadMore);
        return view;
    }


    @Override
    public void showCourseDeleted(Course course) {
        // The whole list is redrawn because only the course is reported, not its position; the
        // empty view appears once the last course is gone.
        adapter.notifyDataSetChanged();
        if (presenter.getCount() == 0) {
            showEmptyCourse();
        }
    }

    @Override
    public void navigateToShare(String roomId) {
        ShareActivity.launch(getActivity(), roomId);
    }

    @Override
    public void navigateToModify(String roomId) {
        CourseCreateActivity.launch(getActivity(), roomId, CourseCreateActivity.PageType.MODIFY);
    }

    /**
     * The company user enters its own room with the teacher code, under its contact name or else
     * its mobile number.
     */
    @Override
    public void navigateToRoom(Course course) {
        // The current account is cast to User, so it has to be one; an empty or null contact falls
        // back to the mobile number.
        User user = (User) UserAccount.getInstance().getCurrentUser();
        EnterRoomUtil.enter(getActivity(), course.teacherCode, TextUtils.isEmpty(user.contact) ? user.mobile : user.contact,
                AppConstants.UserType.Teacher);
    }

    private void confirmDelete(int position) {
        // The title and position are read when the dialog opens, and that position is what the
        // presenter deletes on confirm.
        new MaterialDialog.Builder(getActivity())
                .content(getString(R.string.live_course_delete_confirm, presenter.getCourse(position).title))
                .positiveText(R.string.confirm)
                .negativeText(R.string.tx_cancel)
                .onPositive((dialog, which) -> presenter.deleteCourse(position))
                .show();
    }

    private class CourseAdapter extends RecyclerView.Adapter<CourseHolder> {

        @Override
        public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CourseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_course, parent, false));
        }

        @Override
        public void onBindViewHolder(CourseHolder holder, int position) {
            Course course = presenter.getCourse(position);
            holder.tvTitle.setText(course.title);
            holder.tvTime.setText(CalendarUtil.getStartAndEndTimeByTS(course.startTime, course.endTime));
            // Ended is checked before started, so a course that is both shows as ended.
            holder.tvStatus.setText(presenter.isEnded(position) ? R.string.live_course_ended
                    : presenter.isStarted(position) ? R.string.live_course_started : R.string.live_course_not_started);
            // A copy, so adding the long-term label never changes the presenter's tags; tags A and
            // B on a long-term course show as the label · A · B, and a short course with no tags
            // hides the line.
            ArrayList<String> tags = new ArrayList<>(presenter.getTags(position));
            if (presenter.isLongTerm(position)) {
                tags.add(0, getString(R.string.live_course_long_term));
            }
            holder.tvTags.setText(TextUtils.join(" · ", tags));
            holder.tvTags.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
            // The enter button stays visible but disabled when joining is not allowed.
            holder.tvEnter.setEnabled(!presenter.isJoinDisable(position));
        }

        @Override
        public int getItemCount() {
            return presenter.getCount();
        }
    }

    private class CourseHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTime, tvStatus, tvTags, tvEnter;

        CourseHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.item_live_course_title);
            tvTime = (TextView) itemView.findViewById(R.id.item_live_course_time);
            tvStatus = (TextView) itemView.findViewById(R.id.item_live_course_status);
            tvTags = (TextView) itemView.findViewById(R.id.item_live_course_tags);
            tvEnter = (TextView) itemView.findViewById(R.id.item_live_course_enter);
            // Attached once per holder; getAdapterPosition is read at click time, so each action
            // applies to the course the holder shows then.
            itemView.findViewById(R.id.item_live_course_share).setOnClickListener(v -> presenter.shareCourse(getAdapterPosition()));
            itemView.findViewById(R.id.item_live_course_modify).setOnClickListener(v -> presenter.modifyCourse(getAdapterPosition()));
            itemView.findViewById(R.id.item_live_course_delete).setOnClickListener(v -> confirmDelete(getAdapterPosition()));
            tvEnter.setOnClickListener(v -> presenter.enterRoom(getAdapterPosition()));
        }
    }
}
