/*
 * Serves the "mine" tab. Building it shows the cached user at once, then asks the server to sync,
 * and shows the user again once the fresh partner info is stored. It also runs the quiet upgrade
 * check, the user's own check and logout. Results reach the view only while it is set; destroy()
 * clears it.
 */
package com.ixtavan.live.logic.mine;

import android.app.Activity;

import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.EmptyModel;
import com.ixtavan.live.data.model.LoginModel;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.upgrade.AppUpdateModel;
import com.ixtavan.live.upgrade.UpgradeManager;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.common.networkv2.HttpException;

/**
 * Shows the logged-in user from the cache at once, then as the server has it, and answers the
 * upgrade checks and the logout of the "mine" tab.
 */
public class MinePresenter implements MineContract.Presenter {

    private MineContract.View view;

    public MinePresenter(MineContract.View view) {
        this.view = view;
        // Shows the cached values first, so the tab is filled before the sync answers.
        showUser((User) UserAccount.getInstance().getCurrentUser());
        getUserInfo();
    }

    /**
     * The name row shows user.contact, the same field that keepPartnerInfo fills from the
     * partner's contact name.
     */
    private void showUser(User user) {
        view.showName(user.contact);
        view.showRoomCapacity(user.userLimit);
        view.showAvatar(user.avatar);
    }

    /**
     * The partner's contact, room capacity, avatar and charge type are kept on the cached user.
     */
    public static void keepPartnerInfo(User user, LoginModel.PartnerInfo partnerInfo) {
        user.contact = partnerInfo.contactName;
        user.userLimit = partnerInfo.userLimit;
        user.avatar = partnerInfo.avatar;
        user.payType = partnerInfo.liveChargeType;
        // Stores the changed user so the new values outlast this screen.
        UserAccount.getInstance().loginWithUserInfo(user);
    }

    private void getUserInfo() {
        WebServer.getInstance().sync(this, new NetworkManager.NetworkListener<LoginModel>() {
            @Override
            public void onSuccess(LoginModel loginModel, long ts) {
                // Also skips the update when a logout has finished while sync was pending, so a
                // logged-out user is not saved back into the account.
                if (view == null || !UserAccount.getInstance().isLogin()) {
                    return;
                }
                User user = (User) UserAccount.getInstance().getCurrentUser();
                keepPartnerInfo(user, loginModel.partnerInfo);
                showUser(user);
            }

            @Override
            public void onFailure(NetworkException e) {
                if (view != null) {
                    view.showError(e.getMessage());
                }
            }
        });
    }

    @Override
    public void checkUpgradeBrief(Activity activity) {
        UpgradeManager.getInstance().checkUpdate(activity, new UpgradeManager.UpgradeCheckListener() {
            @Override
            public void onSuccess(AppUpdateModel model) {
                if (view != null) {
                    view.showUpgradeStatus(model.hasUpdate);
                }
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    @Override
    public void checkUpgrade(Activity activity) {
        // While a download is running no new check is sent.
        if (UpgradeManager.getInstance().isDownloading()) {
            // No null check is needed here, because the view calls this method itself and so is
            // still set.
            view.showDownloading();
            return;
        }
        UpgradeManager.getInstance().checkUpdate(activity, new UpgradeManager.UpgradeCheckListener() {
            @Override
            public void onSuccess(AppUpdateModel model) {
                if (view == null) {
                    return;
                }
                // The notice and URL go to the view only when an update exists.
                if (model.hasUpdate) {
                    view.showHavingUpgrade(model.notice, model.url);
                } else {
                    view.showNoUpgrade();
                }
            }

            @Override
            public void onFailure(HttpException e) {
                if (view != null) {
                    view.showError(e.getMessage());
                }
            }
        });
    }

    /**
     * The session ends here whatever the server answers; the request already carries the token.
     */
    @Override
    public void logout() {
        WebServer.getInstance().logout(this, new NetworkManager.NetworkListener<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel model, long ts) {
            }

            @Override
            public void onFailure(NetworkException e) {
            }
        });
        // Runs right after the request is queued, not in its callback, so the local logout happens
        // even if the request fails.
        UserAccount.getInstance().logout();
    }

    @Override
    public void destroy() {
        view = null;
    }
}
