/* Stand-in for the live-class SDK's base view model (architecture components ViewModel). */
package com.baijiayun.live.ui.base;

import android.arch.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {

    public abstract void subscribe();
}
