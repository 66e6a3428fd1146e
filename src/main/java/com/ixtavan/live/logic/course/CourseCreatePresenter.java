/*
 * Validates and saves a course through the repository data source, either as a new course or as
 * changes to one loaded by room id. The constructor starts that load when a room id is given. It
 * also shows or hides the course-type choice according to the current user's pay type. createRoom
 * and modifyRoom check the name, then the student limit, then the time order, and stop at the
 * first failure, which they report to the view. modifyRoom also needs the loaded course. Save
 * results come back through Rx callbacks that ignore the view once destroy has cleared it.
 */
package com.ixtavan.live.logic.course;

import android.text.TextUtils;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.data.Course;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.source.CourseDataSource;
import com.ixtavan.live.data.source.CourseRepository;
import com.ixtavan.live.utils.StringUtils;
import com.baijiahulian.android.base.user.UserAccount;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CourseCreatePresenter implements LiveCourseContract.CourseCreatePresenter {

    private LiveCourseContract.CourseCreateView view;
    /**
     * Either the course loaded for editing or the one last built by createRoom. modifyRoom edits
     * this object in place before sending it.
     */
    private Course course;

    private CourseDataSource dataSource;

    public CourseCreatePresenter(LiveCourseContract.CourseCreateView view, String roomId) {
        this.view = view;

        dataSource = CourseRepository.getInstance();
        // With a room id, the existing course is loaded for editing. modifyRoom writes into this
        // object, so it refuses to save until this load has finished.
        if (!StringUtils.isEmpty(roomId)) {
            // Delivered on the main thread because the callback updates the view. A load error is
            // only printed and leaves course null.
            dataSource.getCourse(roomId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Course>() {
                                   @Override
                                   public void call(Course course) {
                                       CourseCreatePresenter.this.course = course;
                                       view.showCourseInfo(course);
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                    );
        }
        // Course type is offered only to a current User whose payType is non-zero. Any other
        // current user, or none, hides it.
        if (UserAccount.getInstance().getCurrentUser() instanceof User) {
            if (((User) UserAccount.getInstance().getCurrentUser()).payType == 0) {
                view.hideCourseType();
            } else {
                view.showCourseType();
            }
        } else {
            view.hideCourseType();
        }
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void createRoom(String name, AppConstants.CourseType type, int maxStudent, long startTime, long endTime, int interactiveClassType) {
        if (TextUtils.isEmpty(name)) {
            view.courseNameCheckFail();
            return;
        }
        view.courseNameCheckSuccess();

        // Zero or negative limits fail.
        if (maxStudent <= 0) {
            view.courseMaxNumberCheckFail();
            return;
        }
        view.courseMaxNumberCheckSuccess();

        // Equal start and end times also fail. This check has no success call on the view.
        if (startTime >= endTime) {
            view.courseTimeCheckFail();
            return;
        }

        // The new course replaces any loaded course held in the field.
        course = new Course(name, type, startTime, endTime, maxStudent, interactiveClassType);

        // No observeOn is applied here, unlike the load in the constructor, so these callbacks run
        // on whatever scheduler the data source emits on.
        dataSource
                .addCourse(course)
                .subscribe(new Action1<Course>() {
                               @Override
                               public void call(Course course) {
                                   // msg and url come from the course the data source returns, not
                                   // from the one built above. The reply may come after destroy.
                                   if (view == null) return;
                                   view.courseCreateSuccess(course.msg, course.url);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (view == null) return;
                                view.courseCreateFail(throwable.getMessage());
                            }
                        }
                );
    }

    @Override
    public void modifyRoom(String name, AppConstants.CourseType type, int maxStudent, long startTime, long endTime) {
        if (TextUtils.isEmpty(name)) {
            view.courseNameCheckFail();
            return;
        }
        if (maxStudent <= 0) {
            view.courseMaxNumberCheckFail();
            return;
        }
        if (startTime >= endTime) {
            view.courseTimeCheckFail();
            return;
        }
        // Without a loaded course there is no room to update.
        if (course == null) {
            view.courseModifyFail("课程信息加载失败");
            return;
        }
        // Fields are set on the shared object, so these values stay in course even if the update
        // fails. interactiveClassType is not changed by a modification.
        course.title = name;
        course.type = type;
        course.maxStudent = maxStudent;
        course.startTime = startTime;
        course.endTime = endTime;
        dataSource
                .updateCourse(course)
                .subscribe(new Action1<Course>() {
                               @Override
                               public void call(Course course) {
                                   if (view == null) return;
                                   view.courseModifySuccess();
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (view == null) return;
                                view.courseModifyFail(throwable.getMessage());
                            }
                        }
                );
    }

}
