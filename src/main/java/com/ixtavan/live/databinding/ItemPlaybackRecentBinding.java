package com.ixtavan.live.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.ixtavan.live.R;
import com.ixtavan.live.data.model.playback.BJYPlaybackCourse;
import com.ixtavan.live.viewmodel.BJYPlaybackRecentVm;

/**
 * Binding of item_playback_recent, one card of the recent playbacks: a tap enters the course's
 * playback through playbackvm; the last card of a column leaves out the gap below it.
 */
public class ItemPlaybackRecentBinding extends PlaybackCourseBinding {
    private BJYPlaybackRecentVm mPlaybackvm;

    public ItemPlaybackRecentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        root.setOnClickListener(v -> {
            if (mPlaybackvm != null && getPlaybackCourse() != null) {
                mPlaybackvm.enterPBRoom(getPlaybackCourse());
            }
        });
    }

    public BJYPlaybackRecentVm getPlaybackvm() {
        return mPlaybackvm;
    }

    public void setPlaybackvm(BJYPlaybackRecentVm playbackvm) {
        mPlaybackvm = playbackvm;
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        BJYPlaybackCourse course = getPlaybackCourse();
        View root = getRoot();
        int gap = course != null && course.isLastPosition() ? 0
                : root.getResources().getDimensionPixelSize(R.dimen.playback_card_gap);
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), gap);
    }
}
