/*
 * Pages three lists for a class-list screen: current courses, finished courses and the lessons of
 * one course, each fetched through WebServer and reported to the view. Each list keeps its own
 * page counter and its own accumulated list. A first-page call resets them, and a load-more call
 * advances the counter and appends the new page. Replies arrive through listener callbacks that
 * check mView, so destroy only detaches the view and later replies are dropped. A failed next-page
 * request rolls its counter back so the same page is asked for again.
 */
package com.ixtavan.live.logic.classlistfragment;

import com.ixtavan.live.data.model.CourseDetailEntity;
import com.ixtavan.live.data.model.LessonDetailEntity;
import com.ixtavan.live.data.model.LessonListModel;
import com.ixtavan.live.data.model.TotalCourseListModel;
import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class ClassListFragmentPresenter implements ClassListFragmentContract.Presenter {

    /**
     * Cleared by destroy. Each success callback updates the stored lists only while this is
     * non-null.
     */
    private ClassListFragmentContract.View mView;

    /**
     * 1-based page last requested for current courses. getCourseList resets it and
     * loadMoreCourseList advances it. mPageFinish does the same for finished courses.
     */
    private int mPageCurrent = 1;
    private int mPageFinish = 1;
    /**
     * 1-based page last requested for the lesson list of the course being shown.
     */
    private int mPageLesson = 1;

    /**
     * Accumulated pages for status 2 and status 3. getCourseList replaces each with the reply's
     * own list object, and loadMoreCourseList appends to it.
     */
    private List<CourseDetailEntity> mCourseListCurrent = new ArrayList<>();
    private List<CourseDetailEntity> mCourseListFinish = new ArrayList<>();

    private List<LessonDetailEntity> mLessonList = new ArrayList<>();

    public ClassListFragmentPresenter(ClassListFragmentContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void destroy() {
        mView = null;
    }

    @Override
    public void getCourseLessonList(int courseId, final int page) {
        // -1 means load more and 1 means start over. Any other value keeps both counter and list,
        // so the stored page is requested again and appended.
        if (page == -1) {
            mPageLesson++;
        } else if (page == 1) {
            mPageLesson = page;
            // Replacing the list rather than clearing it leaves any list the view got from an
            // earlier success untouched.
            mLessonList = new ArrayList<>();
        }
        WebServer.getInstance().getCourseLessonList(this, courseId, mPageLesson, new NetworkManager.NetworkListener<LessonListModel>() {
            @Override
            public void onSuccess(LessonListModel lessonListModel, long ts) {
                if (mView != null) {
                    // The view always gets the whole accumulated list, not just the new page,
                    // together with the server's total count.
                    mLessonList.addAll(lessonListModel.lessonList);
                    mView.onGetCourseLessonListSuccess(mLessonList, lessonListModel.totalCount);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                // A failed next page is asked for again by the next load-more.
                if (page == -1) mPageLesson--;
                if (mView != null)
                    mView.onGetCourseLessonListFail(e.getMessage());
            }
        });

    }

    // status 2: current courses, status 3: finished courses
    @Override
    public void getCourseList(final int status) {
        if (status == 2) {
            mPageCurrent = 1;
        } else if (status == 3) {
            mPageFinish = 1;
        }
        // Always requests page 1, matching the counter that was just reset.
        WebServer.getInstance().getTotalCourseList(this, 1, status, new NetworkManager.NetworkListener<TotalCourseListModel>() {
            @Override
            public void onSuccess(TotalCourseListModel model, long ts) {
                if (mView != null) {
                    if (status == 2) {
                        // The reply's list becomes the stored list, so later load-more pages are
                        // appended into the same list object the view received.
                        mCourseListCurrent = model.courseList;
                    } else if (status == 3) {
                        mCourseListFinish = model.courseList;
                    }
                    mView.onGetCourseListSuccess(status, model.courseList, model.totalCount);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (mView != null)
                    mView.onGetCourseListFail(status, e.getMessage());
            }
        });
    }

    @Override
    public void loadMoreCourseList(final int status) {
        // A status other than 2 or 3 requests page 1 and touches no counter. Its success matches
        // no branch, so the view hears only of a failure.
        int page = 1;
        if (status == 2) {
            // Pre-increment: after getCourseList sets 1, the first load-more asks for page 2.
            page = ++mPageCurrent;
        } else if (status == 3) {
            page = ++mPageFinish;
        }

        WebServer.getInstance().getTotalCourseList(this, page, status, new NetworkManager.NetworkListener<TotalCourseListModel>() {
            @Override
            public void onSuccess(TotalCourseListModel model, long ts) {
                if (mView != null) {
                    if (status == 2) {
                        mCourseListCurrent.addAll(model.courseList);
                        mView.onGetCourseListSuccess(status, mCourseListCurrent, model.totalCount);
                    } else if (status == 3) {
                        mCourseListFinish.addAll(model.courseList);
                        mView.onGetCourseListSuccess(status, mCourseListFinish, model.totalCount);
                    }
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                // A failed next page is asked for again by the next load-more.
                if (status == 2) {
                    mPageCurrent--;
                } else if (status == 3) {
                    mPageFinish--;
                }
                if (mView != null)
                    mView.onGetCourseListFail(status, e.getMessage());
            }
        });
    }


}
