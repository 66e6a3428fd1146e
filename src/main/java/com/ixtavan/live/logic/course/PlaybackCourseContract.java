package com.ixtavan.live.logic.course;

import com.ixtavan.live.data.model.PlaybackCourse;
import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;

import java.util.List;

/**
 * Contract between the playback list and PlaybackCoursePresenter. Changes made on the server
 * (rename, delete, publish) come back as notifyDataChange.
 */
public interface PlaybackCourseContract {

    interface PlaybackCourseView extends BaseView<PlaybackCoursePresenter> {

        void showRefresh();

        void courseLoadSuccess();

        void courseLoadFail(String msg);

        void showEmptyCourse();

        void noMoreData();

        void notifyDataChange();
    }

    interface PlaybackCoursePresenter extends BasePresenter {

        void refresh();

        void loadMore();

        int getCount();

        List<PlaybackCourse> getPlaybackCourseList();

        List<PlaybackCourse> getLongTermPlaybackCourseList();

        void modifyCourse(String courseId, String name);

        void deleteCourse(String courseId);

        void cancelPublish(String courseId, int position);

        void resumePublish(String courseId, int position);

        void shareCourse(int position);

        /**
         * Opens the playback of room courseId with the player token playbackCourseId; userID is
         * the session.
         */
        void enterRoom(String courseId, String playbackCourseId, String userID);
    }
}
