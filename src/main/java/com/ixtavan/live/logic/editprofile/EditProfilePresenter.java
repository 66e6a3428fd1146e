/*
 * Loads the cached user's avatar and contact name into the profile editor as soon as it is built,
 * and uploads a new avatar through WebServer. On a successful upload the new URL is saved on the
 * cached account before the view hears of it. destroy() drops the view, and each callback checks
 * for that.
 */
package com.ixtavan.live.logic.editprofile;

import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.AvatarModel;
import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;

/**
 * Shows the current avatar and name, and uploads a new avatar.
 */
public class EditProfilePresenter implements EditContract.EditProfilePresenter {

    private EditContract.EditProfileView view;

    public EditProfilePresenter(EditContract.EditProfileView view) {
        this.view = view;
        // The current user is read at once, so the view must already accept its show calls while
        // this constructor runs.
        User user = (User) UserAccount.getInstance().getCurrentUser();
        view.showAvatarInit(user.avatar);
        view.showNameInit(user.contact);
    }

    @Override
    public void uploadAvatar(String path) {
        WebServer.getInstance().uploadAvatar(this, path, new NetworkManager.NetworkProgressListener<AvatarModel>() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onSuccess(AvatarModel avatar, long ts) {
                // The cache is updated even when the view has gone, so later screens still see the
                // new avatar.
                User user = (User) UserAccount.getInstance().getCurrentUser();
                user.avatar = avatar.url;
                // Saving the user back through loginWithUserInfo is what keeps the change in the
                // stored account.
                UserAccount.getInstance().loginWithUserInfo(user);
                if (view != null) {
                    view.uploadSuccess(avatar.url);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (view != null) {
                    view.uploadFailed(e.getMessage());
                }
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
