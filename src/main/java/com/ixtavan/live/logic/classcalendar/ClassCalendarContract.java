/*
 * Pairs a calendar presenter with a view: the presenter fetches per-day lesson counts, one day's
 * lessons and the partner list, and switches the login, and the view receives each result or a
 * failure message.
 */
package com.ixtavan.live.logic.classcalendar;

import com.ixtavan.live.data.model.ClassCalendarModel;
import com.ixtavan.live.data.model.LessonDetailEntity;
import com.ixtavan.live.data.model.PartnerModel;
import com.ixtavan.live.data.model.SwitchLoginModel;
import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;

import java.util.List;
import java.util.Map;

public interface ClassCalendarContract {
    interface Presenter extends BasePresenter {
        void getDailyLessonCount(String start_date, String end_date);

        void getDayLessonList(String select_date);

        void switchLogin(String operateId);

        void getPartnerList();
    }

    /**
     * A failure from any of the four requests arrives through the single onFail, so the view
     * cannot tell from that callback alone which request failed.
     */
    interface View extends BaseView<ClassCalendarContract.Presenter> {
        void onGetDailyLessonCountSuccess(Map<String, ClassCalendarModel.DailyCount> dailyClassCount);

        void onGetDayLessonListSuccess(List<LessonDetailEntity> lessonList, int totalCount);

        void onSwitchLogin(SwitchLoginModel model);

        void updatePartnerList(List<PartnerModel> partnerModelList);

        void onFail(String message);
    }
}
