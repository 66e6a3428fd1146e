package com.ixtavan.live.logic.home;

import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;

/**
 * MVP contract between the org home (its header and "me" tab) and its presenter.
 */
public interface HomeContract {
    interface Presenter extends BasePresenter {
        void getUserInfo();

        void logout();
    }

    interface View extends BaseView<HomeContract.Presenter> {
        void onLogoutSuccess();

        void onLogoutFail(String notice);

        /**
         * role: 0 student, 1 teacher, 2 assistant, 3 visitor.
         */
        void onGetUserInfoSuccess(String name, int role);

        void onGetUserInfoFail(String notice);
    }
}
