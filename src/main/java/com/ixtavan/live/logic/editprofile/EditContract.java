package com.ixtavan.live.logic.editprofile;

import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;

/**
 * Contract between the profile editor and EditProfilePresenter.
 */
public interface EditContract {

    interface EditProfilePresenter extends BasePresenter {

        /**
         * Uploads the picture at path as the new avatar.
         */
        void uploadAvatar(String path);
    }

    interface EditProfileView extends BaseView<EditProfilePresenter> {

        /**
         * url is the uploaded avatar's, already kept on the cached user.
         */
        void uploadSuccess(String url);

        void uploadFailed(String msg);

        void showAvatarInit(String avatar);

        void showNameInit(String name);
    }
}
