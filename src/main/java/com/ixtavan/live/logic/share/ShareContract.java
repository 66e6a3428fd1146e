package com.ixtavan.live.logic.share;

import com.ixtavan.live.data.Course;
import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;
import com.baijiahulian.android.base.share.ShareMessage;
import com.baijiahulian.android.base.share.SharePlatform;

/**
 * Contract between the invitation screen and SharePresenter: one role (student, teacher,
 * assistant) is checked at a time and decides the join code shown and the message shared.
 */
public interface ShareContract {

    interface View extends BaseView<Presenter> {

        /**
         * checkedType is the course's isPrivate.
         */
        void showStudentChecked(int checkedType, String code);

        void showTeacherChecked(String teacherCode);

        void showAssistantChecked(String assistantCode);

        void showContent(Course course);

        void showShare();

        void setShareData(ShareMessage message);
    }

    interface Presenter extends BasePresenter {

        void checkStudent();

        void checkTeacher();

        void checkAssistant();

        ShareMessage getShareMessageByPlatform(SharePlatform platform);
    }
}
