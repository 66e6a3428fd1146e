/*
 * Keeps a paged, searchable list of live courses for a list view and answers per-position
 * questions about them. Pages come from the course repository with a fixed limit and the current
 * query and are appended to one list. refresh clears the list and resets the repository before
 * loading again, and search sets the query and then refreshes. Position-based actions read that
 * list, so positions must match what the view shows. Course times are compared with the
 * repository's timestamp.
 */
package com.ixtavan.live.logic.course;

import android.util.Log;

import com.ixtavan.live.data.Course;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.LoginModel;
import com.ixtavan.live.data.source.CourseDataSource;
import com.ixtavan.live.data.source.CourseRepository;
import com.ixtavan.live.logic.mine.MinePresenter;
import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.utils.TipUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class LiveCourseListPresenter implements LiveCourseContract.LiveCourseListPresenter {

    /**
     * Page size sent to the repository on every load.
     */
    private static final int limit = 10;

    private CourseDataSource repository;

    private LiveCourseContract.LiveCourseListView view;

    private List<Course> coursesList;
    private Subscription courseListSubscription;
    /**
     * Starts empty and is passed to every load until search replaces it.
     */
    private String query;

    public LiveCourseListPresenter(LiveCourseContract.LiveCourseListView view) {
        this.view = view;
        repository = CourseRepository.getInstance();
        query = "";
        coursesList = new ArrayList<>();
        // Syncs with the server once on creation: the cached user takes the partner's info.
        sync();
    }

    private void sync() {
        WebServer.getInstance().sync(this, new NetworkManager.NetworkListener<LoginModel>() {
            @Override
            public void onSuccess(LoginModel loginModel, long serverTime) {
                if (UserAccount.getInstance().isLogin()) {
                    User user = (User) UserAccount.getInstance().getCurrentUser();
                    // Only a logged-in current user gets the partner info from the sync reply.
                    MinePresenter.keepPartnerInfo(user, loginModel.partnerInfo);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                Log.e("sync", e.getMessage());
            }
        });
    }

    private void getCourses(int limit) {
        // No page number is passed; only the limit and the query go to the repository.
        courseListSubscription = repository
                .getCourses(limit, query)
                .subscribe(new Action1<List<Course>>() {
                    @Override
                    public void call(List<Course> courses) {
                        // New courses are appended before the view is told, so the view can read
                        // them through getCount and getCourse.
                        coursesList.addAll(courses);
                        view.courseLoadSuccess();
                        // An empty accumulated list shows the empty state and an empty page shows
                        // no-more-data, so an empty first load triggers both.
                        if (coursesList.size() == 0) {
                            view.showEmptyCourse();
                        }
                        // Each load's subscription is ended after its one delivery.
                        courseListSubscription.unsubscribe();
                        if (courses.size() == 0) {
                            view.noMoreData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.courseLoadFail(throwable.getMessage());
                        courseListSubscription.unsubscribe();
                    }
                });
    }

    @Override
    public void shareCourse(int position) {
        view.navigateToShare(coursesList.get(position).roomId);
    }

    @Override
    public void modifyCourse(int position) {
        view.navigateToModify(coursesList.get(position).roomId);
    }

    @Override
    public void enterRoom(int position) {
        view.navigateToRoom(coursesList.get(position));
    }

    @Override
    public void deleteCourse(int position) {
        Course course = coursesList.get(position);
        repository.deleteCourse(course)
                .subscribe(deleted -> {
                    if (deleted) {
                        coursesList.remove(course);
                        view.showCourseDeleted(course);
                    }
                }, throwable -> TipUtil.showError(throwable.getMessage()));
    }

    @Override
    public void loadMore() {
        getCourses(limit);
    }

    @Override
    public void refresh() {
        view.showRefresh();
        // The list is cleared before the repository reset and the load, so the first page fills an
        // empty list.
        coursesList.clear();
        repository.refresh();
        getCourses(limit);
    }

    @Override
    public Course getCourse(int position) {
        return coursesList.get(position);
    }

    @Override
    public int getCount() {
        return coursesList.size();
    }

    @Override
    public boolean isStarted(int position) {
        long startTime = coursesList.get(position).startTime;
        // Strictly later: at exactly the start timestamp the course does not count as started.
        return repository.getTS() > startTime;
    }

    @Override
    public boolean isEnded(int position) {
        long endTime = coursesList.get(position).endTime;
        return repository.getTS() > endTime;
    }


    @Override
    public boolean isJoinDisable(int position) {
        // 3 * 3600 = 10800 is added to endTime. For example, an end of 10000 disables joining once
        // the timestamp passes 20800.
        long endTime = coursesList.get(position).endTime + 3 * 3600;
        return repository.getTS() > endTime;
    }

    @Override
    public boolean isLongTerm(int position) {
        return coursesList.get(position).isLongTermCourse == 1;
    }

    @Override
    public ArrayList<String> getTags(int position) {
        // Returns the course's own tag list when there is one, so a caller's changes reach it. A
        // missing list gives a fresh empty one.
        return coursesList.get(position).tags == null ? new ArrayList<String>() : coursesList.get(position).tags;
    }

    @Override
    public void search(String name) {
        query = name;
        refresh();
    }

    @Override
    public void destroy() {
        // Ends a load that is still running. The sync and delete subscriptions are not ended here.
        if (courseListSubscription != null && !courseListSubscription.isUnsubscribed()) {
            courseListSubscription.unsubscribe();
        }

        view = null;
    }

}
