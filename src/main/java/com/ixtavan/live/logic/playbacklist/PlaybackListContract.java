package com.ixtavan.live.logic.playbacklist;

import com.ixtavan.live.data.model.PlaybackClassItemEntity;
import com.ixtavan.live.data.model.PlaybackDailyClassEntity;
import com.ixtavan.live.data.model.PlaybackItemEntity;
import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;

import java.util.List;

/**
 * MVP contract between the replay screens and their presenter: the playback groups (by course or
 * by day), the playbacks of one course and those of one day.
 */
public interface PlaybackListContract {
    interface Presenter extends BasePresenter {
        /**
         * groupBy is "course" or "date".
         */
        void getPlaybackList(String groupBy);

        void getPlaybackListByCourse(int courseId);

        /**
         * date as yyyy-MM-dd.
         */
        void getPlaybackListByDate(String date);
    }

    interface View extends BaseView<PlaybackListContract.Presenter> {
        void onGetPlaybackListSuccess(Integer total, List<PlaybackItemEntity> list);

        void onGetPlaybackListFail(String message);

        void onGetPlaybackListByCourseSuccess(Integer total, List<PlaybackClassItemEntity> list);

        void onGetPlaybackListByCourseFail(String message);

        void onGetPlaybackListByDateSuccess(Integer total, List<PlaybackDailyClassEntity> list);

        void onGetPlaybackListByDateFail(String message);

        /**
         * Moves the list back to its top and loads it again.
         */
        void upRefresh();
    }
}
