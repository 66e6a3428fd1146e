/*
 * Declares the view and presenter pairs of the course form and the course list. The form presenter
 * takes the fields as typed values; the view is told per field whether the name, the maximum
 * number of students or the time failed a check, plus the overall create or modify outcome, and a
 * created course also returns a message and a url. The list presenter holds the loaded courses:
 * the view asks it for the count, rows and row flags by position and sends row actions back by
 * position, while the presenter answers with navigation and load-state callbacks.
 */
package com.ixtavan.live.logic.course;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.data.Course;
import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;

import java.util.ArrayList;

/**
 * Contracts of the live-course screens: the course form (create or modify) and the course list.
 * Times are in seconds.
 */
public interface LiveCourseContract {

    interface CourseCreateView extends BaseView<CourseCreatePresenter> {

        void showCourseInfo(Course course);

        void courseCreateSuccess(String msg, String url);

        void courseCreateFail(String msg);

        void courseModifySuccess();

        void courseModifyFail(String error);

        void courseNameCheckFail();

        void courseMaxNumberCheckFail();

        void courseTimeCheckFail();

        void courseNameCheckSuccess();

        void courseMaxNumberCheckSuccess();

        void hideCourseType();

        void showCourseType();
    }

    interface CourseCreatePresenter extends BasePresenter {

        /**
         * Only create takes interactiveClassType; modifyRoom takes the other five values in the
         * same order.
         */
        void createRoom(String name, AppConstants.CourseType type, int maxStudent, long startTime, long endTime, int interactiveClassType);

        void modifyRoom(String name, AppConstants.CourseType type, int maxStudent, long startTime, long endTime);
    }

    interface LiveCourseListView extends BaseView<LiveCourseListPresenter> {

        void showRefresh();

        void courseLoadSuccess();

        void courseLoadFail(String msg);

        void showEmptyCourse();

        void noMoreData();

        void showCourseDeleted(Course course);

        /**
         * Share and modify lead to the course's room id, while entering a room passes the whole
         * Course.
         */
        void navigateToShare(String roomId);

        void navigateToModify(String roomId);

        void navigateToRoom(Course course);
    }

    /**
     * Rows are asked for by position in the loaded list.
     */
    interface LiveCourseListPresenter extends BasePresenter {

        void refresh();

        void loadMore();

        void search(String name);

        /**
         * A position is valid only below getCount.
         */
        Course getCourse(int position);

        int getCount();

        boolean isStarted(int position);

        boolean isEnded(int position);

        /**
         * Each row flag is asked for separately, so the view has to query each position it draws.
         */
        boolean isJoinDisable(int position);

        boolean isLongTerm(int position);

        ArrayList<String> getTags(int position);

        void shareCourse(int position);

        void modifyCourse(int position);

        void enterRoom(int position);

        void deleteCourse(int position);
    }
}
