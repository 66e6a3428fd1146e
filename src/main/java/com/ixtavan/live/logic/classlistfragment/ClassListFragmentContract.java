/*
 * Declares the requests a course-list presenter offers and the success and failure callbacks its
 * view receives. Course-list answers carry the status they were asked for, so one view can tell
 * apart the lists it loads by status; lesson answers carry the page's lessons and a total count.
 */
package com.ixtavan.live.logic.classlistfragment;

import com.ixtavan.live.data.model.CourseDetailEntity;
import com.ixtavan.live.data.model.LessonDetailEntity;
import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;

import java.util.List;

/**
 * MVP contract between a course list (current or finished courses, a course's lessons) and its
 * presenter.
 */
public interface ClassListFragmentContract {
    interface Presenter extends BasePresenter {
        void getCourseLessonList(int courseId, int page);

        void getCourseList(int status);

        /**
         * Takes only the status, so which page comes next is kept by the presenter.
         */
        void loadMoreCourseList(int status);
    }

    interface View extends BaseView<ClassListFragmentContract.Presenter> {
        void onGetCourseLessonListSuccess(List<LessonDetailEntity> lessonList, int totalCount);

        void onGetCourseLessonListFail(String message);

        void onGetCourseListSuccess(int status, List<CourseDetailEntity> courseList, int totalCount);

        void onGetCourseListFail(int status, String message);
    }
}
