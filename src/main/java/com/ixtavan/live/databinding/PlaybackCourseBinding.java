/*
 * Base binding that shows a BJYPlaybackCourse's title, upload date and duration in three text
 * views. setPlaybackCourse stores the course and marks the binding dirty, and requestRebind then
 * schedules executeBindings. executeBindings copies the course and clears the flag under the lock
 * before setting the text. A null course clears all three texts.
 */
package com.ixtavan.live.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.data.model.playback.BJYPlaybackCourse;

/**
 * What the playback layouts' bindings share (written by hand: no data-binding compiler runs here):
 * the variable playbackCourse, shown as its title, date and length.
 */
public abstract class PlaybackCourseBinding extends ViewDataBinding {
    private final TextView tvTitle;
    private final TextView tvDate;
    private final TextView tvDuration;
    private BJYPlaybackCourse mPlaybackCourse;
    private boolean mDirty;

    PlaybackCourseBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields are declared, matching onFieldChange, which always returns
        // false.
        super(bindingComponent, root, 0);
        tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        tvDate = (TextView) root.findViewById(R.id.tvDate);
        tvDuration = (TextView) root.findViewById(R.id.tvDuration);
        // setRootTag ties this binding to its root view, so the view can later be mapped back to
        // this binding.
        setRootTag(root);
        // Marks a first bind as pending, so the views are filled even if no course is ever set.
        invalidateAll();
    }

    public BJYPlaybackCourse getPlaybackCourse() {
        return mPlaybackCourse;
    }

    public void setPlaybackCourse(BJYPlaybackCourse playbackCourse) {
        mPlaybackCourse = playbackCourse;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    /**
     * No BR ids here: the variables are set through their setters.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        BJYPlaybackCourse course;
        // The course is read and the flag cleared together under the lock. A set that arrives
        // after this block therefore marks the binding dirty again and gets its own rebind.
        synchronized (this) {
            course = mPlaybackCourse;
            mDirty = false;
        }
        tvTitle.setText(course == null ? null : course.getTitle());
        tvDate.setText(course == null ? null : course.getUploadDate());
        tvDuration.setText(course == null ? null : course.getDuration());
    }
}
