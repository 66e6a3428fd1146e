/*
 * Checks a detailed-registration form and sends it to the server through WebServer, reporting each
 * field's result and the request's outcome to a DetailView. sendDetailInfo checks all three
 * required fields before deciding, so the view gets a valid or invalid call for each field, and
 * the request is sent only when every check passes. destroy clears the view, and both network
 * callbacks check for that before using it.
 */
package com.ixtavan.live.logic.register;

import com.ixtavan.live.data.model.RegisterDetailModel;
import com.ixtavan.live.logic.login.LoginContract;
import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.common.utils.StringUtils;

public class RegisterDetailPresenter implements RegisterContract.DetailPresenter {
    private RegisterContract.DetailView view;

    public RegisterDetailPresenter(RegisterContract.DetailView view) {
        this.view = view;
    }

    @Override
    public void sendDetailInfo(String email, String job, String company, String capacity, String principal, String webSite) {
        // Every check runs even after an earlier one fails, so all field states are shown at once;
        // the flag only decides whether the request is sent.
        boolean isValid = true;
        if (StringUtils.isEmail(email)) {
            view.showEmailValid();
        } else {
            view.showEmailInvalid();
            isValid = false;
        }
        // Only job and capacity must be non-empty, and company, principal and webSite are passed
        // on unchecked. The result for job goes through the address calls and the result for
        // capacity through the contact calls.
        if (!StringUtils.isEmpty(job)) {
            view.showAddressValid();
        } else {
            view.showAddressInvalid();
            isValid = false;
        }
        if (!StringUtils.isEmpty(capacity)) {
            view.showContactValid();
        } else {
            view.showContactInvalid();
            isValid = false;
        }
        if (!isValid) {
            return;
        }
        WebServer.getInstance().sendRegisterDetail(this, email, job, company, capacity, principal, webSite, new NetworkManager.NetworkListener<RegisterDetailModel>() {
            @Override
            public void onSuccess(RegisterDetailModel data, long timestamp) {
                // The cache entries are written before the view check, so a successful send is
                // recorded even when the view is already gone.
                CacheManager.getInstance().put("APP_CACHE_IS_REGISTER_DETAIL_FILLED", "yes");
                CacheManager.getInstance().put("APP_CACHE_LOGIN_TYPE", String.valueOf(LoginContract.COMPANY_LOGIN));
                // The reply may come after destroy has dropped the view.
                if (view == null) return;
                view.showSendDetailSuccess(data.msg, data.url);
            }

            @Override
            public void onFailure(NetworkException exception) {
                if (view == null) return;
                view.showSendDetailFail(exception.getMessage());
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
