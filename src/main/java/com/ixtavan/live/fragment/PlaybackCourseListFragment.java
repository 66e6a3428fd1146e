/*
 * Shows the presenter's playback list, plays or opens a row on tap, and offers a per-row menu
 * whose choices go to the presenter or the download manager. A long-term room opens a nested
 * instance of this class with its own PlaybackCoursePresenter for that room and the same download
 * manager. The presenter has to be set before onCreateView, and initPlaybackDownloader called
 * before any download.
 */
package com.ixtavan.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.R;
import com.ixtavan.live.data.model.PlaybackCourse;
import com.ixtavan.live.logic.course.PlaybackCourseContract;
import com.ixtavan.live.logic.course.PlaybackCoursePresenter;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;

/**
 * The company's playbacks, a page at a time. A tap plays one; its menu renames, deletes,
 * publishes or withdraws it, or downloads it through the download manager handed in by the home
 * screen. A long-term room stands as one row counting its playbacks and opens their list.
 */
public class PlaybackCourseListFragment extends CourseListFragment implements PlaybackCourseContract.PlaybackCourseView {

    private PlaybackCourseContract.PlaybackCoursePresenter presenter;
    private DownloadManager mDownloadManager;

    @Override
    public void setPresenter(PlaybackCourseContract.PlaybackCoursePresenter presenter) {
        this.presenter = presenter;
    }

    public void initPlaybackDownloader(DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback_course_list, container, false);
        // Binds the presenter's refresh and loadMore, which needs the presenter already set, then
        // loads page one.
        initList(view, new PlaybackAdapter(), presenter::refresh, presenter::loadMore);
        return view;
    }


    /**
     * A change made on the server shows after the list is loaded again.
     */
    @Override
    public void notifyDataChange() {
        // refresh starts again from the first page, so the whole list is fetched, not only the
        // changed row.
        refresh();
    }

    /**
     * The playbacks of one long-term room, in a list of their own over this one; back returns.
     */
    private void showLongTermRoom(String roomId) {
        // The presenter and downloader are set before the commit, and the transaction runs later,
        // so both are in place when the nested list builds its view.
        PlaybackCourseListFragment sessions = new PlaybackCourseListFragment();
        sessions.initPlaybackDownloader(mDownloadManager);
        sessions.setPresenter(new PlaybackCoursePresenter(sessions, roomId));
        // Added over this list in the activity's container rather than replacing it, so back pops
        // the nested list and this one is still there.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.base_container_fl, sessions).addToBackStack(null).commitAllowingStateLoss();
    }

    private void showOptions(PlaybackCourse course, int position) {
        // A publishStatus of 1 counts as published, so the third item withdraws; any other value
        // offers publish.
        String publish = getString(course.publishStatus == 1 ? R.string.playback_cancel_publish : R.string.playback_publish);
        new MaterialDialog.Builder(getActivity())
                .title(course.name)
                .items(getString(R.string.playback_rename), getString(R.string.playback_delete), publish, getString(R.string.playback_download))
                .itemsCallback((dialog, itemView, which, text) -> {
                    // which follows the order of the items: 0 rename, 1 delete, 2 publish or
                    // withdraw, 3 download.
                    switch (which) {
                        case 0:
                            // false disallows empty input, so an empty name cannot be confirmed;
                            // the new name goes to the presenter with the course id.
                            new MaterialDialog.Builder(getActivity())
                                    .title(R.string.playback_rename)
                                    .input(getString(R.string.playback_name_hint), course.name, false,
                                            (input, name) -> presenter.modifyCourse(course.id, name.toString()))
                                    .show();
                            break;
                        case 1:
                            // Deletes at once; this menu shows no confirm dialog.
                            presenter.deleteCourse(course.id);
                            break;
                        case 2:
                            if (course.publishStatus == 1) {
                                presenter.cancelPublish(course.id, position);
                            } else {
                                presenter.resumePublish(course.id, position);
                            }
                            break;
                        case 3:
                            download(course);
                            break;
                    }
                })
                .show();
    }

    /**
     * A playback downloaded before starts again; otherwise a new task is made and started. The
     * extra info is what the download lists read back: title, date, preface picture, length.
     */
    private void download(PlaybackCourse course) {
        // The ids arrive as strings, and a non-numeric one makes parseLong throw
        // NumberFormatException.
        long roomId = Long.parseLong(course.roomId);
        long sessionId = Long.parseLong(course.sessionId);
        // An existing task for the same room and session is restarted rather than a second one
        // made.
        DownloadTask task = mDownloadManager.getTaskByRoom(roomId, sessionId);
        if (task != null) {
            task.start();
            return;
        }
        // The extra info is four values joined by commas, with a null preface picture written as
        // empty, e.g. name,createTime,,length.
        mDownloadManager.newPlaybackDownloadTask(course.name, roomId, sessionId, course.playerToken,
                course.name + "," + course.createTime + "," + (course.prefaceUrl == null ? "" : course.prefaceUrl) + "," + course.length)
                .subscribe(newTask -> {
                    newTask.start();
                    showToast(getString(R.string.playback_download_added));
                }, throwable -> TipUtil.showError(throwable.getMessage()));
    }

    private class PlaybackAdapter extends RecyclerView.Adapter<PlaybackHolder> {

        @Override
        public PlaybackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaybackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playback_course, parent, false));
        }

        @Override
        public void onBindViewHolder(PlaybackHolder holder, int position) {
            PlaybackCourse course = presenter.getPlaybackCourseList().get(position);
            holder.tvName.setText(course.name);
            holder.tvTime.setText(course.createTime);
            // A long-term room shows its playback count and hides the menu button; a single
            // playback shows its publish state.
            if (course.isLongTerm) {
                holder.tvInfo.setText(getString(R.string.playback_long_term_count, course.subClassCount));
            } else {
                holder.tvInfo.setText(getString(course.publishStatus == 1 ? R.string.playback_published : R.string.playback_unpublished));
            }
            holder.tvMore.setVisibility(course.isLongTerm ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return presenter.getCount();
        }
    }

    private class PlaybackHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvTime, tvInfo, tvMore;

        PlaybackHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.item_playback_course_name);
            tvTime = (TextView) itemView.findViewById(R.id.item_playback_course_time);
            tvInfo = (TextView) itemView.findViewById(R.id.item_playback_course_info);
            tvMore = (TextView) itemView.findViewById(R.id.item_playback_course_more);
            // The position is read at tap time, so the row acts on the course it shows then.
            itemView.setOnClickListener(v -> {
                PlaybackCourse course = presenter.getPlaybackCourseList().get(getAdapterPosition());
                if (course.isLongTerm) {
                    showLongTermRoom(course.roomId);
                } else {
                    // A single playback is played through the presenter with its room id, player
                    // token and session id.
                    presenter.enterRoom(course.roomId, course.playerToken, course.sessionId);
                }
            });
            // The position is read twice at tap time, once to find the course and once for the
            // publish calls.
            tvMore.setOnClickListener(v -> showOptions(presenter.getPlaybackCourseList().get(getAdapterPosition()), getAdapterPosition()));
        }
    }
}
