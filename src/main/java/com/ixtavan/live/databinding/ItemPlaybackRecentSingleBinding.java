package com.ixtavan.live.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Binding of item_playback_recent_single, the one large card shown when there is a single recent
 * playback: the same variables and views as the small card.
 */
public class ItemPlaybackRecentSingleBinding extends ItemPlaybackRecentBinding {

    public ItemPlaybackRecentSingleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
