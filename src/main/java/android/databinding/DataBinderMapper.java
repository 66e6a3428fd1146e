/*
 * Turns a layout root's tag into a layout id with getLayoutId, and turns a layout id plus its
 * inflated view into a binding object with getDataBinder. Only the three item layouts are known.
 * An unknown tag gives 0 and an unknown id gives null, so a caller must check both results before
 * using them.
 */
package android.databinding;

import android.view.View;

import com.ixtavan.live.R;
import com.ixtavan.live.databinding.ItemPlaybackRecentBinding;
import com.ixtavan.live.databinding.ItemPlaybackRecentSingleBinding;
import com.ixtavan.live.databinding.ItemVideoPlaybackBinding;

/**
 * What the data-binding compiler writes, by hand (no compiler runs here): the app's binding layouts
 * and their binding classes. A layout's root carries the tag "layout/NAME_0".
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    /**
     * Wraps view in a new binding of that layout's class. Any other id gives null, including the 0
     * that getLayoutId returns for an unknown tag, since 0 is never a resource id.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.item_playback_recent:
                return new ItemPlaybackRecentBinding(bindingComponent, view);
            case R.layout.item_playback_recent_single:
                return new ItemPlaybackRecentSingleBinding(bindingComponent, view);
            case R.layout.item_video_playback:
                return new ItemVideoPlaybackBinding(bindingComponent, view);
            default:
                return null;
        }
    }

    /**
     * Only the "_0" root tag of a layout matches: "layout/item_video_playback_0" gives
     * R.layout.item_video_playback, and anything else gives 0. A null tag throws
     * NullPointerException in the string switch.
     */
    int getLayoutId(String tag) {
        switch (tag) {
            case "layout/item_playback_recent_0":
                return R.layout.item_playback_recent;
            case "layout/item_playback_recent_single_0":
                return R.layout.item_playback_recent_single;
            case "layout/item_video_playback_0":
                return R.layout.item_video_playback;
            default:
                return 0;
        }
    }
}
