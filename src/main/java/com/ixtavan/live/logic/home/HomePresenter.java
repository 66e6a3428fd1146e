/*
 * Loads the logged-in account's name and role, and logs out, through WebServer. Each request uses
 * this presenter as its tag. A result goes to the view only while it is set.
 */
package com.ixtavan.live.logic.home;

import com.ixtavan.live.data.model.EmptyModel;
import com.ixtavan.live.data.model.UserInfoModel;
import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;

/**
 * Every callback checks mView because destroy() nulls it and responses can arrive later.
 */
public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View mView;

    public HomePresenter(HomeContract.View view) {
        mView = view;
    }

    @Override
    public void destroy() {
        mView = null;
    }

    @Override
    public void getUserInfo() {
        WebServer.getInstance().getUserInfo(this, new NetworkManager.NetworkListener<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel model, long ts) {
                if (mView != null) {
                    // The role is passed on as the server gives it; the view maps the number to a
                    // role.
                    mView.onGetUserInfoSuccess(model.name, model.role);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (mView != null) {
                    mView.onGetUserInfoFail(e.getMessage());
                }
            }
        });
    }

    /**
     * The session ends on the server first; only then is the local account logged out.
     */
    @Override
    public void logout() {
        WebServer.getInstance().logout(this, new NetworkManager.NetworkListener<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel result, long ts) {
                // Runs before the view is told, so the account is already logged out when
                // onLogoutSuccess runs.
                UserAccount.getInstance().logout();
                if (mView != null) {
                    mView.onLogoutSuccess();
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (mView != null) {
                    // On failure the local account stays logged in and only the server's message
                    // is shown.
                    mView.onLogoutFail(e.getMessage());
                }
            }
        });
    }
}
