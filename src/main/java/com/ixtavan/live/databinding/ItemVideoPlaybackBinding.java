/*
 * Binding for one video row of a playback list. The shared base fills the title, date and length
 * from playbackCourse. This class adds six views that list code reads and changes directly, and it
 * stores a BJYPlaybackVideoVm. Setting the view model does not trigger a rebind, since
 * executeBindings does not read it.
 */
package com.ixtavan.live.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.viewmodel.BJYPlaybackVideoVm;

/**
 * Binding of item_video_playback, one video of a playback list; the list drives the cover, the
 * download icon and the cache panel through the public views.
 */
public class ItemVideoPlaybackBinding extends PlaybackCourseBinding {
    public final View videoContainer;
    public final ImageView ivDownLoad;
    public final LinearLayout cacheContainer;
    public final TextView tvCache1;
    public final TextView tvCache2;
    public final TextView tvCacheProgress;
    private BJYPlaybackVideoVm mPlaybackVideoVm;

    public ItemVideoPlaybackBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // These are plain findViewById lookups, so a missing id leaves its field null here instead
        // of failing.
        videoContainer = root.findViewById(R.id.videoContainer);
        ivDownLoad = (ImageView) root.findViewById(R.id.ivDownLoad);
        cacheContainer = (LinearLayout) root.findViewById(R.id.cacheContainer);
        tvCache1 = (TextView) root.findViewById(R.id.tvCache1);
        tvCache2 = (TextView) root.findViewById(R.id.tvCache2);
        tvCacheProgress = (TextView) root.findViewById(R.id.tvCacheProgress);
    }

    public BJYPlaybackVideoVm getPlaybackVideoVm() {
        return mPlaybackVideoVm;
    }

    public void setPlaybackVideoVm(BJYPlaybackVideoVm playbackVideoVm) {
        mPlaybackVideoVm = playbackVideoVm;
    }
}
