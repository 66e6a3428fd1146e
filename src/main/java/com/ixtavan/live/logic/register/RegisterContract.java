package com.ixtavan.live.logic.register;

import android.content.Context;

import com.ixtavan.live.data.model.AreaListModel;
import com.ixtavan.live.data.model.SignUpModel;
import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;

/**
 * Contract between the sign-up and password screens and RegisterPresenter (View1: phone and SMS
 * code, View2: password, View3: company info, View4: account info), and between the detail screen
 * and RegisterDetailPresenter.
 */
public interface RegisterContract {

    interface Presenter extends BasePresenter {

        void getAuthTokenAndSendVerifyCode(String phoneNumber, Context context);

        /**
         * The code comes first, then the phone number.
         */
        void checkVerifyCode(String code, String phoneNumber);

        void register(String password);

        void getAreaInfo();

        void registerNew(SignUpModel signUpModel);

        RegisterPresenter.PageType getPageType();
    }

    interface View1 extends BaseView<Presenter> {

        void showPhoneNumberValid();

        void showPhoneNumberInvalid();

        void showCodeSendSuccess();

        void showCodeSendFail(String err);

        /**
         * Called once per second with 60 down to 1 after a code is sent.
         */
        void showSendButtonCountDown(int time);

        void showSendButtonResume();

        void showCodeValid();

        void showCodeInvalid(String errorMessage);

        void toNextStep();
    }

    interface View2 extends BaseView<Presenter> {

        void showPasswordValid();

        void showPasswordInvalid(String message);

        void toNextStep();

        void modifySuccess();
    }

    interface View3 extends BaseView<Presenter> {

        void getAreaInfoSuccess(AreaListModel areaListModel);
    }

    interface View4 extends View1 {

        void showPasswordValid();

        void showPasswordInvalid(String message);

        void registerSuccess(String message, String url);
    }

    interface DetailPresenter extends BasePresenter {

        void sendDetailInfo(String email, String job, String company, String capacity, String principal, String webSite);
    }

    interface DetailView extends BaseView<DetailPresenter> {

        void showSendDetailSuccess(String message, String url);

        void showSendDetailFail(String errorMessage);

        void showEmailValid();

        void showEmailInvalid();

        void showAddressValid();

        void showAddressInvalid();

        void showCompanyNameValid();

        void showCompanyNameInvalid();

        void showContactValid();

        void showContactInvalid();
    }
}
