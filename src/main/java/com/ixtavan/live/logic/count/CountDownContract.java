/*
 * Declares the count-down screen's view callbacks and its presenter's lifecycle and entry methods.
 * The view is shown the remaining seconds, the pre-enter time and the course title with start and
 * end, and is later sent either to a normal room with the whole join model or to an interactive
 * room with its params and a type string. onResume and onPause are the presenter's hooks into the
 * screen's lifecycle.
 */
package com.ixtavan.live.logic.count;

import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;

/**
 * Contract between the count-down screen and CountDownPresenter. Times are in seconds.
 */
public interface CountDownContract {

    interface View extends BaseView<Presenter> {

        void showEnter();

        void showCountDown(long second);

        void showPreEnterTime(long preEnterTime);

        void showCourseInfo(String title, long start, long end);

        void showCourseInfoFail(String msg);

        void navigateToRoom(JoinCodeLoginModel model);

        /**
         * Gets only the params and a type string, not the whole join model that navigateToRoom
         * receives.
         */
        void navigateToInteractiveRoom(JoinCodeLoginModel.Params params, String type);
    }

    interface Presenter extends BasePresenter {

        void onResume();

        void onPause();

        void enterRoom();
    }
}
