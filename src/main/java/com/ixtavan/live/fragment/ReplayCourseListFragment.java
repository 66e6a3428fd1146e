package com.ixtavan.live.fragment;

import com.ixtavan.live.data.model.PlaybackClassItemEntity;
import com.ixtavan.live.data.model.PlaybackDailyClassEntity;

import java.util.Collections;
import java.util.List;

/**
 * Playback list grouped by course, in the panes of the per-day list. A course opens
 * ReplayClassActivity on a phone; on a tablet its playbacks fill the second pane as one block.
 */
public class ReplayCourseListFragment extends ReplayDayListFragment {

    @Override
    String groupBy() {
        return "course";
    }

    @Override
    public void onGetPlaybackListByCourseSuccess(Integer total, List<PlaybackClassItemEntity> list) {
        PlaybackDailyClassEntity course = new PlaybackDailyClassEntity();
        course.title = mReplayDayAdaptor.getSelected().title;
        course.total = total;
        course.list = list;
        onGetPlaybackListByDateSuccess(total, Collections.singletonList(course));
    }

    @Override
    public void onGetPlaybackListByCourseFail(String message) {
        onGetPlaybackListByDateFail(message);
    }
}
