package com.ixtavan.live.logic.mine;

import android.app.Activity;

import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;

/**
 * Contract between the "mine" tab and MinePresenter.
 */
public interface MineContract {

    interface Presenter extends BasePresenter {

        /**
         * Asks the upgrade server quietly; the answer only marks the version row.
         */
        void checkUpgradeBrief(Activity activity);

        /**
         * The user's own check: no upgrade, an upgrade to confirm, or a download already running.
         */
        void checkUpgrade(Activity activity);

        /**
         * Ends the session; the LOGOUT state that UserAccount publishes leads to the login screen.
         */
        void logout();
    }

    interface View extends BaseView<Presenter> {

        void showName(String name);

        void showRoomCapacity(int roomCapacity);

        void showAvatar(String url);

        void showNoUpgrade();

        void showHavingUpgrade(String msg, String url);

        void showError(String error);

        void showDownloading();

        void showUpgradeStatus(boolean hasUpgrade);
    }
}
