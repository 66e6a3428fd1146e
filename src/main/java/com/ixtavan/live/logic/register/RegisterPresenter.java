/*
 * Drives a phone-based flow used for both registering and finding a password: getting an auth
 * token if needed, sending and checking an SMS code with a 60-second resend countdown, then
 * setting a password, plus an area lookup and a one-step sign-up. Up to three views are attached
 * by setters and serve the different steps, and registerNew treats view1 as a View4.
 * checkVerifyCode stores the phone and code on success, and register and registerNew read them
 * afterwards, so a code must be verified first. destroy stops the countdown and drops all views,
 * which every network success callback checks before touching a view.
 */
package com.ixtavan.live.logic.register;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.AreaListModel;
import com.ixtavan.live.data.model.LoginModel;
import com.ixtavan.live.data.model.RegisterDetailModel;
import com.ixtavan.live.data.model.SignUpModel;
import com.ixtavan.live.logic.login.LoginContract;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.utils.StringUtils;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiayun.playback.util.LPRxUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RegisterPresenter implements RegisterContract.Presenter {
    private RegisterContract.View1 view1;
    private RegisterContract.View2 view2;
    private RegisterContract.View3 view3;
    /**
     * Kept so the countdown can be cancelled by destroy, by the countdown itself when it reaches
     * zero, and after a successful code check.
     */
    private Subscription countDownSubscription;
    /**
     * Set at construction. It picks the type argument sent with SMS requests and which server call
     * register makes.
     */
    private PageType pageType;
    /**
     * Set only by a successful checkVerifyCode, and read by register and registerNew.
     */
    private String phone, code;

    public enum PageType{Register, FindPassword}

    public RegisterPresenter(PageType pageType) {
        this.pageType = pageType;
    }

    public void setView1(RegisterContract.View1 view) {
        this.view1 = view;
    }

    public void setView2(RegisterContract.View2 view) {
        this.view2 = view;
    }

    public void setView3(RegisterContract.View3 view) {
        this.view3 = view;
    }

    @Override
    public void destroy() {
        LPRxUtils.unSubscribe(countDownSubscription);
        this.view1 = null;
        this.view2 = null;
        this.view3 = null;
    }

    @Override
    public void getAuthTokenAndSendVerifyCode(String phoneNumber, Context context) {
        // An anonymous token is fetched first only when the current user has none. It is stored on
        // the user so later requests can carry it, and then the code is sent.
        if (TextUtils.isEmpty(UserAccount.getInstance().getCurrentUser().getToken())) {
            WebServer.getInstance().getAnonymousToken(this, context, new NetworkManager.NetworkListener<LoginModel>() {
                @Override
                public void onSuccess(LoginModel data, long timestamp) {
                    UserAccount.getInstance().getCurrentUser().setToken(data.authToken);
                    // The token is kept even if the view is gone, but the code is not sent then,
                    // because sendVerifyCode reports to view1.
                    if (view1 == null) return;
                    sendVerifyCode(phoneNumber);
                }

                @Override
                public void onFailure(NetworkException exception) {
                    TipUtil.showError(exception.getMessage());
                }
            });
        } else {
            sendVerifyCode(phoneNumber);
        }
    }

    private void sendVerifyCode(final String phoneNumber) {
        // The number's format is checked locally first; an invalid number shows the error and
        // makes no request.
        if (StringUtils.isMobileNumber(phoneNumber)) {
            view1.showPhoneNumberValid();
            // "1" is sent for Register pages and "2" for any other page type; checkVerifyCode uses
            // the same mapping.
            WebServer.getInstance().sendSMSVerifyCode(this, phoneNumber, this.pageType == PageType.Register ? "1" : "2", new NetworkManager.NetworkListener<String>() {
                @Override
                public void onSuccess(String data, long timestamp) {
                    // As in getAreaInfo, the view may have been dropped by destroy().
                    if (view1 == null) return;
                    view1.showCodeSendSuccess();
                    // The countdown starts only after the server accepts the send, so a failed
                    // send leaves the button usable.
                    startCountDown();
                }

                @Override
                public void onFailure(NetworkException exception) {
                    TipUtil.showError(exception.getMessage());
                }
            });

        } else {
            view1.showPhoneNumberInvalid();
        }
    }

    private void startCountDown() {
        // interval emits 0 at once and then one value per second, so the label reads 60, 59 and so
        // on down to 1. The value 60, emitted sixty seconds in, gives a count of 0, which ends the
        // subscription and restores the send button.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    int count = 60 - aLong.intValue();
                    if (count == 0) {
                        LPRxUtils.unSubscribe(countDownSubscription);
                        view1.showSendButtonResume();
                    } else {
                        view1.showSendButtonCountDown(count);
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void checkVerifyCode(final String code, final String phoneNumber) {
        // Only a numeric check is done locally; the server decides whether the code matches.
        if (StringUtils.isNumeric(code)) {
            view1.showCodeValid();
            WebServer.getInstance().verifySMSCode(this, code, phoneNumber, this.pageType == PageType.Register ? "1" : "2", new NetworkManager.NetworkListener<String>() {

                @Override
                public void onSuccess(String data, long timestamp) {
                    // The phone and code are saved before the view check, so a later register call
                    // can use them even if the view was dropped.
                    RegisterPresenter.this.phone = phoneNumber;
                    RegisterPresenter.this.code = code;
                    // A verified code needs no resend, so the countdown is stopped and the button
                    // is restored before moving on.
                    LPRxUtils.unSubscribe(countDownSubscription);
                    if (view1 == null) return;
                    view1.showSendButtonResume();
                    view1.toNextStep();
                }

                @Override
                public void onFailure(NetworkException exception) {
                    TipUtil.showError(exception.getMessage());
                }
            });
        } else {
            view1.showCodeInvalid("验证码错误");
        }
    }

    @Override
    public void register(final String password) {
        // The password must be 6 to 18 characters inclusive. For example, a length of 5 or 19
        // takes the invalid branch and no request is made.
        if (!StringUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 18) {
            this.view2.showPasswordValid();
            // The page type chooses between creating an account and resetting the password, and
            // both use the phone and code saved by checkVerifyCode.
            if (pageType == PageType.Register) {
                WebServer.getInstance().register(this, code, phone, password,
                        new NetworkManager.NetworkListener<LoginModel>() {
                            @Override
                            public void onSuccess(LoginModel data, long timestamp) {
                                User user = new User();
                                user.setToken(data.authToken);
                                // The user id is the saved phone number parsed as a long, and the
                                // user is logged in with the new token before the view check.
                                user.userId = Long.parseLong(phone);
                                UserAccount.getInstance().loginWithUserInfo(user);
                                if (view2 == null) return;
                                view2.toNextStep();
                            }

                            @Override
                            public void onFailure(NetworkException exception) {
                                TipUtil.showError(exception.getMessage());
                            }
                        });
            } else if (pageType == PageType.FindPassword) {
                WebServer.getInstance().resetPwd(this, phone, password, code, new NetworkManager.NetworkListener<String>() {
                    @Override
                    public void onSuccess(String data, long timestamp) {
                        if (view2 == null) return;
                        view2.modifySuccess();
                    }

                    @Override
                    public void onFailure(NetworkException exception) {
                        TipUtil.showError(exception.getMessage());
                    }
                });
            }
        } else {
            this.view2.showPasswordInvalid("请输入6-18位密码");
        }
    }

    @Override
    public void getAreaInfo() {
        // Results go only to view3, and errors are shown as a tip whichever views are attached.
        WebServer.getInstance().getAreaInfo(this, new NetworkManager.NetworkListener<AreaListModel>() {
            @Override
            public void onSuccess(AreaListModel data, long timestamp) {
                if (view3 != null) {
                    view3.getAreaInfoSuccess(data);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                TipUtil.showError(exception.getMessage());
            }
        });
    }

    @Override
    public void registerNew(final SignUpModel signUpModel) {
        // The same 6-to-18 rule as in register is applied to the model's password, and the result
        // goes to view1 as a View4.
        if (!StringUtils.isEmpty(signUpModel.password) && signUpModel.password.length() >= 6 && signUpModel.password.length() <= 18) {
            ((RegisterContract.View4)this.view1).showPasswordValid();
            WebServer.getInstance().register(this, signUpModel,
                    new NetworkManager.NetworkListener<RegisterDetailModel>() {
                        @Override
                        public void onSuccess(RegisterDetailModel data, long timestamp) {
                            User user = new User();
                            user.setToken(data.loginModel.authToken);
                            // The id comes from the phone saved by checkVerifyCode, not from
                            // signUpModel. The cache entries written next are the same two that
                            // RegisterDetailPresenter writes on success.
                            user.userId = Long.parseLong(phone);
                            UserAccount.getInstance().loginWithUserInfo(user);
                            CacheManager.getInstance().put("APP_CACHE_IS_REGISTER_DETAIL_FILLED", "yes");
                            CacheManager.getInstance().put("APP_CACHE_LOGIN_TYPE", String.valueOf(LoginContract.COMPANY_LOGIN));
                            if (view1 == null) return;
                            ((RegisterContract.View4)view1).registerSuccess(data.msg, data.url);
                        }

                        @Override
                        public void onFailure(NetworkException exception) {
                            TipUtil.showError(exception.getMessage());
                        }
                    });
        } else {
            ((RegisterContract.View4)this.view1).showPasswordInvalid("请输入6-18位密码");
        }
    }

    @Override
    public PageType getPageType() {
        return this.pageType;
    }
}
